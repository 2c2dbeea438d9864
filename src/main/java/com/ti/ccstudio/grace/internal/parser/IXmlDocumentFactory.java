package com.ti.ccstudio.grace.internal.parser;

/**
 * Creates an element factory based on (elementName, attributes) context.
 */
interface IXmlDocumentFactory {
	/* 
	 * Returns an element factory based on (elementName, attributes) context.
	 */
	public IXmlDocumentElementFactory getFactory(String elementName, AttributeMap attributes, IXmlDocumentElement parent, ParserContext context) throws XMLParseException;
}
