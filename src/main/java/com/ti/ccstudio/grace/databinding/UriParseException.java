package com.ti.ccstudio.grace.databinding;

/**
 * A URI or expression that does not parse.
 */
public class UriParseException extends Exception {
	/**
	 * Fixed version, as every Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what was expected
	 */
	public UriParseException(String message) {
		super(message);
	}
}
