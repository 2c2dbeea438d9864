/*
 * Evaluates an integer expression as the negation of a single integer operand, and unlike the
 * binary arithmetic operators it can be written through. The static factory passes "-" to
 * UnaryOperator.Factory, whose parse accepts only text starting with it, parses the rest as the
 * operand and fills a new NegationOperator from createOperator. Binding that operator creates this
 * class's Binding and binds the operand into it.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriInteger;

/**
 * Negation operator
 *
 * Implements an IModelInteger by negating an IModelInteger operand.
 *
 */
@SuppressWarnings("unchecked")
public class NegationOperator extends UnaryOperator<IModelInteger, IUriInteger> implements IUriInteger {

    /**
     * Same text as subtraction; as a prefix it is matched only at the start of the text, e.g. "-x"
     * with operand "x".
     */
    private final static String OP = "-"; //$NON-NLS-1$

    /**
     * Static factory instance
     *
     */
    @SuppressWarnings("unchecked")
    static IOperatorFactory<IModelInteger, IUriInteger> factory =
        new NegationOperator.Factory();

    /**
     * Constructor
     *
     */
    NegationOperator() {
    }


    /**
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.UnaryOperator#createBinding()
     */
    @Override
    protected UnaryOperator.Binding<IModelInteger> createBinding() {
        // A new Binding per call; UnaryOperator.bind sets its operand right after.
        return new NegationOperator.Binding();
    }

    /**
     * Binding
     *
     */
    private static class Binding extends UnaryOperator.Binding<IModelInteger>
        implements IModelInteger {

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelInteger#getInteger()
         */
        @Override
        public long getInteger() {
            // Long.MIN_VALUE negates to itself, because its positive counterpart does not fit in a
            // long.
            return -operand.getInteger();
        }

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelInteger#setInteger(long)
         */
        @Override
        public void setInteger(long value) {
            // Writes the negated value into the operand, so setting 5 stores -5 and a following
            // getInteger returns 5 again.
            operand.setInteger(-value);
        }
    }

    /**
     * Factory
     *
     */
    @SuppressWarnings("unchecked")
    private static class Factory extends UnaryOperator.Factory<IModelInteger, IUriInteger> {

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
         * @see com.ti.ccstudio.grace.internal.databinding.UnaryOperator.Factory#createOperator()
         */
        @Override
        protected UnaryOperator<IModelInteger, IUriInteger> createOperator() {
            return new NegationOperator();
        }
    }
}
