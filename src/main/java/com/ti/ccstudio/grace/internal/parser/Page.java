package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.actions.ReloadPageAction;
import com.ti.ccstudio.grace.ui.actions.ViewPageSourceAction;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelComposite;
import com.ti.ccstudio.grace.ui.widgets.ColorRegistry;
import com.ti.ccstudio.grace.ui.widgets.FontRegistry;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page (Form) element implementation.
 * 
 */
class Page extends AbstractPage
{
    private IUriString bitmap;
    protected File sourceFile;

    protected static final String BITMAP = "bitmap"; //$NON-NLS-1$
    protected static final String DPI = "DPI"; //$NON-NLS-1$
    protected static final int DEFAULT_DPI= 96;
    /**
     * 0 means the page sets no DPI. getDPI then reports DEFAULT_DPI.
     */
    protected int dpi= 0;

    protected static final int HIMETRIC_DPI = 2540;
    static IXmlDocumentElementFactory factory = new Factory();

    /**
     * Scale the widgets to the monitor resolution: relative to the page's
     * own DPI when one is set, otherwise relative to the 'normal' 96 dpi
     * if the form doesn't use a bitmap containing an image.
     */
    private void setDPI(final Composite composite, WidgetFactoryContext context)
    {
        // Examples: page DPI 96 on a 144 dpi monitor gives scale 1.5. No page DPI on a 120 dpi
        // monitor with a scalable page gives 1.25. With no page DPI, no scale is set when the
        // monitor is 96 dpi or the page is not scalable.
        int monitorDpi= composite.getDisplay().getDPI().x;
        if(dpi!=0)
            context.setScale(monitorDpi/ (float)dpi);
        else if(monitorDpi!= DEFAULT_DPI && isScalable())
            context.setScale(monitorDpi/ (float)DEFAULT_DPI);
    }

