package com.ti.ccstudio.grace.internal.parser;

/**
 * Class for understanding significance of document elements that are allowed onto contain one 
 * and only one child xml document element. 
 */
class AbstractXmlSinglularCollection extends AbstractXmlCollection
{
    /**
     * Abstract class to use as the base class to create a data structure that has embedded elements.  It provides
     * basic functionality.
     */
    abstract static class Factory extends AbstractXmlCollection.Factory
    {
        
    }
    
    protected AbstractXmlSinglularCollection()
    {
        super();
    }
    
    /**
     * Servers the purpose of signifying that only one child is permitted.  Subclasses that have their
     * own validation should call this method so that a validation check is made.
     *
     * @param pContext
     * @throws XMLParseException
     */
    @Override
    public void validate(final ParserContext pContext) throws XMLParseException
    {
        // Zero children is allowed. Two or more fail.
        if (this.children.size() > 1) {
            final StringBuilder pStringBuilder = new StringBuilder();
            pStringBuilder.append("<form><p>I have found more than one child element for the element &lt;");
            pStringBuilder.append(this.getTagName());
            pStringBuilder.append("&gt;.  To be honest, I was expecting only one child element, not multiple.</p></form>");
            throw new XMLParseException(pStringBuilder.toString());
        }
    }
    
    /**
     * Override base class method to enforce one-child regulations.
     *
     */
    @Override
	public void addChild(final IXmlDocumentElement pElement) throws XMLParseException
    {
        super.addChild(pElement);
        // The check runs after every add, so the second child fails as it is added, while already
        // in the list. Overrides of validate receive a null context from here.
        this.validate(null);
    }
}
