package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * Represents a URI that defines a float literal.
 *
 */
public class FloatLiteral extends AbstractLiteralBinding<IModelFloat> implements IModelFloat, IUriFloat {
	private double literal;

	public FloatLiteral(double floatLiteral) {
		literal = floatLiteral;
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelFloat#getFloat()
	 * @return
	 */
	public double getFloat() {
		return literal;
	}

	/**
	 * Cannot set a literal.
	 */
	public void setFloat(double value) {
		//Can't set a literal.
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IBind#toOperandText()
	 */
	public String toOperandText() {
		// Double.toString always shows a fraction and may use exponent form, e.g. 3.0 or 1.0E10.
		return Double.toString(literal);
	}
}
