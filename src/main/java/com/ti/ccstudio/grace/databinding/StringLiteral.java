package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

/**
 * Represents a URI that defines a string literal.
 *
 */
public class StringLiteral extends AbstractLiteralBinding<IModelString> implements IModelString, IUriString {
	public static final String singleQuote = "\'";
	private String literal;

	public StringLiteral(String stringLiteral) {
		literal = stringLiteral.replaceAll(singleQuote, singleQuote);
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelString#getString()
	 * @return
	 */
	public String getString() {
		// Any URI protocol is stripped here, while toString returns the raw text with it.
		return UriUtility.getPath(literal);
	}

	/**
	 * Cannot set a literal.
	 */
	public void setString(String value) {
		//Can't set a literal.
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IBind#toOperandText()
	 */
	public String toOperandText() {
		String str = getString();
		// Escapes each quote that is not already preceded by a backslash, e.g. it's becomes
		// 'it\'s' once wrapped.
		str = str.replaceAll("(?<!\\\\)" + singleQuote, "\\\\" + singleQuote);
		return singleQuote + str + singleQuote;
	}

	@Override
	public String toString() {
		return literal;
	}
}
