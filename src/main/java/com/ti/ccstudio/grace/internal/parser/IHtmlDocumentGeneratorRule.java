package com.ti.ccstudio.grace.internal.parser;

/**
 * Wraps generated HTML: openRule writes before the content and closeRule after it. applyRule adds
 * a node and returns a rule.
 */
interface IHtmlDocumentGeneratorRule {
	/*
	 * Create any open Html before contents
	 */
	void openRule(String whiteSpacePrefix, StringBuilder writeTo, ParserContext context);

	/*
	 * Add content
	 */
	IHtmlDocumentGeneratorRule applyRule(IXmlDocumentElement node, StringBuilder header, String whiteSpacePrefix, StringBuilder writeTo, ParserContext context);

	/*
	 * Close any open HTML tags
	 */
	void closeRule(String whiteSpacePrefix, StringBuilder writeTo, ParserContext context);
}
