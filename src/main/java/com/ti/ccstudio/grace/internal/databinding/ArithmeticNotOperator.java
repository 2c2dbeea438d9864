/*
 * Defines the integer '~' operator. Its binding reads from and writes through a single operand,
 * applying the bitwise complement in both directions.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

public class ArithmeticNotOperator extends
        UnaryOperator<IModelInteger, IUriInteger> implements IUriInteger {

    private static final String OP = "~";

    /**
     * Singleton factory for this operator.
     */
    static IOperatorFactory<IModelInteger, IUriInteger> factory = new Factory();

    @Override
    protected UnaryOperator.Binding<IModelInteger> createBinding() {
        return new Binding();
    }

    private static class Factory
            extends UnaryOperator.Factory<IModelInteger, IUriInteger> {

        private Factory() {
            super(OP);
        }

        @Override
        protected UnaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new ArithmeticNotOperator();
        }
    }

    private static class Binding extends UnaryOperator.Binding<IModelInteger> implements IModelInteger {

        @Override
        public long getInteger() {
            return ~operand.getInteger();
        }

        @Override
        public void setInteger(long value) {
            // The value is complemented before it is stored so that reading it back gives the same
            // value. Setting 5 stores ~5 = -6 in the operand, and getInteger then returns ~(-6) =
            // 5.
            operand.setInteger(~value);
        }

    }

}
