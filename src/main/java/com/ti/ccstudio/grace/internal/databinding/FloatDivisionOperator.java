package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

/**
 * Implements the division operator for float values.
 */
public class FloatDivisionOperator extends BinaryOperator<IModelFloat, IUriFloat>
        implements IUriFloat {

    private static class Binding extends BinaryOperator.Binding<IModelFloat>
            implements IModelFloat {

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelFloat#getFloat()
         */
        @Override
        public double getFloat() {
            // Unlike integer DivisionOperator, a zero divisor never throws: 1.0 / 0.0 is Infinity,
            // -1.0 / 0.0 is -Infinity, and 0.0 / 0.0 is NaN.
            return (leftOperand.getFloat() / rightOperand.getFloat());
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelFloat#setFloat(double)
         */
        @Override
        public void setFloat(double value) {
            // Don't try to be smart ... if they want to use this for
            // bi-directional data-binding they'll have to do it themselves.
            // Don't hurt yourself trying to be clever ... you'll need to
            // know exactly how the two operands are being used in a
            // bi-directional way, and that depends on what they are.  It's
            // unlikely anyone will ever need this.
        }
    }

    private static class Factory extends BinaryOperator.Factory<IModelFloat, IUriFloat> {

        /**
         * Uses the same "/" symbol as DivisionOperator. The two differ only in operand type.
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
        protected BinaryOperator<IModelFloat, IUriFloat> createOperator() {
            return new FloatDivisionOperator();
        }
    }

    /**
     * The only instance, since the constructor is private. Parsing creates a new operator each
     * time.
     */
    static IOperatorFactory<IModelFloat, IUriFloat> factory = new FloatDivisionOperator.Factory();

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator#createBinding()
     */
    @Override
    protected BinaryOperator.Binding<IModelFloat> createBinding() {
        return new FloatDivisionOperator.Binding();
    }

}
