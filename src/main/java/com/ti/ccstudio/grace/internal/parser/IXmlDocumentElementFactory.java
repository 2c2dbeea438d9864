package com.ti.ccstudio.grace.internal.parser;

/**
 * Used to create parsed XmlDocument elements
 */
interface IXmlDocumentElementFactory extends IXmlDocumentFactory {
	/*
	 * Return a DocumentElement referred to as (elementName, attributes).
	 */
	public IXmlDocumentElement createXmlDocumentElement(String elementName, AttributeMap attributes, ParserContext context) throws XMLParseException;	
}
