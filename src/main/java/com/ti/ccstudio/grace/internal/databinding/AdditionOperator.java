/*
 * Defines the integer '+' operator. Its factory splits the text at a plus sign and parses both
 * sides as integer URI elements. Its binding sums the two bound operands each time it is read, so
 * the result follows any change to either operand.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class AdditionOperator extends
        BinaryOperator<IModelInteger, IUriInteger> implements IUriInteger {

    private static final String OP = "+";

    /**
     * This is one shared parser for '+'. BinaryOperator.Factory splits at the last '+' outside
     * brackets, so "a + b + c" is read as (a + b) + c.
     */
    static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

    @Override
    protected BinaryOperator.Binding<IModelInteger> createBinding() {
        return new Binding();
    }

    private static class Factory
            extends
            BinaryOperator.Factory<IModelInteger, IUriInteger> {

        private Factory() {
            super(OP);
        }

        @Override
        protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new AdditionOperator();
        }
    }

    private static class Binding extends BinaryOperator.Binding<IModelInteger> implements IModelInteger {

        @Override
        public long getInteger() {
            return leftOperand.getInteger() + rightOperand.getInteger();
        }

        /**
         * Writes are dropped. Parsing already rejects '+' when a writable binding is requested,
         * because allowWritable is not overridden.
         */
        @Override
        public void setInteger(long value) {
            // Read-only binding
        }
    }

}
