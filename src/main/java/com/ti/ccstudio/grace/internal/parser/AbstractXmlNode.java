package com.ti.ccstudio.grace.internal.parser;

/**
 * Abstract xml document element base class that all other model classes may be derived from.
 */
abstract class AbstractXmlNode implements IXmlDocumentElement
{
    /**
     * when a model object is unconditionally converted to a string, we use a generic xml context
     */
    protected static final ParserContext toStringParserContext = ParserContext.createXmlContext(null);
    
    /**
     * Abstract class to use as the base class for a factory instance
     */
    protected static abstract class Factory implements IXmlDocumentElementFactory
    {
        /**
         * Template method with data type pattern.
         *
         * @param tagName String
         * @param pAttributeMap the attributes of the element
         * @param pContext current parser context
         * @return Element
         * @throws XMLParseException
         */
        @Override
        public IXmlDocumentElement createXmlDocumentElement(final String tagName, final AttributeMap pAttributeMap,
            final ParserContext pContext) throws XMLParseException
        {
            // A subclass may return null. Then no attributes are parsed or checked, and null is
            // returned.
            final AbstractXmlNode pElement = this.createXmlDocumentElement(tagName);
            if (pElement != null) {
                // update element name
                pAttributeMap.setTagName(pElement.getTagName());
                
                // parse the attributes to update the element
                pElement.parseAttributes(pAttributeMap, pContext);
                
                String szTagName = null;
                // For visio files the tag name is left out of the error message. The
                // unknown-attribute check still runs.
                if (!pContext.isVisioFile()) {
                    szTagName = pElement.getTagName();
                }
                // check to see if any additional attribute have not been recognized and error if so
                final String szErrorHtml = pAttributeMap.composeUnknownAttributesErrorMsg(szTagName);
                // Any attribute not consumed by parseAttributes fails the element. Subclasses must
                // read every attribute they accept.
                if (szErrorHtml != null) {
                    throw new XMLParseException(szErrorHtml);
                }
            }
            return pElement;
        }
        
        /**
         * create the xml document element for the specified tag.
         * 
         * @param tagName
         * @return an instance of the xml document element associated with the specified tag.
         */
        protected abstract AbstractXmlNode createXmlDocumentElement(String tagName);
        
