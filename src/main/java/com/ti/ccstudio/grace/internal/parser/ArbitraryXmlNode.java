package com.ti.ccstudio.grace.internal.parser;

/**
 * class for all arbitrary xml elements.  Their existence is simply to ensure that they can be added to the
 * document tree and that they can be re-created if need be when saving out the file.  They are maintained
 * generically and only have the xml tag name, a list of attributes and children.
 */
class ArbitraryXmlNode extends GenericXmlNode
{
    /**
     * factory implementation
     */
    static class Factory extends GenericXmlNode.Factory
    {
        Factory(final boolean allowTextIn, final String[] attributeNames,
			final String[] published, final IXmlDocumentElementFactory[] factories)
        {
            super(allowTextIn, attributeNames, published, factories);
        }

        Factory(final boolean allowTextIn, final String[] attributeNames) {
            super(allowTextIn, attributeNames);
        }

        Factory(final boolean allowTextIn) {
            super(allowTextIn);
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(final String tagName)
        {
            // The element keeps whatever tag name appeared in the input.
            return new ArbitraryXmlNode(tagName, this);
        }

        @Override
        public IXmlDocumentElementFactory getFactory(final String pszTagName, final AttributeMap pAttributeMap,
            final IXmlDocumentElement pParentNode, final ParserContext pContext) throws XMLParseException
        {
            // An unknown child tag yields a null factory instead of a parse error.
            try {
                return super.getFactory(pszTagName, pAttributeMap, pParentNode, pContext);
            } catch (final XMLParseException pException) {
                return null;
            }
        }

    }
    
    /**
     * Constructor
     *
     * @param pTagName
     * @param pFactory
     */
    protected ArbitraryXmlNode(final String pTagName, final ArbitraryXmlNode.Factory pFactory) {
        super(pTagName, pFactory);
    }
    
    /**
     * {@inheritDoc}
     * 
     * since it is an arbitrary node, there is no knowledge so therefore we should allow all attributes to
     * match.
     */
    @Override
    protected void parseAttributes(final AttributeMap pAttributeMap, final ParserContext pContext)
        throws XMLParseException
    {
        super.parseAttributes(pAttributeMap, pContext);
        // Every attribute is marked as consumed after the superclass has parsed, so the
        // unknown-attribute check never reports one for arbitrary nodes.
        pAttributeMap.touchAll();
    }

}
