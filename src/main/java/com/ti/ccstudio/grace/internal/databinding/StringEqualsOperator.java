/*
 * Evaluates a boolean expression that is true when two string operands hold the same text. The
 * operands are strings, yet the static factory is typed for boolean results; it is built with the
 * "==" text, and its constructor also passes UriString.factory to the
 * AbstractComparisonOperator.Factory base. createOperator builds a new StringEqualsOperator
 * carrying that same text. Binding it yields this class's Binding, which compares the two operand
 * strings on each getBoolean call.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Equality operator
 *
 * Implements an IModelBoolean by comparing two IModelString operands.
 *
 */
@SuppressWarnings("unchecked")
public class StringEqualsOperator extends AbstractComparisonOperator<IModelString, IUriString> {

	/**
	 * Static factory instance
	 *
	 */
	@SuppressWarnings("unchecked")
	static IOperatorFactory<IModelBoolean, IUriBoolean> factory =
	    new StringEqualsOperator.Factory("==");  //$NON-NLS-1$

    /**
     * Constructor
     * 
     * @param operator
     */
    StringEqualsOperator(String operator) {
    	// Operator text kept by the comparison base.
    	super(operator);
	}

    /**
     * (non-Javadoc)
     *
     * @see com.ti.ccstudio.grace.internal.databinding.AbstractComparisonOperator#createBinding()
     */
    @Override
    protected AbstractComparisonOperator.Binding<IModelString> createBinding() {
        // A new Binding is made on every call.
        return new StringEqualsOperator.Binding();
    }

	/**
     * Binding
     *
     */
    private static class Binding extends AbstractComparisonOperator.Binding<IModelString> {

        /**
         * (non-Javadoc)
         * 
         * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
         */
        @Override
        public boolean getBoolean() {
        	// compareTo is zero exactly when both strings hold the same characters, so the test is
        	// case-sensitive: "abc" against "abc" is true, against "ABC" false; a null string on
        	// either side throws NullPointerException.
        	return (leftOperand.getString().compareTo(rightOperand.getString()) == 0) ?
                    true : false;
        }
    }


    /**
     * Factory
     * 
     */
    @SuppressWarnings("unchecked")
    private static class Factory extends AbstractComparisonOperator.Factory<IModelString, IUriString> {

    	/**
    	 * Constructor
    	 * 
    	 */
    	protected Factory(String operator) {
    		super(operator, UriString.factory);
    	}
    	
    	/**
    	 * (non-Javadoc)
    	 * 
    	 * @see com.ti.ccstudio.grace.internal.databinding.AbstractComparisonOperator.Factory#createOperator()
    	 */
    	@Override
		protected AbstractComparisonOperator<IModelString, IUriString> createOperator() {
            // The new operator gets the same text this factory was built with, here "==".
            return new StringEqualsOperator(getOperator());
		}
    }

}
