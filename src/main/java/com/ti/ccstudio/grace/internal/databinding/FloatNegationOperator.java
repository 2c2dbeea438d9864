/*
 * Unary "-" for float expressions. The binding negates the operand both on read and on write, so a
 * value written and then read back comes out the same. For example, setFloat(3.5) stores -3.5 into
 * the operand, and getFloat then returns 3.5.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriFloat;

/**
 * Implements unary negation operator for float values.
 */
public class FloatNegationOperator extends UnaryOperator<IModelFloat, IUriFloat>
        implements IUriFloat {

    /**
     * Typed float binding around the single operand filled in by UnaryOperator.
     */
    private static class Binding extends UnaryOperator.Binding<IModelFloat>
            implements IModelFloat {

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelFloat#getFloat()
         */
        @Override
        public double getFloat() {
            // The operand is read on every call, and nothing is cached.
            return -operand.getFloat();
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelFloat#setFloat(double)
         */
        @Override
        public void setFloat(double value) {
            // The written value is negated before it is passed down, so writes pass through to the
            // operand.
            operand.setFloat(-value);
        }
    }

    private static class Factory extends UnaryOperator.Factory<IModelFloat, IUriFloat> {

        /**
         * The "-" symbol the unary factory matches as a prefix.
         */
        private static final String OP = "-";

        private Factory() {
            super(OP);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.UnaryOperator.Factory#createOperator()
         */
        @Override
        protected UnaryOperator<IModelFloat, IUriFloat> createOperator() {
            return new FloatNegationOperator();
        }

    }

    /**
     * This shared factory instance parses every unary float negation.
     */
    static IOperatorFactory<IModelFloat, IUriFloat> factory = new FloatNegationOperator.Factory();

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ti.ccstudio.grace.internal.databinding.UnaryOperator#createBinding()
     */
    @Override
    protected UnaryOperator.Binding<IModelFloat> createBinding() {
        // Returns the binding that UnaryOperator fills with the bound operand.
        return new FloatNegationOperator.Binding();
    }

}
