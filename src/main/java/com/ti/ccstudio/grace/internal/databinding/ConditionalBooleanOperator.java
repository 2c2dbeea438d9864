/*
 * Defines the boolean form of the conditional operator. Parsing comes from
 * ConditionalOperator.Factory, and the binding reads and writes whichever branch
 * getConditionalBranch returns.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

public class ConditionalBooleanOperator extends
        ConditionalOperator<IModelBoolean, IUriBoolean> implements IUriBoolean {

    /**
     * This is a shared factory. Its type is package-visible rather than private, so classes in
     * this package can refer to it as ConditionalBooleanOperator.Factory.
     */
    static ConditionalBooleanOperator.Factory factory = new Factory();

    @Override
    protected ConditionalOperator.Binding<IModelBoolean> createBinding() {
        return new Binding();
    }

    static class Factory
            extends ConditionalOperator.Factory<IModelBoolean, IUriBoolean> {

        private Factory() {
            super();
        }

        @Override
        protected ConditionalOperator<IModelBoolean, IUriBoolean> createOperator() {
            return new ConditionalBooleanOperator();
        }
    }

    private static class Binding extends
            ConditionalOperator.Binding<IModelBoolean>
            implements IModelBoolean {

        @Override
        public boolean getBoolean() {
            return getConditionalBranch().getBoolean();
        }

        @Override
        public void setBoolean(boolean value) {
            // The write goes only to the branch selected at the moment of the call. The other
            // branch is left unchanged.
            getConditionalBranch().setBoolean(value);
        }

    }

}
