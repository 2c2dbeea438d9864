package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

/**
 * Unary Operator
 *
 * The common base class for prefix operators. These expressions look
 * something like this.
 *
 *     OP operand
 *
 * The operand is resolved at parse time, and binding at run time results
 * in an IBind instance.
 */
@SuppressWarnings("unchecked")
abstract class UnaryOperator<T extends IBind, V extends IUriElement<T>> extends Object
	implements IUriElement<T> {
    
    /**
     * Assigned by Factory.parse before the instance is returned; bind and getGuid dereference it.
     */
    protected V operand;
    
    /*
     * Operator text
     */
    protected String operator;
    
    /**
     * Constructor
     * 
     *
     */
    protected UnaryOperator() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#bind(com.ti.ccstudio.grace.databinding.IBindingContext)
     */
    @Override
    public T bind(IBindingContext context) {
    	
    	// Bind the operand
    	Binding<T> unaryBinding = createBinding();
    	
    	// The operand is bound against the same context, and from then on the unary binding owns
    	// it: disposing the binding disposes the operand.
    	unaryBinding.operand = operand.bind(context);
    	
    	// Safe only because each concrete Binding also implements the model type T.
    	return (T) unaryBinding;
    }
    
    /**
     * Return a concrete Binding instance
     * 
     */
    protected abstract Binding<T> createBinding();

    /**
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#toOperandText()
     */
    @Override
    public String toOperandText() {
    	// String.valueOf keeps a null operator printable as "null". The operand text is grouped by
    	// the same rule as binary operands.
    	return new StringBuilder(String.valueOf(operator)).append(BinaryOperator.toGroupedText(operand)).toString();
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#toString()
     */
    @Override
    public String toString() {

        // Prefix marks the text as a computed value expression.
        return new StringBuilder("value:") //$NON-NLS-1$
            .append(toOperandText())
            .toString();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.databinding.IUriElement#getGuid()
     */
    @Override
    public String getGuid() {
        // The operator has no identity of its own; it reports the operand's.
        return operand.getGuid();
    }

    /**
     * Binding
     *
     */
    abstract static class Binding<T extends IBind> implements IBind {
        /**
         * Bound operand
         */
        T operand;

       /**
        * Constructor
        */
        protected Binding() {

        }

        /*
         * (non-Javadoc)
         * 
         * @see com.ti.ccstudio.grace.databinding.IBind#dispose()
         */
        @Override
        public void dispose() {
        	// Disposal is delegated wholly to the operand this binding owns.
        	operand.dispose();
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#addChangeListener(com.ti.ccstudio.grace.databinding.IModelChangedListener)
         */
        @Override
        public void addChangeListener(IModelChangedListener listener) {
        	// Listeners go straight onto the operand, so every change to the operand notifies
        	// them. Removal must pass the same listener instance.
        	operand.addChangeListener(listener);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#removeChangeListener(com.ti.ccstudio.grace.databinding.IModelChangedListener)
         */
        @Override
        public void removeChangeListener(IModelChangedListener listener) {
        	operand.removeChangeListener(listener);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.ti.ccstudio.grace.databinding.IBind#isStale()
         */
        @Override
        public boolean isStale() {

        	// Staleness follows the operand, since the result is computed from it.
        	return operand.isStale();
        }
    }
    
    /**
     * Factory
     *
     */
    abstract static class Factory<T extends IBind, V extends IUriElement<T>>
        implements IOperatorFactory<T, V> {

        /*
         * Text used to specify operation.  This is synonymous with OP in the
         * enclosing UnaryOpertor class
         */
        private String operator;

        /**
         * Constructor
         */
        protected Factory(String operator) {
            this.operator = operator;
        }
        
        /**
         * Return a concrete instance of the operator
         * 
         * @return a partially bound unary operator
         */
        protected abstract UnaryOperator<T, V> createOperator();

        /**
         * (non-Javadoc)
         * 
         * @see com.ti.ccstudio.grace.internal.databinding.IOperatorFactory#parse(java.lang.String,
         *      boolean, com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory, int)
         */
        @Override
        public V parse(String text, boolean isValueWidget,
            AbstractUriBinding.Factory<T, V> factory, int depth)
            throws UriParseException {

        	V value;
            
            // The operator must prefix the text
            if (text.startsWith(operator)) {
            	// The text after the operator is trimmed and parsed at the same depth; for
            	// example, "- 5" with operator "-" parses "5".
            	value = factory.parseExpression(text.substring(operator.length()).trim(),
            		isValueWidget, depth);
            	// A null result means the remainder is no valid operand; no operator is built.
            	if (value != null) {
            		UnaryOperator<T, V> uriBinding = createOperator();
                    
                    uriBinding.operand = value;
                    // Kept on the instance so toOperandText can rebuild the expression.
                    uriBinding.operator = operator;
                    
                    return (V) uriBinding;
        		}
        	}
        	// Also reached when the text does not start with the operator, leaving it to other
        	// factories.
        	return null;
	    }

        /*
         * (non-Javadoc)
         * 
         * @see com.ti.ccstudio.grace.internal.databinding.IOperatorFactory#getOperator()
         */
        @Override
        public String getOperator() {
            return operator;
        }
	}
}
