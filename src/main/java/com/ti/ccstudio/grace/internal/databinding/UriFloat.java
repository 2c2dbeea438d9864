package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.FloatLiteral;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriFloat;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * Uri floating point number
 */
public class UriFloat extends AbstractUriBinding<IModelFloat> implements IUriFloat {
    /** Factory map */
    private static IUriBindingFactory<IUriFloat> factory = 
        new UriFloat.Factory();
    
    /** Readable validator */
    public static UriValidator.AbstractValueValidator<IUriFloat> asValue =
        new UriFloat.FloatValidator(false);

    /** Read only validator */
    public static UriValidator.AbstractValueValidator<IUriFloat> asReadOnly =
        new UriFloat.FloatValidator(true);
    
    /**
     * Constructor
     * 
     * @param text identifier
     */
    UriFloat(String text) {
        // The text is stored by the base class as the identifier that bind resolves.
        super(text);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public IModelFloat bind(IBindingContext context) {
        // Resolves the identifier through the context on each call; nothing is cached here.
        return context.bindFloat(identifier);
    }

    /**
     * Helper method to bind this float
     * 
     * @param uriFloatIn value, may be null
     * @param context 
     * @param listenerIn value, may be null
     * 
     * @return value 
     */
    public static IModelFloat bind(IUriFloat uriFloatIn, IBindingContext context,
        IModelChangedListener listenerIn) {
        
        IModelFloat modelFloat = null;
        
        // A null expression yields null with no listener registered.
        if (null != uriFloatIn) {
            modelFloat = uriFloatIn.bind(context);
            if (null != modelFloat) {
                // The listener is added only when a binding exists. Callers must pass that same
                // listener to unbind.
                modelFloat.addChangeListener(listenerIn);
            }
        }
        
        return modelFloat;
    }
    
    /**
     * Helper method to unbind this float
     * 
     * @param modelFloat value, may be null
     * @param listenerIn value to unregister, may be null
     * 
     * @return null always
     */
    public static IModelFloat unbind(IModelFloat modelFloat, 
        IModelChangedListener listenerIn) {
        
        if (null != modelFloat) {
            modelFloat.removeChangeListener(listenerIn);
            // The listener registered in bind is removed before the binding is disposed.
            modelFloat.dispose();
        }
        
        // Returning null lets a caller clear its field in one line: field = unbind(field,
        // listener).
        return null;
    }
    
    /**
     * Uri factory for binding to an IModelFloat instance
     */
    protected static class Factory extends AbstractUriBinding.Factory<IModelFloat, IUriFloat> {

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#bindValue(java.lang.String)
         */
        @Override
        protected IUriFloat bindValue(String valueIn) {
            return new UriFloat(valueIn);
        }

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteral(java.lang.String)
         */
        @Override
        protected IUriFloat parseLiteral(String uri) throws UriParseException {
            // Only NumberFormatException is converted into UriParseException; other exceptions
            // pass through.
            try {
                String literal = UriUtility.getPath(uri);

                // Double.parseDouble also accepts forms such as "1e3", "-0.5", "NaN" and
                // "Infinity", and ignores leading and trailing whitespace.
                return new FloatLiteral(Double.parseDouble(literal));
            } catch (NumberFormatException e) {
                // The path is read again here because the local in the try block is out of scope.
                throw new UriParseException(new StringBuilder(
                    "To be honest, I was expecting \"") //$NON-NLS-1$
                    .append(UriUtility.getPath(uri))
                    .append("\" to be an integer").toString()); //$NON-NLS-1$
            }
        }

        /**
         * Constructor
         */
        protected Factory() {

            // Conditional operator
            addOperatorFactory(ConditionalFloatOperator.factory);
            
            // Binary arithmetic operators
            addOperatorFactory(new OperatorList<IModelFloat, IUriFloat>(
                FloatAdditionOperator.factory,
                FloatSubtractionOperator.factory));
            // + and - share one level and * and / another. Within each list the rightmost operator
            // splits the text, so "8 - 2 + 1" splits at + and gives (8 - 2) + 1 = 7.
            addOperatorFactory(new OperatorList<IModelFloat, IUriFloat>(
                FloatMultiplicationOperator.factory,
                FloatDivisionOperator.factory));
            
            // Unary arithmetic operators
            addOperatorFactory(FloatNegationOperator.factory);
        }
    }

    /**
     * Float validator
     *
     */
    private static class FloatValidator extends UriValidator.AbstractValueValidator<IUriFloat> {
        
        /**
         * Constructor
         * 
         * @param isReadOnlyIn value
         * 
         */
        protected FloatValidator(boolean isReadOnlyIn) {
                // false gives a readable validator, true a read-only one.
                super(isReadOnlyIn);
        }

        /**
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractValueValidator#parseUri(java.lang.String, 
         *      boolean)
         */
        @Override
        public IUriFloat parseUri(String uriIn, boolean isValueWidgetIn)
            throws UriParseException {
            // The factory field is private, so these validators are the outside route to parsing a
            // float URI.
            return factory.parseUri(uriIn, isValueWidgetIn);
        }
    }
}
