/*
 * Evaluates a read-only string expression as the left string followed by the right one. The
 * package-private class exposes a static factory that gives "+" to the BinaryOperator.Factory base
 * and creates a new StringConcatenationOperator from createOperator. Binding that operator calls
 * createBinding, and the resulting Binding builds the joined string from leftOperand and
 * rightOperand on every getString call.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Binary string concatenation operator
 *
 * Implements an IModelString by concatenating two IModelString operands.
 *
 */
@SuppressWarnings("unchecked")
class StringConcatenationOperator extends BinaryOperator<IModelString, IUriString>
    implements IUriString {

    /**
     * Operator text handed to the Factory base constructor.
     */
    private static final String OP = "+";  //$NON-NLS-1$

    /**
     * Static factory instance
     *
     */
    static IOperatorFactory<IModelString, IUriString> factory =
        new Factory();

    /**
     * Constructor
     *
     */
    StringConcatenationOperator() {
    }

    /**
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.BinaryOperator#createBinding()
     */
    @Override
    protected BinaryOperator.Binding<IModelString> createBinding() {
        return new StringConcatenationOperator.Binding();
    }

    /**
     * Bound form of the expression; setString ignores its argument, so the joined value changes
     * only through the operands.
     */
    private static class Binding extends BinaryOperator.Binding<IModelString>
        implements IModelString {

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelString#getString()
         */
        @Override
        public String getString() {

            // String.valueOf and StringBuilder.append both render a null string as "null", so a
            // null operand does not throw: left "ab" with right null gives "abnull".
            return (new StringBuilder(String.valueOf(leftOperand.getString())))
                .append(rightOperand.getString())
                .toString();
        }

        /**
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IModelString#setString(java.lang.String)
         */
        @Override
        public void setString(String value) {

            // a string expression is read-only; the value is ignored
        }
    }

    /**
     * Factory
     *
     */
    @SuppressWarnings("unchecked")
    private static class Factory extends BinaryOperator.Factory<IModelString, IUriString> {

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
        protected BinaryOperator<IModelString, IUriString> createOperator() {

            // Each call yields a new operator instance for the base factory to fill in.
            return new StringConcatenationOperator();
        }
    }

}
