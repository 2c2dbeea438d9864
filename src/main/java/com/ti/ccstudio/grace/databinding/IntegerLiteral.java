package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * Represents a URI that defines a integer literal.
 *
 */
public class IntegerLiteral extends AbstractLiteralBinding<IModelInteger> implements IModelInteger,
		IUriInteger {
	private long literal;

	public IntegerLiteral(long intLiteral) {
		literal = intLiteral;
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelInteger#getInteger()
	 * @return
	 */
	public long getInteger() {
		return literal;
	}

	/**
	 * Cannot set a literal.
	 */
	public void setInteger(long value) {
		//Can't set a literal.
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IBind#toOperandText()
	 */
	public String toOperandText() {
		// Plain decimal text of the full 64-bit value, with a leading minus for negatives.
		return Long.toString(literal);
	}
}
