/*
 * Element for tags that are dropped. Its Factory returns itself for any nested tag and creates no
 * element. Instances render null, build no widgets and accept any child or text without error.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

class Ignore implements IXmlDocumentElement {
	static IXmlDocumentElementFactory factory = new Factory();
	protected static class Factory implements IXmlDocumentElementFactory {
		@Override
		public IXmlDocumentElement createXmlDocumentElement(String elementName, AttributeMap attributes, ParserContext context) throws XMLParseException {
			// Returns null, so no element is created for the ignored tag.
			return null;
		}

		@Override
		public IXmlDocumentElementFactory getFactory(String elementName, AttributeMap attributes, IXmlDocumentElement parent, ParserContext context) throws XMLParseException {
			// Returning itself makes every nested tag resolve to this same ignoring factory.
			return this;
		}
	}

	@Override
	public String toXmlString(String whiteSpacePrefix, StringBuilder header, ParserContext context) {
		return null;
	}

	@Override
	public boolean canGrabHorizontalSpace() {
		return false;
	}

	@Override
	public void createWidgets(ParentWindowStack parent, WidgetFactoryContext widgetFactoryContext) {
		//nothing to do here
	}

	@Override
	public void addChild(IXmlDocumentElement child) {
		//nothing to do here
	}

	@Override
	public void validate(ParserContext context) throws XMLParseException {
	}

	@Override
	public void addText(String content) throws XMLParseException {
	}

	@Override
	public String getTagName() {
		return null;
	}
}
