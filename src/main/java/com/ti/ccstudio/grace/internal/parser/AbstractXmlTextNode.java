package com.ti.ccstudio.grace.internal.parser;

/**
 * Abstract xml document element whose body is plain text, such as a code block, a heading or a visio value.
 */
abstract class AbstractXmlTextNode extends AbstractXmlNode
{
    /**
     * Abstract class to use as the base class for a text node factory. Text nodes have no child elements.
     */
    protected static abstract class Factory extends AbstractXmlNode.Factory
    {
        /* no additional implementation */
    }
    
    /**
     * the character data of the element, collected as the parser delivers it (possibly in several chunks)
     */
    private final StringBuilder text = new StringBuilder();
    
    /**
     * Constructor
     */
    protected AbstractXmlTextNode()
    {
        /* no additional implementation */
    }
    
    /**
     * Appends the text to the text already read for this element.
     *
     * @param pszText the character data to add
     * @throws XMLParseException
     */
    @Override
    public void addText(final String pszText) throws XMLParseException
    {
        // Chunks are appended untrimmed, because trimming each chunk would drop spaces that fall
        // at a chunk boundary inside the text.
        this.text.append(pszText);
    }
    
    /**
     * @return the text of this element without leading and trailing white space, never null
     */
    public String getText()
    {
        // The whole collected text is trimmed on each read, so interior spacing is kept. Text that
        // is only white space gives "".
        return this.text.toString().trim();
    }
    
    /**
     * {@inheritDoc}
     *
     * @return the text of this element with the xml special characters replaced by entities, never null
     */
    @Override
    protected String getTagBody(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        // The trimmed text is escaped so that characters such as < and & in it cannot break the
        // written element.
        return toStringWithXmlEscapeChars(this.getText());
    }
}
