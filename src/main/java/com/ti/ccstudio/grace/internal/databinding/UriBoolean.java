/*
 * Represents a boolean URI expression: a named boolean resolved through the binding context, a
 * true/false literal, or an expression built by one of the registered operator factories. The
 * shared static factory parses text into an IUriBoolean, and both validators delegate to it,
 * differing only in the read-only flag they give their base. The static bind and unbind helpers
 * are meant to be used as a pair: bind resolves the element and attaches a listener, unbind
 * detaches that listener and disposes the model.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.BooleanLiteral;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBindingFactory;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.parser.UriValidator;

/**
 * Uri boolean
 */
public class UriBoolean extends AbstractUriBinding<IModelBoolean> implements
        IUriBoolean {

    /** Factory map */
    public static IUriBindingFactory<IUriBoolean> factory = 
        new UriBoolean.Factory();

    /** Readable validator */
    public static UriValidator.AbstractValueValidator<IUriBoolean> asValue =
        new UriBoolean.BooleanValidator(false);

    /** Read only validator */
    public static UriValidator.AbstractValueValidator<IUriBoolean> asReadOnly =
        new UriBoolean.BooleanValidator(true);
    
    /**
     * Constructor
     * 
     * @param text
     */
    public UriBoolean(String text) {
        super(text);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public IModelBoolean bind(IBindingContext context) {
        // Asks the context on every call, so each bind gets whatever boolean model the context
        // supplies for this identifier.
        return context.bindBoolean(identifier);
    }
    
    /**
     * Helper method to bind this boolean
     * 
     * @param uriBooleanIn value, may be null
     * @param context 
     * @param listenerIn value, may be null
     * 
     * @return value 
     */
    public static IModelBoolean bind(IUriBoolean uriBooleanIn, IBindingContext context,
        IModelChangedListener listenerIn) {
        
        // Stays null when the input is null or when binding produces no model.
        IModelBoolean modelBoolean = null;
        
        if (null != uriBooleanIn) {
            modelBoolean = uriBooleanIn.bind(context);
            // The listener is attached only to a real model; a null listenerIn is passed on as
            // given.
            if (null != modelBoolean) {
                modelBoolean.addChangeListener(listenerIn);
            }
        }
        
        return modelBoolean;
    }
    
    /**
     * Helper method to unbind this boolean
     * 
     * @param modelBoolean value, may be null
     * @param listener value to unregister, may be null
     * 
     * @return null always
     */
    public static IModelBoolean unbind(IModelBoolean modelBoolean, 
        IModelChangedListener listener) {
        
        // Undoes bind in reverse order, removing the listener and then disposing the model; a null
        // model makes the call do nothing.
        if (null != modelBoolean) {
            modelBoolean.removeChangeListener(listener);
            modelBoolean.dispose();
        }
        
        // Always null, so a caller can clear its field in one step, e.g. model =
        // UriBoolean.unbind(model, listener).
        return null;
    }
    
    /**
     * @see com.ti.ccstudio.grace.databinding.IUriElement#dispose()
     */
    @Override
    public void dispose() {
        // no-op
    }
    
    /**
     * Read and read-write validator
     */
    static protected class BooleanValidator extends UriValidator.AbstractValueValidator<IUriBoolean> {
        
        /**
         * Constructor
         * 
         * @param isReadOnlyIn value
         * 
         */
        protected BooleanValidator(boolean isReadOnlyIn) {
            // True for asReadOnly, false for asValue.
            super(isReadOnlyIn);
        }

        /**
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractValueValidator#parseUri(java.lang.String,
         *      boolean)
         */
        @Override
        public IUriBoolean parseUri(String uriIn, boolean isValueWidgetIn)
            throws UriParseException {
            // Both validators delegate to the one shared static factory, so they parse text the
            // same way.
            return factory.parseUri(uriIn, isValueWidgetIn);
        }
        
    }

    /**
     * Uri factory for binding to an IModelBoolean instance
     */
    private static class Factory extends AbstractUriBinding.Factory<IModelBoolean, IUriBoolean> {

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#bindValue(java.lang.String)
         */
        @Override
        protected IUriBoolean bindValue(String valueIn) {
            // Wraps the given text as a boolean that bind later resolves through the context.
            return new UriBoolean(valueIn);
        }

        /**
         * (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory#parseLiteral(java.lang.String)
         */
        @Override
        protected IUriBoolean parseLiteral(String uri) throws UriParseException {
            // Only the path part of the URI is tested as the literal.
            String literal = UriUtility.getPath(uri);
            // Exact, case-sensitive match: "true" and "false" qualify, while "True", " true" or
            // "yes" do not.
            boolean isTrue = "true".compareTo(literal) == 0; //$NON-NLS-1$
            boolean isFalse = "false".compareTo(literal) == 0; //$NON-NLS-1$
            
            if (isTrue || isFalse) {
                // isTrue alone sets the value, so "false" yields a literal holding false.
                return new BooleanLiteral(isTrue);
            }
            
            // Any other path, e.g. "yes", is rejected, with the text quoted in the message.
            throw new UriParseException(new StringBuilder(
                "To be honest, I was expecting \"") //$NON-NLS-1$
                .append(literal)
                .append("\" to be either true or false.").toString()); //$NON-NLS-1$
        }

        /**
         * Registers the operator factories in a fixed order. Equality and inequality share one
         * OperatorList, whose parse picks the operator that findLastIndexOf places furthest right,
         * e.g. in a==b!=c the "!=" is found later, so the text is split there.
         */
        private Factory() {
            // Conditional operator
            addOperatorFactory(ConditionalBooleanOperator.factory);

            // Logical operators
            addOperatorFactory(LogicalOrOperator.factory);
            addOperatorFactory(LogicalAndOperator.factory);                        

            // Comparison operators
            addOperatorFactory(new OperatorList<IModelBoolean, IUriBoolean>(
                    StringEqualsOperator.factory,
                    StringNotEqualsOperator.factory));

            // Unary operators
            addOperatorFactory(LogicalNotOperator.factory);
            
            // Other
            addOperatorFactory(FileExistsOperator.factory);
        }
    }
}
