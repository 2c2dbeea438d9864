package com.ti.ccstudio.grace.databinding;

/**
 * Splits Grace URIs into their protocol and path, and tells their kind.
 */
public class UriUtility {
	/**
	 * The first matching prefix wins and matching is case-sensitive. "http:" is not a prefix of
	 * "https:", so the order here does not change the result.
	 */
	private static final String[] PROTOCOLS = { "literal:", "value:", "ref:", "file:", "action:", "help:", "email:",
			"http:", "https:" };

	/**
	 * @param uri a URI, may be null
	 * @return its protocol with the colon, or "" when it has none
	 */
	public static String getProtocol(String uri) {
		if (uri != null) {
			for (String protocol : PROTOCOLS) {
				if (uri.startsWith(protocol)) {
					return protocol;
				}
			}
		}
		return "";
	}

	/**
	 * @param uri a URI, may be null
	 * @return the URI without its first protocol
	 */
	public static String getPath(String uri) {
		// Only the first protocol is stripped: "literal:value:x" gives "value:x". Text with no
		// known protocol is returned whole.
		return (uri == null) ? null : uri.substring(getProtocol(uri).length());
	}

	/** @return true for a "value:" expression */
	public static boolean isValue(String uri) {
		return "value:".equals(getProtocol(uri));
	}

	/** @return true when the text has a protocol */
	public static boolean isURI(String uri) {
		return getProtocol(uri).length() > 0;
	}

	/** @return true for a plain text or a "literal:" */
	public static boolean isLiteral(String uri) {
		String protocol = getProtocol(uri);
		// Text with no known protocol counts as a literal, including null and unknown schemes such
		// as "ftp:".
		return (protocol.length() == 0) || "literal:".equals(protocol);
	}

	/** @return true for a "file:" URI */
	public static boolean isFile(String uri) {
		return "file:".equals(getProtocol(uri));
	}

	/** @return true for a "ref:" URI */
	public static boolean isReference(String uri) {
		return "ref:".equals(getProtocol(uri));
	}

	/** @return true for a web page address */
	public static boolean isHtml(String uri) {
		String protocol = getProtocol(uri);
		return "http:".equals(protocol) || "https:".equals(protocol);
	}

	/** @return true for an "action:" URI */
	public static boolean isAction(String uri) {
		return "action:".equals(getProtocol(uri));
	}
}
