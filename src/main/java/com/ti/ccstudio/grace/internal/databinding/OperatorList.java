package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

import java.util.ArrayList;

/**
 * Operator list
 *
 * Groups operator factories that share the same precedence.
 *
 */
@SuppressWarnings("unchecked")
class OperatorList<T extends IBind, V extends IUriElement<T>> implements IOperatorFactory<T, V> {
	
	/**
	 * Factories that share one precedence level. Only the constructors fill this list, and it
	 * always holds two or three entries.
	 */
	ArrayList<IOperatorFactory<T, V>> samePrecedenceOperators;
	
	/**
	 * Constructor
	 * 
	 *
	 */
	OperatorList(IOperatorFactory<T, V> first , IOperatorFactory<T, V> second ) {
		// Capacity matches the fixed number of entries.
		samePrecedenceOperators = new ArrayList<IOperatorFactory<T, V>>(2);
		samePrecedenceOperators.add(first);
		samePrecedenceOperators.add(second);
	}
	
	/**
	 * Constructor
	 * 
	 *
	 */
	OperatorList(IOperatorFactory<T, V> first , IOperatorFactory<T, V> second , IOperatorFactory<T, V> third ) {
		samePrecedenceOperators = new ArrayList<IOperatorFactory<T, V>>(3);
		samePrecedenceOperators.add(first);
		samePrecedenceOperators.add(second);
		samePrecedenceOperators.add(third);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ti.ccstudio.grace.internal.databinding.IOperatorFactory#parse(java.lang.String, boolean, com.ti.ccstudio.grace.internal.databinding.AbstractUriBinding.Factory, int)
	 */
	@Override
	public V parse(String text, boolean isValueWidget,
			AbstractUriBinding.Factory<T, V> factory, int depth) throws UriParseException {
		
		int offset = -1;
		IOperatorFactory<T, V> op = null;
		
		// Picks the operator that occurs furthest right, so the text is split there. For example,
		// with + and - in "a - b + c", + wins and "a - b" becomes the left operand.
		for (IOperatorFactory<T, V> operatorFactory : samePrecedenceOperators) {
			// Look for left-to-right operator association by finding
			// the right most instance of the operator string
			
			int nextOffset = factory.findLastIndexOf(text, operatorFactory.getOperator());
			// Strict comparison: on equal offsets, the factory listed first keeps the split.
			// Offsets not above -1 never select a factory.
			if (nextOffset > offset) {
				offset = nextOffset;
				op = operatorFactory;
			}
		}
		
		// The chosen factory re-parses the whole text itself, finding its own split point.
		if (op != null) {
			
			// We found a place to split the string into left and right operands.
			return op.parse(text, isValueWidget, factory, depth);
		} 
		// null means no operator of this level applies, leaving the text to other forms.
		return null;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ti.ccstudio.grace.internal.databinding.IOperatorFactory#getOperator()
	 */
	@Override
	public String getOperator() {
		// Reports only the first factory's operator text as the operator for the whole list.
		return (samePrecedenceOperators.get(0)).getOperator();
	}
}