    /**
     * Adds all of the widgets associated with this page
     * @param parent Parent window to contain all of the widgets
     * @param context Widget construction context specification
     */
    @Override
    public void createWidgets(ParentWindowStack parent,
            WidgetFactoryContext context)
    {
        //this makes sure keystrokes are always for the composite, and
        //don't make it to any visible textbox
        parent.getParent().addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseDown(MouseEvent e)
                {
                    ((Composite) e.widget).forceFocus();
                }
            });
        // The form widgets go into a new FormLayout child composite, not straight into the parent.
        Composite composite= context.getToolkit().createComposite(parent.getParent());
        composite.setLayout(new FormLayout());

        // The scale is set before any child widget is built at 426, so they all use it.
        setDPI(composite, context);
        context.setFontRegistry(new FontRegistry(composite));
        context.setColorRegistry(new ColorRegistry(composite));
        context.setImageRegistry(new ImageRegistry(composite));
        // ModelComposite takes the image registry, so the registries must be set first.
        ModelComposite mComposite= new ModelComposite(composite, context.getModelContext(), context.getFileLocator(), context.getImageRegistry());
        if(WidgetFactoryContext.isGraceDevToolsEnabled())
        {
            // Dev actions are added before the popup menu is installed at 420, so they appear in
            // it.
            context.getContextMenuActions().add(new ViewPageSourceAction(sourceFile));
            if(context.getReloadListener()!=null)
                context.getContextMenuActions().add(new ReloadPageAction(context.getReloadListener(), sourceFile));
        }
        mComposite.addPopupContextMenu(context.getContextMenuActions(),
                context.getContextMenuHandler());
        if(bitmap!=null)
            mComposite.addBitMap(0, 0, 0, 0, null, null, null, bitmap, null, null, context.getBindingContext());
        // The hotlink container is set before children are created so they can register with it.
        context.setHotlinkContainer(mComposite);
        //create all of the actual form widgets
        super.createWidgets(new ParentWindowStack(composite), context);
        // Runs after all children exist.
        mComposite.refreshBackgroundImage();
        return;
    }

    /**
     * Create a page.  This is protected, so that only the parse method
     * will ever instantiate one.
     */
    protected Page(String title)
    {
        super(title);
        // Initial capacity only; the list grows as children are added.
        children= new ArrayList<IXmlDocumentElement>(5);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractPage#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException
    {
        super.parseAttributes(attributes, context);
        bitmap= UriString.asImageFile.getAttribute(BITMAP, null, new String[] { "image" }, false, attributes); //$NON-NLS-1$
        Validator.asString.getAttribute("flyout", null, null, false, attributes); //$NON-NLS-1$
        // The default "0" means no DPI given, and leaves scaling to setDPI.
        dpi = (int) Validator.asInteger.getAttribute(DPI, "0", attributes);
        UriString.asReference.getAttribute("link", null, attributes); //$NON-NLS-1$
        //embedded forms get their child by reference, not by nesting...
        IUriString href= UriString.asFile.getAttribute("href", null, new String[] { "instance" }, true, attributes); //$NON-NLS-1$//$NON-NLS-2$
        // The Instance child is parsed from the same attribute map as the page.
        if(href!=null)
        {
            //create an instance page element to represent the href attribute.
            Instance child= new Instance();
            child.parseAttributes(attributes, context);
            addChild(child);
        }
        // Kept for the view-source and reload actions added in createWidgets.
        sourceFile= context.getFilename();
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractPage#dereference(org.eclipse.swt.widgets.Composite, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    public IPageData dereference(Composite parent, WidgetFactoryContext context)
    {

        // An Instance result is returned at once when it is the only child or is an ErrorPage;
        // otherwise the scan continues. The first Html child gets the page scale and its result is
        // returned. With neither, the base dereference runs.
        for(IXmlDocumentElement element : children)
        {
            if(element instanceof Instance)
            {
                IPageData result= ((Instance) element).dereference(parent, context);
                if(children.size()== 1 || result instanceof ErrorPage)
                    return result;
            }
            else if(element instanceof Html)
            {
                setDPI(parent, context);
                return ((Html) element).dereference(parent, context);
            }
        }
        return super.dereference(parent, context);
    }

    /**
     * We need to scale the form UNLESS it uses a bitmap or contains
     * a bitmap that is not scalable.
     */
    private boolean isScalable()
    {
        // Not scalable if any Bitmap child reports it cannot scale, or if the page has its own
        // bitmap.
        for(IXmlDocumentElement child : children)
            if(child instanceof Bitmap)
                if(!((Bitmap)child).isScalable())
                    return false;
        return (bitmap==null);
    }

    /**
     * Get the page's DPI, or the default DPI when none is set.
     */
    public int getDPI()
    {
        return (dpi==0) ? DEFAULT_DPI : dpi;
    }

    /**
     * Set the page's DPI; 0 means none is set.
     */
    public void setDPI(int dpi)
    {
        this.dpi= dpi;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractPage#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder s, ParserContext context)
    {
        super.addAttributesStrings(s, context);
        // DPI and bitmap are written only for non-HTML output, and DPI only when one was set.
        if(!context.isHtmlFile())
        {
            if(dpi!=0)
                s.append(context.toAttributeString(DPI, Integer.toString(dpi)));
            s.append(context.toAttributeString(BITMAP, bitmap));
        }
    }

    /**
     * Get the bitmap attribute.
     */
    public IUriString getBitmap() { return bitmap; }

    /**
     * Set the bitmap attribute.
     */
    public void setBitmap(IUriString bitmap)
    {
        this.bitmap= bitmap;
    }
    
    @Override
    public void validate(ParserContext context) throws XMLParseException {
    	// Validate form children
    	if (children.size() > 1) {
    		for (IXmlDocumentElement child : children) {
    			if ((child instanceof Html) || (child instanceof Instance)) {
    				StringBuffer errorMessage = new StringBuffer();
    				errorMessage.append("<form><p>");
    				errorMessage.append("The &lt;");
    				errorMessage.append(this.getTagName());
    				errorMessage.append("&gt; element may contain only a single &lt;");
    				errorMessage.append(child.getTagName());
    				errorMessage.append("&gt; child.  Please remove this child, or remove all the other children.");
    				errorMessage.append("</p></form>");
    				throw new XMLParseException(errorMessage.toString());
    			}
    		}
    	}
    	
    	// Validate other element attributes and children
    	super.validate(context);
    }

    @Override
    public String toXmlString(String indentation, 
                              StringBuilder header, 
                              ParserContext context) {
        if (context.isHtmlFile()) {
        	// Save the children in the HTML file
        	if ((children.size() != 1) || (!(children.get(0) instanceof Instance))) {
        		try {	
        			File fileName = new File(context.getFilename().getParentFile(), getHtmlSourceFilename(context.getFilename()));
        			StringBuilder  body = new StringBuilder();
        			String         html;
        			String         styles      = null;
        			String         javaScripts = null;
        			
        			// A fresh context per file, so styles, scripts and bindings gather only this
        			// page's content.
        			ParserContext  htmlContext = ParserContext.createHtmlContext(fileName);
        			
        			html = getTagBody("\t", body, htmlContext);
        			
        			if (htmlContext instanceof HtmlParserContext) {
        				styles      = ((HtmlParserContext) htmlContext).getStyles();
        				javaScripts = ((HtmlParserContext) htmlContext).getJavaScript();
        			}

        			// Update the HTML file
        			HtmlDocumentFactory.copyTemplateFile(body.toString(), 
        					                             styles, 
        					                             javaScripts, 
        					                             html, 
        					                             fileName,
        					                             getTitle());
        			
        			if (htmlContext instanceof HtmlParserContext) {
        				// The bindings go beside the HTML file, e.g. page.html gives page.json.
        				String filename = fileName.getPath().replace(".html", ".json");
        				try (FileWriter writer = new FileWriter(new File(filename))) {
        					writer.write(((HtmlParserContext) htmlContext).getJsonBindings(true));
        					writer.flush();
        				}
        			}
        		}
        		catch (IOException ioException) {
        			// the callers of the export report the failure
        			throw new UncheckedIOException(ioException);
        		}
        	}
        	
        	AbstractControl.toDojoStringHelper("A", getPageName(), header, context);
            StringBuilder s= new StringBuilder(indentation);
            s.append("<td style=\"width: 1px; height: 1px;\"><a class=\"pagelink\" target=\"linksFrame\" onclick=\"grace.activePage.set(this);\"");
            // The search starts after the onclick written above, so only an onclick added by
            // addAttributesStrings is removed. The removal runs from its leading space through its
            // closing quote.
            int start= s.length();
	        addAttributesStrings(s, context);
	        // drop any further onclick attribute, keeping the one above
	        int i = s.indexOf(" onclick=\"", start);
	        if(i>0)
	            s.replace(i, s.indexOf("\"", i+" onclick=\"".length())+1, "");
            s.append(">");
    	    s.append("</a></td>");
    	    return s.toString();
        }
        // Save the children in the Grace file
        return super.toXmlString(indentation, header, context);
    }
    
    @Override
    protected String getTagBody(String  indentation,
    		                    StringBuilder header, 
    		                    ParserContext context) {
    	context.toAttributeString(Page.DPI, getDPI());
    	return super.getTagBody(indentation, header, context);
    }

    /**
     * Factory for the page XML document element.
     * 
     */
    protected static class Factory extends AbstractPage.Factory
    {
        /**
         * Adds instance, color and html to the control elements a page may hold.
         */
        protected Factory()
        {
            //all page like items may contain controls
            addXmlElementFactory("control", Control.factory); //$NON-NLS-1$
            addXmlElementFactory("instance", Instance.factory); //$NON-NLS-1$
            addXmlElementFactory("color", Color.factory); //$NON-NLS-1$
            addXmlElementFactory("html", Html.factory); //$NON-NLS-1$
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String name)
        {
            // The element name becomes the page title.
            return new Page(name);
        }
    }
}
