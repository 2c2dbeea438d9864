package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * Implements the division operator for integer values.
 */
public class DivisionOperator extends BinaryOperator<IModelInteger, IUriInteger>
        implements IUriInteger {

    private static class Binding extends BinaryOperator.Binding<IModelInteger>
            implements IModelInteger {

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelInteger#getInteger()
         */
        @Override
        public long getInteger() {
            // Long division truncates toward zero: 7 / 2 is 3 and -7 / 2 is -3. A zero right
            // operand throws ArithmeticException, and Long.MIN_VALUE / -1 overflows back to
            // Long.MIN_VALUE.
            return (leftOperand.getInteger() / rightOperand.getInteger());
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelInteger#setInteger(long)
         */
        @Override
        public void setInteger(long value) {
            // Don't try to be smart ... if they want to use this for
            // bi-directional data-binding they'll have to do it themselves.
            // Don't hurt yourself trying to be clever ... you'll need to
            // know exactly how the two operands are being used in a
            // bi-directional way, and that depends on what they are.  It's
            // unlikely anyone will ever need this.
        }
    }

    private static class Factory extends BinaryOperator.Factory<IModelInteger, IUriInteger> {

        /**
         * Uses the same "/" symbol as FloatDivisionOperator. The two differ only in operand type.
         */
        private final static String OP = "/";

        private Factory() {
            super(OP);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator.Factory#createOperator()
         */
        @Override
        protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new DivisionOperator();
        }
    }

    /**
     * The only instance, since the constructor is private.
     */
    static IOperatorFactory<IModelInteger, IUriInteger> factory = new DivisionOperator.Factory();

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator#createBinding()
     */
    @Override
    protected BinaryOperator.Binding<IModelInteger> createBinding() {
        return new DivisionOperator.Binding();
    }

}
