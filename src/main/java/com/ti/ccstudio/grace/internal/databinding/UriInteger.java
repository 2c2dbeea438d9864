/*
 * Turns integer-valued attribute text into unbound elements and binds them to live long values.
 * The private Factory parses decimal or 0x-prefixed hexadecimal literals, wraps value names in
 * UriInteger, and registers the conditional, additive, multiplicative and unary operator groups in
 * that order. Each validator forwards its text to that one shared static factory, and binding an
 * element later asks an IBindingContext for the integer behind the stored name.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IntegerLiteral;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * Uri integer
 */
public class UriInteger extends AbstractUriBinding<IModelInteger> implements IUriInteger {

    /** Factory map */
    private static IUriBindingFactory<IUriInteger> factory =
        new UriInteger.Factory();

    /** Readable validator */
    public static UriValidator.AbstractValueValidator<IUriInteger> asValue =
        new UriInteger.IntegerValidator(false);

    /** List selection index validator */
    public static UriValidator.AbstractValueValidator<IUriInteger> asIndex =
        new UriInteger.IntegerValidator(false);

    /**
     * Constructor
     * 
     * @param text identifier
     */
    UriInteger(String text) {
        super(text);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public IModelInteger bind(IBindingContext context) {
        // The context returns null when the name does not resolve, so callers must check the
        // result before use.
        return context.bindInteger(identifier);
    }

    /**
     * Uri factory for binding to an IModelInteger instance
     */
    private static class Factory extends AbstractUriBinding.Factory<IModelInteger, IUriInteger> {

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#bindValue(java.lang.String)
         */
        @Override
        protected IUriInteger bindValue(String valueIn) {
            // Wraps a value name without checking that the model has it; that is only found out at
            // bind time.
            return new UriInteger(valueIn);
        }

        /**
         * Decimal, or hexadecimal with a 0x prefix.
         * 
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteral(java.lang.String)
         */
        @Override
        protected IUriInteger parseLiteral(String uri) throws UriParseException {
            // Strips the first protocol and surrounding spaces, so "literal: 0x1F " becomes
            // "0x1F"; without the trim, parseLong would reject the spaces.
            String literal = UriUtility.getPath(uri).trim();
            try {
                if (literal.startsWith("0x") || literal.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
                    // "0x1F" drops its prefix and parses "1F" in radix 16, giving 31; a signed
                    // form such as "-0x10" misses this branch and fails the decimal parse below.
                    return new IntegerLiteral(Long.parseLong(literal.substring(2), 16));
                }
                // Decimal, with an optional leading sign, so "-12" gives -12.
                return new IntegerLiteral(Long.parseLong(literal));
            } catch (NumberFormatException e) {
                // An empty text, stray characters or a value beyond the long range such as
                // "0xFFFFFFFFFFFFFFFF" end here, as a checked exception naming the trimmed text.
                throw new UriParseException(new StringBuilder(
                    "To be honest, I was expecting \"") //$NON-NLS-1$
                    .append(literal)
                    .append("\" to be an integer").toString()); //$NON-NLS-1$
            }
        }

        /**
         * Constructor
         */
        private Factory() {

            // Conditional operator
            addOperatorFactory(ConditionalIntegerOperator.factory);

            // Binary arithmetic operators
            addOperatorFactory(new OperatorList<IModelInteger, IUriInteger>(
                AdditionOperator.factory,
                SubtractionOperator.factory));
            // Operators listed in one OperatorList are registered together by a single call, as
            // one group.
            addOperatorFactory(new OperatorList<IModelInteger, IUriInteger>(
                MultiplicationOperator.factory,
                DivisionOperator.factory,
                RemainderOperator.factory));

            // Unary arithmetic operators
            addOperatorFactory(NegationOperator.factory);
            addOperatorFactory(ArithmeticNotOperator.factory);
        }
    }

    /**
     * Integer validator
     *
     */
    private static class IntegerValidator extends UriValidator.AbstractValueValidator<IUriInteger> {

        /**
         * Constructor
         * 
         * @param isReadOnlyIn value
         * 
         */
        protected IntegerValidator(boolean isReadOnlyIn) {
            super(isReadOnlyIn);
        }

        /**
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractValueValidator#parseUri(java.lang.String, 
         *      boolean)
         */
        @Override
        public IUriInteger parseUri(String uriIn, boolean isValueWidgetIn)
            throws UriParseException {
            // The second argument is passed through as the factory's readOnly flag.
            return factory.parseUri(uriIn, isValueWidgetIn);
        }
    }
}
