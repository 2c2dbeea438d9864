package com.ti.ccstudio.grace.internal.parser;

interface IHtmlDocumentGeneratorRule {
	/*
	 * Create any open Html before contents
	 */
	void openRule(String widgetName, StringBuilder writeTo, ParserContext type);

	/*
	 * Add content
	 */
	IHtmlDocumentGeneratorRule applyRule(IXmlDocumentElement node, StringBuilder xml, String whiteSpacePrefix, StringBuilder jsFunctions, ParserContext type);

	/*
	 * Close any open HTML tags
	 */
	void closeRule(String widgetName, StringBuilder writeTo, ParserContext type);
}
