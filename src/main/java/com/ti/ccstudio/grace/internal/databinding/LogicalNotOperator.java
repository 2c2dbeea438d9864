/*
 * Unary "!" for boolean expressions. The binding inverts the operand on read and on write. Writing
 * true stores false into the operand, so a value written and then read back through the operator
 * is unchanged, and this keeps bi-directional binding working through a negation.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

/**
 * Implements unary logical NOT operator for logical values.
 */
class LogicalNotOperator extends UnaryOperator<IModelBoolean, IUriBoolean>
        implements IUriBoolean {

    /**
     * Typed boolean binding around the single operand that UnaryOperator supplies.
     */
    private static class Binding extends UnaryOperator.Binding<IModelBoolean>
            implements IModelBoolean {

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
         */
        @Override
        public boolean getBoolean() {
            // The operand is evaluated on every read, so the result always reflects its current
            // value.
            return !(operand.getBoolean());
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#setBoolean(boolean)
         */
        @Override
        public void setBoolean(boolean value) {
            // The value is inverted before it is written to the operand, which makes writes the
            // inverse of reads.
            operand.setBoolean(!value);
        }
    }

    private static class Factory extends UnaryOperator.Factory<IModelBoolean, IUriBoolean> {

        /**
         * The "!" symbol the unary factory matches as a prefix.
         */
        private static final String OP = "!";

        private Factory() {
            super(OP);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.UnaryOperator.Factory#createOperator()
         */
        @Override
        protected UnaryOperator<IModelBoolean, IUriBoolean> createOperator() {
            return new LogicalNotOperator();
        }

    }

    /**
     * This shared factory instance parses every logical negation.
     */
    static IOperatorFactory<IModelBoolean, IUriBoolean> factory = new LogicalNotOperator.Factory();

    /*
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.UnaryOperator#createBinding()
     */
    @Override
    protected UnaryOperator.Binding<IModelBoolean> createBinding() {
        // Returns the binding that UnaryOperator fills with the bound operand.
        return new LogicalNotOperator.Binding();
    }

}
