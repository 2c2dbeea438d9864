package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * Represents a URI that defines a boolean literal.
 *
 */
public class BooleanLiteral extends AbstractLiteralBinding<IModelBoolean> implements IModelBoolean, IUriBoolean {
	private boolean literal;

	public BooleanLiteral(boolean booleanLiteral) {
		literal = booleanLiteral;
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
	 * @return
	 */
	public boolean getBoolean() {
		return literal;
	}

	/**
	 * Cannot set a literal.
	 */
	public void setBoolean(boolean value) {
		//Can't set a literal.
	}

	@Override
	public String toOperandText() {
		// Renders as the bare keyword true or false, and toString reuses this text.
		return literal ? "true" : "false";
	}

	@Override
	public String toString() {
		return toOperandText();
	}

}
