package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * class for all xml elements that allow text to be added within the element delimiters 
 * in addition to children and attributes.
 */
abstract class AbstractXmlCollectionWithText extends AbstractXmlCollection
{
    /**
     * inner class that represents a specific type of arbitrary xml text node. 
     */
    protected static class XmlTextNode extends AbstractXmlTextNode
    {
        /**
         * {@inheritDoc}
         */
        @Override
		public void createWidgets(final ParentWindowStack pParentStack, final WidgetFactoryContext factoryContext) {
            // default implementation does nothing
        }
    
        /**
         * A text node writes only its text, with no surrounding tag.
         */
        @Override
        public String toXmlString(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext)
        {
            return this.getTagBody(pszIndent, pStringBuilder, pContext);
        }
    }
    
    /**
     *  abstract factory implementation
     */
    protected static abstract class Factory extends AbstractXmlCollection.Factory
    {
    
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void parseAttributes(AttributeMap pAttributeMap, ParserContext pContext)
        throws XMLParseException
    {
        super.parseAttributes(pAttributeMap, pContext);
        // Elements that accept text do not permit a "context" attribute.
        pAttributeMap.explicitlyDisallowAttribute(CONTEXT);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public void addText(final String pszText) throws XMLParseException
    {
        // Consecutive addText calls are merged into one text node. Text after a child element
        // starts a new node, so "a<b/>c" yields three children.
        if (this.children.size() > 0) {
            final IXmlDocumentElement pLastChild = this.children.get(this.children.size() - 1);
            if (pLastChild instanceof XmlTextNode) {
                pLastChild.addText(pszText);
                return; // return to avoid creating a new node
            }
        }

        final XmlTextNode pTextNode = new XmlTextNode();
        pTextNode.addText(pszText);
        this.addChild(pTextNode);
    }
}
