/*
 * Defines the integer form of the conditional operator. Parsing comes from
 * ConditionalOperator.Factory, and the binding reads and writes long values through whichever
 * branch getConditionalBranch returns.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class ConditionalIntegerOperator extends
        ConditionalOperator<IModelInteger, IUriInteger> implements IUriInteger {

    /**
     * This is a shared factory. Its package-visible type lets classes in this package refer to it
     * as ConditionalIntegerOperator.Factory.
     */
    static ConditionalIntegerOperator.Factory factory = new Factory();

    @Override
    protected ConditionalOperator.Binding<IModelInteger> createBinding() {
        return new Binding();
    }

    static class Factory
            extends ConditionalOperator.Factory<IModelInteger, IUriInteger> {

        private Factory() {
            super();
        }

        @Override
        protected ConditionalOperator<IModelInteger, IUriInteger> createOperator() {
            return new ConditionalIntegerOperator();
        }
    }

    private static class Binding extends
            ConditionalOperator.Binding<IModelInteger>
            implements IModelInteger {

        @Override
        public long getInteger() {
            return getConditionalBranch().getInteger();
        }

        @Override
        public void setInteger(long value) {
            // The write goes to the branch selected at call time. The branch that is not selected
            // stays unchanged.
            getConditionalBranch().setInteger(value);
        }

    }

}
