package com.ti.ccstudio.grace.databinding;

/**
 * Parses URIs and expressions into unbound elements.
 *
 * @param <V> the element type parsed
 */
public interface IUriBindingFactory<V> {
	/**
	 * @param uri the attribute value
	 * @param readOnly true when operators and functions are allowed
	 * @return the parsed element, or null for an empty text
	 * @throws UriParseException when the text does not parse
	 */
	V parseUri(String uri, boolean readOnly) throws UriParseException;

	/**
	 * @param expression the text without protocol
	 * @param readOnly true when operators and functions are allowed
	 * @param index the operator level to start at
	 * @return the parsed element
	 * @throws UriParseException when the text does not parse
	 */
	V parseExpression(String expression, boolean readOnly, int index) throws UriParseException;
}
