/*
 * Represents a page whose widgets come from a custom page looked up by the path of its link
 * attribute, not from its own children. The link is parsed from the attributes, written back when
 * the page is serialized, and used when widgets are built. In HTML output the page produces no
 * text at all.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.IWidgetFactory;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * The properties page tag.
 */
public class TabularPage extends AbstractPage {
    
    /**
     * The factory for creating instances of this class.
     */
    private static class Factory extends AbstractPage.Factory {

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createXmlDocumentElement(java.lang.String)
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            // The tag name read by the parser is passed on to AbstractPage.
            return new TabularPage(tag);
        }
    }

    /**
     * The factory for creating this object.
     */
    static IXmlDocumentElementFactory factory = new TabularPage.Factory(); 

    /**
     * The tag name that we are providing.
     */
    static final String TAG = "properties";

    protected static final String LINK = "link";
    /**
     * Set by parseAttributes and read by createWidgets and addAttributesStrings, so attributes
     * must be parsed before either of those runs.
     */
    private IUriString link;
    
    /**
     * Construct the TabularPage object.
     * 
     * @param tag that we are using for this page.
     */
    private TabularPage(String tag) {
        super(tag);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#parseAttributes()
     */
    @Override
    protected void parseAttributes(AttributeMap attrMap, ParserContext context) throws XMLParseException {
        super.parseAttributes(attrMap, context);
        link = UriString.asReference.getAttribute(LINK, "<required>", attrMap);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack,
     * com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    public void createWidgets(ParentWindowStack stack, WidgetFactoryContext context) {
        // Only the path part of the link selects the custom page. If the context returns no
        // factory for it, nothing is added to the stack.
        IWidgetFactory factory = context.createCustomPage(UriUtility.getPath(link.toString()));
        if (factory != null) {
        	factory.createWidgets(stack, context);
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#addAttributesStrings(java.lang.StringBuilder)
     */
    @Override
    protected void addAttributesStrings(StringBuilder sb, ParserContext context)
    {
        super.addAttributesStrings(sb, context);
        // The link is written after the inherited attributes, so the page's link appears in the
        // serialized output.
        sb.append(context.toAttributeString(LINK, link));
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.IXmlProcessable#getTagName()
     */
    @Override
    public String getTagName()
    {
        return TAG;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#toXmlString(java.lang.String, java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    public String toXmlString(String indent, StringBuilder header, ParserContext context) {
        
        // HTML action
        if (!context.isHtmlFile()) {
        
            // Non-HTML output uses the inherited serialization, while for HTML files the page is
            // dropped by returning an empty string.
            return super.toXmlString(indent, header, context);
        }
        
        return "";
    }

}
