package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * Uri string
 */
public class UriString extends AbstractUriBinding<IModelString> implements IUriString {

    /** Factory map */
    public static IUriBindingFactory<IUriString> factory =
        new UriString.Factory();

    /** Readable validator */
    public static UriValidator.AbstractValueValidator<IUriString> asValue =
        new UriString.StringValidator(false);

    /** Read only validator */
    public static UriValidator.AbstractValueValidator<IUriString> asReadOnly =
        new UriString.StringValidator(true);

    /** Link validator: a value, or a ref:, file:, action:, help:, email:, http: or https: URI */
    public static UriValidator.AbstractValueValidator<IUriString> asLink =
        new UriString.LinkValidator();

    /** File validator */
    public static UriValidator.FileValidator asFile =
        new UriValidator.FileValidator();

    /** Image file validator */
    public static UriValidator.FileValidator asImageFile =
        new UriString.ImageFileValidator();

    /** Reference validator */
    public static UriValidator.ReferenceValidator asReference =
        new UriValidator.ReferenceValidator();

    /** Value or reference validator */
    public static UriValidator.ValueReferenceValidator asValueReference =
        new UriValidator.ValueReferenceValidator();

    /**
     * Constructor
     * 
     * @param text identifier
     */
    UriString(String text) {
        super(text);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public IModelString bind(IBindingContext context) {
        return context.bindString(identifier);
    }

    /**
     * Helper method to bind this string
     * 
     * @param uriStringIn value, may be null
     * @param context may be null for a literal
     * @param listenerIn value, may be null
     * 
     * @return value 
     */
    public static IModelString bind(IUriString uriStringIn, IBindingContext context,
        IModelChangedListener listenerIn) {

        IModelString modelString = null;

        if (null != uriStringIn) {
            // A null binding gets no listener, and the null is returned to the caller.
            modelString = uriStringIn.bind(context);
            if (null != modelString) {
                modelString.addChangeListener(listenerIn);
            }
        }

        return modelString;
    }

    /**
     * Helper method to unbind this string
     * 
     * @param modelString value, may be null
     * @param listenerIn value to unregister, may be null
     * 
     * @return null always
     */
    public static IModelString unbind(IModelString modelString,
        IModelChangedListener listenerIn) {

        if (null != modelString) {
            // The listener is removed before dispose, so it is no longer attached to a released
            // value.
            modelString.removeChangeListener(listenerIn);
            modelString.dispose();
        }

        // Returning null lets a caller write field = unbind(field, listener).
        return null;
    }

    /**
     * Create the string URI of a text without parsing it: a "value:" text
     * names a value, any other text is a literal.
     * 
     * @param text value, may be null
     * 
     * @return the URI, or null for null
     */
    public static IUriString create(String text) {
        if (text == null) {
            return null;
        }
        // Only a "value:" prefix makes a name; the rest is trimmed, so "value: a.b" names "a.b".
        // Other protocols, such as "ref:", stay inside a literal unparsed.
        if (UriUtility.isValue(text)) {
            return new UriString(UriUtility.getPath(text).trim());
        }
        // The literal keeps the whole text, protocol included, without trimming.
        return new StringLiteral(text);
    }

    /**
     * Uri factory for binding to an IModelString instance
     */
    private static class Factory extends AbstractUriBinding.Factory<IModelString, IUriString> {

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#bindValue(java.lang.String)
         */
        @Override
        protected IUriString bindValue(String valueIn) {
            return new UriString(valueIn);
        }

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteral(java.lang.String)
         */
        @Override
        protected IUriString parseLiteral(String uri) {
            // The text is taken as given, without trimming or unquoting.
            return new StringLiteral(uri);
        }

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteralOperand(java.lang.String)
         */
        @Override
        protected IUriString parseLiteralOperand(String uri) throws UriParseException {
            // An operand literal must be quoted: 'abc' gives abc and '' gives the empty string. A
            // lone quote has length 1 and is rejected.
            if ((uri.length() > 1) && uri.startsWith("'") && uri.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
                uri = uri.substring(1, uri.length() - 1);
                // Quoted text that starts with a protocol, such as 'ref:x', becomes literal:ref:x,
                // so it is marked as a literal rather than read as a URI.
                if (UriUtility.isURI(uri)) {
                    uri = new StringBuilder("literal:").append(uri).toString(); //$NON-NLS-1$
                }
                return new StringLiteral(uri);
            }

            throw new UriParseException(new StringBuilder(
                "To be honest, I was expecting \"") //$NON-NLS-1$
                .append(uri)
                .append("\" to be enclosed in single quotes like 'text'.").toString()); //$NON-NLS-1$
        }

        /**
         * Constructor
         */
        private Factory() {

            // Conditional operator
            addOperatorFactory(ConditionalStringOperator.factory);

            // Concatenation operator
            addOperatorFactory(StringConcatenationOperator.factory);

            // Single quotes are registered as braces, matching the quoting that
            // parseLiteralOperand strips from an operand.
            addBraces("'", "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * String validator
     *
     */
    private static class StringValidator extends UriValidator.AbstractValueValidator<IUriString> {

        /**
         * Constructor
         * 
         * @param isReadOnlyIn value
         * 
         */
        protected StringValidator(boolean isReadOnlyIn) {
            super(isReadOnlyIn);
        }

        /**
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractValueValidator#parseUri(java.lang.String, 
         *      boolean)
         */
        @Override
        public IUriString parseUri(String uriIn, boolean isValueWidgetIn)
            throws UriParseException {
            // Delegates to the shared static factory, passing the flag through as the readOnly
            // argument of parseUri.
            return factory.parseUri(uriIn, isValueWidgetIn);
        }
    }

    /**
     * Link validator
     *
     */
    private static class LinkValidator extends StringValidator {

        /**
         * Constructor
         */
        protected LinkValidator() {
            // Links use the read-only validator and also accept the listed protocols besides plain
            // values.
            super(true);
            addProtocol("ref:"); //$NON-NLS-1$
            addProtocol("file:"); //$NON-NLS-1$
            addProtocol("action:"); //$NON-NLS-1$
            addProtocol("help:"); //$NON-NLS-1$
            addProtocol("email:"); //$NON-NLS-1$
            addProtocol("http:"); //$NON-NLS-1$
            addProtocol("https:"); //$NON-NLS-1$
        }
    }

    /**
     * Image file validator
     *
     */
    private static class ImageFileValidator extends UriValidator.FileValidator {

        /**
         * Constructor
         */
        protected ImageFileValidator() {
            // Extensions are given with their leading dot, each one added to the accepted list.
            addFileExtension(".gif"); //$NON-NLS-1$
            addFileExtension(".png"); //$NON-NLS-1$
            addFileExtension(".bmp"); //$NON-NLS-1$
            addFileExtension(".jpg"); //$NON-NLS-1$
            addFileExtension(".svg"); //$NON-NLS-1$
        }
    }
}
