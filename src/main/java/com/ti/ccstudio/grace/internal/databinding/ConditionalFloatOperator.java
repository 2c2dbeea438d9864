/*
 * Defines the floating-point form of the conditional operator. Parsing comes from
 * ConditionalOperator.Factory, and the binding passes reads and writes of doubles to the branch
 * returned by getConditionalBranch.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

public class ConditionalFloatOperator extends
        ConditionalOperator<IModelFloat, IUriFloat> implements IUriFloat {

    /**
     * This is a shared factory. Because the Factory type is package-visible, classes in this
     * package can reach it as ConditionalFloatOperator.Factory.
     */
    static ConditionalFloatOperator.Factory factory = new Factory();

    @Override
    protected ConditionalOperator.Binding<IModelFloat> createBinding() {
        return new Binding();
    }

    static class Factory
            extends ConditionalOperator.Factory<IModelFloat, IUriFloat> {

        private Factory() {
            super();
        }

        @Override
        protected ConditionalOperator<IModelFloat, IUriFloat> createOperator() {
            return new ConditionalFloatOperator();
        }
    }

    private static class Binding extends
            ConditionalOperator.Binding<IModelFloat>
            implements IModelFloat {

        @Override
        public double getFloat() {
            return getConditionalBranch().getFloat();
        }

        @Override
        public void setFloat(double value) {
            // Only the currently selected branch receives the value. The other branch keeps its
            // old value.
            getConditionalBranch().setFloat(value);
        }

    }

}
