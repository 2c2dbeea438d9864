package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * Gep The GEP node is the root of the grace tree manager.
 */
class Gep extends AbstractRoot {
    
    /** Tag name used to access the Gep's name attribute. */
    protected static final String NAME = "name";
    
    /** Tag name used to access the Gep's title attribute. */
    protected static final String TITLE = "title";
    
    /** Tag name used to access the Gep's subtitle attribute. */
    protected static final String SUBTITLE = "subtitle";
    
    /** Tag name used to access the Gep's version attribute. */
    protected static final String VERSION = "version";
    
    /** Name of this grace component. */
    private String name;
    
    /** The title text. */
    private String title;
    
    /** The subtitle text. */
    private String subtitle;

    /**
     * Index in children of the single flyout page, or -1 when there is none. Set by validate.
     */
    private int flyoutPageIndex = -1;
    
    /** Current version number of this document. */
    private int currentVersion = 0;

    /**
     * Factory to generate the Gep children elements
     */
    private static class Factory extends AbstractXmlCollection.Factory {

        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Gep();
        }

        /**
         * Supply the XML child factories to be used to build the tree
         */
        private Factory() {
            // publish the children we will create
            addXmlElementFactory("page", Page.factory);
            
            // only a tabular page defines the <properties> element in the gep
            addXmlElementFactory("properties", TabularPage.factory);
        }
        
