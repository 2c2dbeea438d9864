package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

/**
 * Implements the logical AND operator for uri-binding expressions.
 */
public class LogicalAndOperator extends BinaryOperator<IModelBoolean, IUriBoolean>
        implements IUriBoolean {

    private static class Binding extends BinaryOperator.Binding<IModelBoolean>
            implements IModelBoolean {

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
         */
        @Override
        public boolean getBoolean() {
            // The && short-circuits, so the right operand is not read at all when the left one is
            // false.
            return (leftOperand.getBoolean() && rightOperand.getBoolean());
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#setBoolean(boolean)
         */
        @Override
        public void setBoolean(boolean value) {
            // Don't try to be smart ... if they want to use this for
            // bi-directional data-binding they'll have to do it themselves.
            // Don't hurt yourself trying to be clever ... you'll need to
            // know exactly how the two operands are being used in a
            // bi-directional way, and that depends on what they are.  It's
            // unlikely anyone will ever need this.
        }
    }

    private static class Factory extends BinaryOperator.Factory<IModelBoolean, IUriBoolean> {

        /**
         * Two-character operator. Both characters are needed to match, so a single "&" is not this
         * operator.
         */
        private final static String OP = "&&";

        private Factory() {
            super(OP);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator.Factory#createOperator()
         */
        @Override
        protected BinaryOperator<IModelBoolean, IUriBoolean> createOperator() {
            return new LogicalAndOperator();
        }
    }

    /**
     * The only instance, since the constructor is private. Parsing creates a new operator each
     * time.
     */
    static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new LogicalAndOperator.Factory();

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator#createBinding()
     */
    @Override
    protected BinaryOperator.Binding<IModelBoolean> createBinding() {
        return new LogicalAndOperator.Binding();
    }
}