        /**
         *
         * @param pszTagName
         * @param pAttributeMap
         * @param pParentNode
         * @return the factory for processing the given xml document element.
         */
        @Override
        public IXmlDocumentElementFactory getFactory(final String pszTagName, final AttributeMap pAttributeMap,
            final IXmlDocumentElement pParentNode, final ParserContext pContext)
            throws XMLParseException
        {
            // The default lookup always throws because leaf elements take no children.
            // ArbitraryXmlNode turns this into null.
            final StringBuffer pStringBuffer = new StringBuffer();

            pStringBuffer.append("<form><p>Children are not permitted within a &lt;");
            pStringBuffer.append(pParentNode == null ? "null" : pParentNode.getTagName());
            pStringBuffer.append("&gt; element.</p></form>");
            throw new XMLParseException(pStringBuffer.toString());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public void addChild(final IXmlDocumentElement pElement) throws XMLParseException
    {
        // By default, children are ignored
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(final ParserContext pContext) throws XMLParseException
    {
        // default is to perform no validation
    }
    
    /**
     * @param pAttributeMap
     * @param pContext
     * @throws XMLParseException
     */
    protected void parseAttributes(final AttributeMap pAttributeMap, final ParserContext pContext)
        throws XMLParseException
    {
        // default implementation does nothing
    }
    
    /**
     *
     * @param pszUnknownString the string to escape
     * @return the string with xml special characters replaced by entities
     */
    static String toStringWithXmlEscapeChars(String pszUnknownString)
    {
        // "&" must be replaced first so entities from the later replacements are not escaped
        // again. For example, "a<b" gives "a&lt;b", not "a&amp;lt;b". Null and "" are returned
        // unchanged.
        if (pszUnknownString != null && pszUnknownString.length() > 0) {
            pszUnknownString = pszUnknownString.replaceAll("&", "&amp;");
            pszUnknownString = pszUnknownString.replaceAll("<", "&lt;");
            pszUnknownString = pszUnknownString.replaceAll(">", "&gt;");
            pszUnknownString = pszUnknownString.replaceAll("\"", "&quot;");
            pszUnknownString = pszUnknownString.replaceAll("\'", "&apos;");
        }
        return pszUnknownString;
    }
    
    /**
     * {@inheritDoc}
     *
     */
    @Override
    public String toXmlString(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pXmlContext)
    {
        final StringBuilder pXmlElement = new StringBuilder(pszIndent);
        // A null tag name yields only the indent. The attributes and body are then not rendered at
        // all.
        final String szTagName = pXmlContext.isHtmlFile() ? this.getHtmlTagName() : this.getTagName();
        if(szTagName != null ){
            pXmlElement.append("<");
            pXmlElement.append(szTagName);
            if (pXmlContext.isHtmlFile()) {
                final String szCSSClass = this.getCSSClassNames();
                if (szCSSClass != null && szCSSClass.length() > 0) {
                    pXmlElement.append(" class=\"");
                    pXmlElement.append(szCSSClass);
                    pXmlElement.append("\"");
                }
            }
            
            this.addAttributesStrings(pXmlElement, pXmlContext);
            final String szChildIndent = pszIndent + "\t"; 
            final String tagBody = this.getTagBody(szChildIndent, pStringBuilder, pXmlContext);
            // A whitespace-only body counts as empty. HTML gets an explicit closing tag because
            // non-void HTML elements cannot self-close.
            if (tagBody == null || tagBody.trim().equals("")) {
                if (pXmlContext.isHtmlFile()) {
                    pXmlElement.append("></");
                    pXmlElement.append(szTagName);
                    pXmlElement.append(">");
                } else {
                    pXmlElement.append("/>");
                }
            } else {
                pXmlElement.append(">");
                final int nMaxOneLineLength = 80; // maximum width on one line
                // The 80-character limit includes the indent, tag and attributes. For example, a
                // 30-character start tag plus a 40-character single-line body stays on one line,
                // while 30 plus 60 does not.
                if (pXmlElement.length() + tagBody.length() < nMaxOneLineLength && tagBody.indexOf('\n') < 0) {
                    pXmlElement.append(tagBody);
                } else {
                    // A multi-line body goes on its own lines, and the closing tag is aligned with
                    // the parent indent.
                    if (!tagBody.startsWith("\n")) {
                        pXmlElement.append("\n");
                        pXmlElement.append(szChildIndent);
                    }
                    pXmlElement.append(tagBody);
                    if (!tagBody.endsWith("\n"))
                        pXmlElement.append("\n");
                    pXmlElement.append(pszIndent);
                }
                pXmlElement.append("</");
                pXmlElement.append(szTagName);
                // Only the closing-tag path ends with a newline. The self-closing path does not.
                pXmlElement.append(">\n");
            }
        }
        return pXmlElement.toString();
    }
    
    /**
     * @return the CSS class names including prefix class. Names are separated by spaces.
     */
    protected String getCSSClassNames()
    {
        return null;
    }
    
    /**
     *
     * @param pszIndent white space prefix to use for the tag body.
     * @param pStringBuilder the buffer to write the body of the document element
     * @return the body of the tag
     */
    protected String getTagBody(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        return null;
    }
    
    /**
     * convert to a xml tag by default. If a derived class wants to control how the tag is entered into the string
     * then it can overwrite this function.
     *
     * @return the lower-case simple class name of this object.
     */
    @Override
    public String getTagName()
    {
        // For example, class TabularPage gives "tabularpage".
        final String szClassName = this.getClass().getSimpleName();
        return szClassName.toLowerCase();
    }
    
    /**
     * if context is html then convert element to html tag by default. If a derived class wants to control how
     * the tag is entered into the string and differs between xml and html then it can overwrite this function.
     *
     * @return the name of the html document element contained within this object.
     */
    protected String getHtmlTagName()
    {
        return this.getTagName();
    }
    
    /**
     * place all attributes list into string. If a derived class wants to control how the attribute list is
     * entered into the string the it can overwrite this function.
     */
    protected void addAttributesStrings(final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        // default implementation adds no attributes
    }
    
    /**
     *
     * @param pszText to process
     * @throws XMLParseException
     */
    @Override
	public void addText(final String pszText) throws XMLParseException
    {
        // By default only whitespace text is accepted.
        this.ignoreWhitespace(pszText);
    }
    
    /**
     *
     * @param pszText
     * @throws XMLParseException if the text is null or not only whitespace
     */
    protected void ignoreWhitespace(final String pszText) throws XMLParseException
    {
        // ignore whitespace-only text
        if ((pszText != null) && (pszText.trim().length() == 0)) {
            return;
        }
        
        // Reached for null text or for any text containing non-whitespace.
        final StringBuilder pStringBuilder = new StringBuilder();
        
        // any other text - throw an exception
        pStringBuilder.append("I was not expecting to find text in this <");
        pStringBuilder.append(this.getTagName());
        pStringBuilder.append(">element.");
        
        throw new XMLParseException(pStringBuilder.toString());
    }
    
    /**
     *
     * @return the string representation of this generic model object
     */
	@Override
    public String toString()
    {
    	// This writes only the self-closed start tag with attributes, formatted in the shared
    	// generic XML context. Children are never included.
    	StringBuilder pBuilder = new StringBuilder();
        String szTagName = getTagName();
        if (szTagName != null) {
            pBuilder.append("<");
            pBuilder.append(szTagName);
            addAttributesStrings(pBuilder, toStringParserContext);
            pBuilder.append("/>\n");
        }
        return pBuilder.toString();
    }

	@Override
	public boolean canGrabHorizontalSpace() {
		return false;
	}
}
