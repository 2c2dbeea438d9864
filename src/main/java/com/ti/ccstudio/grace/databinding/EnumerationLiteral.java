/*
 * Parses a semicolon-separated URI path into a fixed list of enumeration entries and renders it
 * back, either wrapped in braces for expressions or prefixed with the URI protocol. Parsing
 * happens once, in the constructor; the other methods only read the list.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractLiteralBinding;

import java.util.ArrayList;

/**
 * Represents a URI that defines an enumeration literal.
 *
 */
public class EnumerationLiteral extends AbstractLiteralBinding<IModelEnumeration> implements IModelEnumeration,
		IUriEnumeration {
	public static final String openingCurlyBracket = "{";
	public static final String closingCurlyBracket = "}";

	private ArrayList<String> literals;
	private String protocol;

	public EnumerationLiteral(String path) {
		protocol = UriUtility.getProtocol(path);
		path = UriUtility.getPath(path);
		// A path with no ';' becomes a single entry, even if empty; String.split drops trailing
		// empty pieces, so 'a;b;' gives [a, b].
		if (path.indexOf(';') > -1) {
			String[] rawLiterals = path.split(";");
			literals = new ArrayList<String>(rawLiterals.length);
			for (int i = 0; i < rawLiterals.length; i++) {
				literals.add(rawLiterals[i]);
			}
		} else {
			literals = new ArrayList<String>(1);
			literals.add(path);
		}
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelEnumeration#getEnumeratedValues()
	 * @return
	 */
	public ArrayList<String> getEnumeratedValues() {
		return literals;
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IBind#toOperandText()
	 */
	public String toOperandText() {
		return openingCurlyBracket + toLiteralString() + closingCurlyBracket;
	}

	private String toLiteralString() {
		StringBuilder str = new StringBuilder();
		for (String literal : literals) {
			str.append(literal);
			// Every entry gets a trailing ';' and the last one is removed below, so [a, b] renders
			// as 'a;b' and toOperandText gives '{a;b}'.
			str.append(';');
		}
		/* remove trailing ; */
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return protocol + toLiteralString();
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelEnumeration#getGuid(int)
	 */
	public String getGuid(int index) {
		// An index outside 0..size-1 yields an empty string instead of throwing.
		if ((index < 0) || (index >= literals.size())) {
			return "";
		}
		return literals.get(index);
	}
}
