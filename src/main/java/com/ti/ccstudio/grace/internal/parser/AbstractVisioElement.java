package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * base class for all 'visio' elements.
 */
public abstract class AbstractVisioElement extends ArbitraryXmlNode
{
    /**
     * Prefix removed from tag names by getTagName. The check is case-sensitive.
     */
    private static final String VISIO = "visio";

	protected static abstract class Factory extends ArbitraryXmlNode.Factory {
		Factory(final boolean allowTextIn,
				final String[] attributeNames,
				final String[] published,
				final IXmlDocumentElementFactory[] factories)
		{
			super(allowTextIn, attributeNames, published, factories);
		}

		Factory(final boolean allowTextIn,
				final String[] attributeNames) {
			super(allowTextIn, attributeNames);
		}

		Factory(final boolean allowTextIn) {
		    super(allowTextIn);
        }
	}

    /**
     * Set only from the "Del" attribute while parsing.
     */
    private boolean deleted = false;
    
    protected AbstractVisioElement(final String pTagName, final Factory pFactory)
    {
        super(pTagName, pFactory);
    }
    
    /**
     * Visio elements create no widgets, and neither do their children.
     */
    @Override
	public void createWidgets(final ParentWindowStack pParentStack, final WidgetFactoryContext factoryContext) {
    	// default implementation does nothing
    }
    
    protected boolean isDeleted()
    {
        return this.deleted;
    }
    
    /**
     * Reads the "Del" attribute; a value of "1" marks the element as deleted.
     */
	@Override
    protected void parseAttributes(final AttributeMap pAttributeMap, final ParserContext pContext) 
        throws XMLParseException
    {
        super.parseAttributes(pAttributeMap, pContext);
        final String szDel = Validator.asString.getAttribute("Del", null, pAttributeMap);
        // Only the exact text "1" marks deletion. "true", "01" or a missing attribute leave the
        // element in place.
        this.deleted = szDel != null && szDel.compareTo("1") == 0;
    }
    
    /**
     * @return the name of the <visio*> element without the namespace prefix
     */
    @Override
    public String getTagName()
    {
        final String szTagName = super.getTagName();
        // For example, "visioShape" becomes "Shape". A tag named exactly "visio" becomes the empty
        // string.
        return szTagName.startsWith(VISIO) ? szTagName.substring(VISIO.length()) : szTagName;
    }
    
    /**
     * {@inheritDoc}
     *
     */
    @Override
    public String toXmlString(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        // A deleted element writes nothing, children included.
        return !this.deleted ? super.toXmlString(pszIndent, pStringBuilder, pContext) : "";
    }

    /**
     * Get the value of a child numerical text element.
     * @param pParent the parent element of the child numerical text element
     * @param pszChildName the name of the child numerical text element to get the value of
     * @return the numerical text element value contained within the named child of pParent; the default value
     *      of 0 if pszChildName was not found within pParent
     */
    protected static double getChildValue(final GenericXmlNode pParent, final String pszChildName)
    {
        // 0.0 is also returned when the child is not a text node, its text is empty, or the text
        // does not parse. For example, "1.5" gives 1.5 and "abc" gives 0.0.
        double dblValue = 0.0;
        final IXmlDocumentElement pChild = pParent.getChildByName(pszChildName);
        if (pChild != null && pChild instanceof AbstractXmlTextNode) {
            final String szText = ((AbstractXmlTextNode) pChild).getText();
            if (szText != null && szText.length() > 0) {
                try {
                    dblValue = Double.parseDouble(szText);
                } catch (final Exception e) {

                }
            }
        }
        return dblValue;
    }
}
