package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.ui.forms.widgets.ColumnLayout;

/**
 * Popup window element implementation.  A popup window element serves
 * the same function as a page, with its widgets arranged in a column layout.
 * 
 */
public class Popup extends AbstractPage
{
    /**
     * Shared factory; every element it creates is a new Popup named by its tag.
     */
    static final IXmlDocumentElementFactory factory = new Factory();
    
    /**
     * Create a popup.
     */
    protected Popup(String title)
    {
        super(title);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractPage#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    public void createWidgets(ParentWindowStack parent, WidgetFactoryContext context)
    {
        // The layout is set on the parent before the children are created, so they go straight
        // into columns. No child composite is made, unlike Page.
        parent.getParent().setLayout(new ColumnLayout());
        super.createWidgets(parent, context);
    }

    /**
     * Factory for the popup window XML document element.
     * 
     */
    protected static class Factory extends AbstractXmlCollection.Factory
    {
        /**
         * A popup holds only control and instance elements; it cannot hold the color or html
         * elements a page allows.
         */
        protected Factory()
        {
            addXmlElementFactory("control", Control.factory);	 //$NON-NLS-1$
            addXmlElementFactory("instance", Instance.factory);   //$NON-NLS-1$
        }
        
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String name)
        {
            return new Popup(name);
        }
    }
}