        public IXmlDocumentElementFactory getFactory( 
                String tagName,
                AttributeMap attributes,
                IXmlDocumentElement parentCollection,
                ParserContext context) throws XMLParseException {

            // a page with a link attribute is created as a tabular page
            if ( tagName.compareTo("page") == 0 ) {
                // A page with a non-empty link attribute is built as a TabularPage. Other pages
                // use the registered Page factory.
                String link = attributes.getNamedAttribute("link", "", null);
                if ( link != null && link.length() > 0 ) {
                    return TabularPage.factory;
                }
            }
            
            // return the default
            return super.getFactory(tagName, attributes, parentCollection, context);
        }

    }
    static IXmlDocumentElementFactory factory = new Factory();
    
    /** Popup pages are kept apart from the regular pages; created on demand. */
    private ArrayList<Popup> popupPages = null;

    public void validate( ParserContext context ) throws XMLParseException {
        // Reset before the scan, so a repeated validate does not keep an old index.
        this.flyoutPageIndex = -1;
        
        int i = this.children.size();
        // Non-page children are skipped. The first flyout found is recorded, and a second one
        // fails the parse.
        while( i-->0 ) {
            IXmlDocumentElement node = children.get(i); 
            if ( node instanceof AbstractPage == false ) {
                continue;
            }
            
            // see if this flag has been set
            if ( ((AbstractPage)node).isFlyout()) {
                // throw an exception if we've seen this flag twice
                if (this.flyoutPageIndex >= 0 ) {
                    throw new XMLParseException( 
                            "I found more than one <flyout> pages.  You may only declare one page as a \"flyout\" in any <" +
                            this.getTagName() + "> element."
                    );
                    
                    
                } else {
                    // the first time the flyout is set, keep a reference
                    this.flyoutPageIndex = i;
                }
            }
        }

        // we MUST have at least one page 
        if ( this.getPageCount() == 0 ) {
            // getPageCount already leaves out the flyout, so a document whose only page is the
            // flyout fails here too.
            throw new XMLParseException( 
                    "I am unable to find any <page> definitions.  This <" +
                    this.getTagName() + "> element must contain at least one <page> element."
            );
        }
        
        
        // finish validation
        super.validate(context);
    }
    
    
    @Override
    public IPageData getFlyoutPage() {
        // Returns null when no page is marked as flyout.
        if ( this.flyoutPageIndex < 0 ) {
            return null;
        }

        return (AbstractPage)this.children.get(this.flyoutPageIndex);
    }


    @Override
    public IPageData getPage( int index ) {
        // Version 0 documents number pages in reverse, e.g. with 3 pages index 0 reads page 2 and
        // index 2 reads page 0.
        if ( this.currentVersion == 0 ) {
            index = this.getPageCount() - index - 1;
        }

        // adjust to offset flyout
        IXmlDocumentElement page;
        // After the reversal, an index at or past the flyout moves up one. Example: 4 children
        // with the flyout at 1 give a count of 3. In version 0, index 0 maps to 2, which is at or
        // past 1, so child 3 is read.
        if ( this.flyoutPageIndex < 0 || this.flyoutPageIndex > index ) {
            page = this.children.get(index);
        } else {
            // exclude the flyout page
            page = this.children.get(index+1);
        }

        // Children that do not implement IPageData are returned inside a fixed-name wrapper.
        if ( page instanceof IPageData ) {
            return (IPageData)page;
        }
        
        // return a wrapper to convert the given value
        return new PageDataWrapper( page );
    }

    @Override
    public int getPageCount() {
        // Child count without the flyout. Popups are kept apart and never counted.
        return this.children.size() - (this.flyoutPageIndex < 0 ? 0 : 1);
    }

    /**
     * This method is used by the SAX Parser to initialize this object with the attribute values found in the XML source file.
     * 
     * @param xml The attributes of the XML element.
     */
    protected void parseAttributes(AttributeMap xml, ParserContext context) throws XMLParseException {
        super.parseAttributes(xml, context);
        
        // Extract the name, title and subtitle
        IUriString urString = UriString.asReadOnly.getAttribute( NAME, null, xml );
        this.name = (urString == null ? null : urString.toString());
        
        urString = UriString.asReadOnly.getAttribute( TITLE, null, xml );
        this.title = (urString == null ? null : urString.toString());
        
        urString = UriString.asReadOnly.getAttribute( SUBTITLE, null, xml );
        this.subtitle = (urString == null ? null : urString.toString());
        
        // A missing version parses as 0, which selects reversed page order.
        this.currentVersion = (int)Validator.asInteger.getAttribute( VERSION, "0", xml );

        // copy the current version number into the context
        context.setVersionNumber( this.currentVersion );
    }

    /**
     * This method writes the attributes of this object.
     * 
     * @param xml The builder receiving the attribute text.
     */
    protected void addAttributesStrings(StringBuilder xml, ParserContext context) {
        xml.append( context.toAttributeString( NAME, this.getName()));
        xml.append( context.toAttributeString( TITLE, this.getTitle()));
        xml.append( context.toAttributeString( SUBTITLE, this.getSubtitle()));
        
        // the version number is taken from the context
        xml.append( context.toAttributeString( VERSION, Integer.toString(context.getVersionNumber())));
    }

    /**
     * getName
     * 
     * @return getName
     */
    public String getName() {
        return this.name;
    }

    /**
     * getSubtitle
     * 
     * @return getSubtitle
     */
    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * getTitle
     * 
     * @return getTitle
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Adds a child element; popups are stored apart from the other children.
     * 
     * @param element The object reference to add as a child.
     */
    public void addChild(IXmlDocumentElement element) throws XMLParseException {
        // popups are stored in a separate collection
        if ( element instanceof Popup ) {
            // The popup list is created on the first Popup. Popups never join children, so page
            // indexes and the flyout index ignore them.
            if ( this.popupPages == null ) {
                this.popupPages = new ArrayList<Popup>();
            }
            this.popupPages.add( (Popup)element );
            
        } else {
            // Standard processing for children
            super.addChild(element);
        }
    }

    @Override
    public String toXmlString(String initialWhiteSpace, StringBuilder header, ParserContext document) {
        
        // Only HTML output of a version 0 document is reversed.
        if ( !document.isHtmlFile() || this.currentVersion != 0) {
            return super.toXmlString(initialWhiteSpace, header, document);
        }
        
        // We need to display the pages in reverse order,
        // so we need to reverse the child collection
        ArrayList<IXmlDocumentElement> savedCollection = this.children;
        // children is swapped for a reversed copy during the call and then restored. The original
        // list itself is not reordered.
        this.children = new ArrayList<IXmlDocumentElement>( this.children.size() );
        
        int i = savedCollection.size();
        while ( i-->0 ) {
            children.add(savedCollection.get(i));
        }
        
        // Now, generate the HTML string
        String value = super.toXmlString(initialWhiteSpace, header, document);
        
        // finally, we restore the original collection
        this.children = savedCollection;
        
        // return the built string -- this string shows the links starting at the last page
        return value;
    }
    
    /**
     * PageDataWrapper
     */
    private static class PageDataWrapper implements IPageData {
        private IXmlDocumentElement page;
        
        private PageDataWrapper( IXmlDocumentElement node ) {
            this.page = node;
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#dereference(org.eclipse.swt.widgets.Composite, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
         */
        public IPageData dereference(Composite owner, WidgetFactoryContext context) {
            // Returns the wrapper itself; nothing is looked up.
            return this;
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#getEnabled()
         */
        public IUriBoolean getEnabled() {
            return null;
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#getName()
         */
        public String getName() {
            // The name and title are always "Page", and the setters below ignore their values.
            return "Page";
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#getSubtitle()
         */
        public String getSubtitle() {
            return null;
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#getTitle()
         */
        public String getTitle() {
            return "Page";
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#getVisible()
         */
        public IUriBoolean getVisible() {
            return null;
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#setName(java.lang.String)
         */
        public void setName(String name) {
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#setSubtitle(java.lang.String)
         */
        public void setSubtitle(String subtitle) {
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#setTitle(java.lang.String)
         */
        public void setTitle(String pageTitle) {
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
         */
        public void createWidgets(ParentWindowStack parent, WidgetFactoryContext context) {
            // Widget creation and horizontal sizing are delegated to the wrapped node.
            page.createWidgets(parent, context);
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.ui.data.IPageData#canGrabHorizontalSpace()
         */
        public boolean canGrabHorizontalSpace() {
            return page.canGrabHorizontalSpace();
        }
    }
}
