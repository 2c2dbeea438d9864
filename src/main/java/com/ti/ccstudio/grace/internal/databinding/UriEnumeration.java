package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.EnumerationLiteral;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * Uri enumeration
 * 
 */
public class UriEnumeration extends AbstractUriBinding<IModelEnumeration>
        implements IUriEnumeration {
    
    /** Binding factory */
    public static IUriBindingFactory<IUriEnumeration> factory = 
        new UriEnumeration.Factory();
    
    /** Read only validator */
    public static UriValidator.AbstractValueValidator<IUriEnumeration> asReadOnly =
        new UriEnumeration.EnumerationValidator(true);

    /**
     * Constructor
     * 
     * @param uri
     */
    public UriEnumeration(String uri) {
        super(uri);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public IModelEnumeration bind(IBindingContext context) {
        // Resolves the identifier through the context on each call; nothing is cached here.
        return context.bindEnumeration(identifier);
    }

    /**
     * @see com.ti.ccstudio.grace.databinding.IUriElement#dispose()
     */
    @Override
    public void dispose() {
        // no-op
    }

    /**
     * Helper method to bind this enumeration
     * 
     * @param enumIn value, may be null
     * @param context 
     * @param listenerIn value, may be null
     * 
     * @return value 
     */
    public static IModelEnumeration bind(IUriEnumeration enumIn, IBindingContext context,
        IModelChangedListener listenerIn) {
        
        IModelEnumeration modelEnum = null;
        
        if (null != enumIn) {
            // A null expression yields null with no listener registered.
            modelEnum = enumIn.bind(context);
            if (null != modelEnum) {
                // The listener is added only when a binding exists. Callers must pass that same
                // listener to unbind.
                modelEnum.addChangeListener(listenerIn);
            }
        }
        
        return modelEnum;
    }

    /**
     * Helper method to unbind this enumeration
     * 
     * @param modelEnum value, may be null
     * @param listenerIn value to unregister, may be null
     * 
     * @return null always
     */
    public static IModelEnumeration unbind(IModelEnumeration modelEnum, 
        IModelChangedListener listenerIn) {
        
        if (null != modelEnum) {
            modelEnum.removeChangeListener(listenerIn);
            // The listener registered in bind is removed before the binding is disposed.
            modelEnum.dispose();
        }
        
        // Returning null lets a caller clear its field in one line: field = unbind(field,
        // listener).
        return null;
    }

    /**
     * Compare enumerated value arrays and return true iff they represent
     * the same set of values
     * 
     * @param array1In
     * @param array2In
     * @return true iff array1 represents the same value as array2
     */
    public static boolean compareEnumeratedValues(String array1In[],
            String array2In[]) {

        // Make sure both arrays are non-null
        if (array1In == null || array2In == null) {
            // Two null arrays count as equal; exactly one null array is unequal.
            return (array2In == null && array1In == null);
        }

        // array lengths must match
        else if (array1In.length != array2In.length) {
            // Differing lengths are unequal without looking at any element.
            return false;
        }

        // array items must be the same
        int index = array1In.length;
        // Walks from the last index down to 0 and compares element by element. Order matters, so
        // {"a","b"} and {"b","a"} are unequal. Two empty arrays are equal.
        while (index-- > 0) {
            // Case-sensitive. A null element in the first array throws NullPointerException.
            if ((array1In[index]).compareTo(array2In[index]) != 0) {
                return false;
            }
        }

        // Every position matched.
        return true;
    }
    
    /**
     * Uri factory for binding to an IModelEnumeration instance
     */
    private static class Factory extends AbstractUriBinding.Factory<IModelEnumeration, IUriEnumeration> {

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#bindValue(java.lang.String)
         */
        @Override
        protected IUriEnumeration bindValue(String valueIn) {
            return new UriEnumeration(valueIn);
        }

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteralOperand(java.lang.String)
         */
        @Override
        protected IUriEnumeration parseLiteralOperand(String uri) throws UriParseException{
            // Only text wrapped in braces is accepted; for example, "{item1;item2}" becomes
            // "item1;item2".
            if (uri.startsWith("{") && uri.endsWith("}")) { //$NON-NLS-1$ //$NON-NLS-2$
                uri = uri.substring(1, uri.length() - 1);
                // Inner text that UriUtility.isURI accepts gets a "literal:" prefix before it
                // becomes the literal.
                if (UriUtility.isURI(uri)) {
                    uri = new StringBuilder("literal:").append(uri).toString(); //$NON-NLS-1$
                }
                return new EnumerationLiteral(uri);
            }
            
            // Any text not both starting with { and ending with } is rejected.
            throw new UriParseException(new StringBuilder(
                "To be honest, I was expecting \"") //$NON-NLS-1$
                .append(uri)
                .append("\" to be enclosed in curly brackets and separated by semi colons like {item1;item2}.").toString());    //$NON-NLS-1$
        }

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteral(java.lang.String)
         */
        @Override
        protected IUriEnumeration parseLiteral(String uri) {
            // Unlike parseLiteralOperand, this accepts the text as-is, with no brace check.
            return new EnumerationLiteral(uri);
        }
        
        /**
         * Private constructor
         */
        private Factory() {
            // Registers the same braces that parseLiteralOperand strips.
            addBraces("{", "}"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    /**
     * Enumeration validator
     *
     */
    protected static class EnumerationValidator extends UriValidator.AbstractValueValidator<IUriEnumeration> {
        
        /**
         * Constructor
         * 
         * @param isReadOnlyIn value
         * 
         */
        protected EnumerationValidator(boolean isReadOnlyIn) {
                // true for the read-only validator, the only one this class exposes.
                super(isReadOnlyIn);
        }

        /**
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractValueValidator#parseUri(java.lang.String, 
         *      boolean)
         */
        @Override
        public IUriEnumeration parseUri(String uriIn, boolean isValueWidgetIn)
            throws UriParseException {
            // Delegates to the one shared factory.
            return factory.parseUri(uriIn, isValueWidgetIn);
        }
        
    }
}
