package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * Represents a node in the document tree
 */
public class ArbitraryXmlTextNode extends AbstractXmlTextNode {
    static class Factory extends AbstractXmlTextNode.Factory {

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new ArbitraryXmlTextNode(tagName);
        }
    }

    static IXmlDocumentElementFactory factory = new Factory();
    private String tag;

    private ArbitraryXmlTextNode(String tagName) {
        tag = tagName;
    }

    @Override
    public void createWidgets(ParentWindowStack parent,
            WidgetFactoryContext context) {
        // do nothing
    }

    /**
     * Gets the tag name of this element.
     * 
     * @return the tag name (e.g. form).
     */
    @Override
    public String getTagName() {
        return tag;
    }

    @Override
    protected void parseAttributes(AttributeMap map, ParserContext context)
            throws XMLParseException {
        // Don't validate arguments, this is a potentially
        // unsupported node
        super.parseAttributes(map, context);
        map.touchAll();
    }
}
