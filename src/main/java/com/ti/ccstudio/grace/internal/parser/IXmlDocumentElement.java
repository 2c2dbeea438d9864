/*
 * Contract for parsed elements: the parser adds children and text, validate may throw
 * XMLParseException, and toXmlString renders the element as markup.
 */
package com.ti.ccstudio.grace.internal.parser;

/**
 * Basic XmlDocument element methods
 */
public interface IXmlDocumentElement extends IXmlDocument {
	public String toXmlString(String whiteSpacePrefix, StringBuilder header, ParserContext context);
	public void validate(ParserContext context) throws XMLParseException;
	public void addChild(IXmlDocumentElement parsed) throws XMLParseException;
	public void addText(String content) throws XMLParseException;
	public String getTagName();
}
