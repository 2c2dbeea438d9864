/*
 * Evaluates a read-only integer expression as the left integer operand minus the right one. The
 * static factory gives the "-" text to its BinaryOperator.Factory base and creates a new
 * SubtractionOperator from createOperator. Binding that operator calls createBinding, and the
 * resulting Binding subtracts the values read from leftOperand and rightOperand each time
 * getInteger is called. Writes to the bound value are discarded.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * Subtraction operator
 *
 * Implements an IModelInteger by subtracting two IModelInteger operands.
 *
 */
@SuppressWarnings("unchecked")
public class SubtractionOperator extends BinaryOperator<IModelInteger, IUriInteger> implements IUriInteger {

    /**
     * Same text as NegationOperator's; this factory treats it as the binary operator between two
     * operands.
     */
    private static final String OP = "-";  //$NON-NLS-1$

    /**
     * Static factory instance
     *
     */
    @SuppressWarnings("unchecked")
    static IOperatorFactory<IModelInteger, IUriInteger> factory =
        new SubtractionOperator.Factory();

    /**
     * Constructor
     *
     */
    SubtractionOperator() {
    }

    /**
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator#createBinding()
     */
    @Override
    protected BinaryOperator.Binding<IModelInteger> createBinding() {
        // A new Binding is made on every call; setInteger on it ignores its argument.
        return new SubtractionOperator.Binding();
    }

    /**
     * Binding
     *
     */
    private static class Binding extends BinaryOperator.Binding<IModelInteger>
        implements IModelInteger {

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelInteger#getInteger()
         */
        @Override
        public long getInteger() {

            // Left minus right as longs, e.g. 3 - 5 gives -2; overflow wraps without error, so
            // Long.MIN_VALUE - 1 gives Long.MAX_VALUE.
            return (leftOperand.getInteger() - rightOperand.getInteger());
        }

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelInteger#setInteger(long)
         */
        @Override
        public void setInteger(long value) {

            // an arithmetic expression is read-only; the value is ignored
        }
    }

    /**
     * Factory
     *
     */
    @SuppressWarnings("unchecked")
    private static class Factory extends BinaryOperator.Factory<IModelInteger, IUriInteger> {

        /**
         * Constructor
         *
         */
        private Factory() {
            super(OP);
        }

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator.Factory#createOperator()
         */
        @Override
        protected BinaryOperator<IModelInteger, IUriInteger> createOperator() {

            // Each call yields a new operator instance for the base factory to fill in.
            return new SubtractionOperator();
        }
    }

}
