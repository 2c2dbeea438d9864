package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.ChainedFileLocator;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.internal.data.PageDataParser;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelReloadableFile;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * Instance provides a rectangular space for embedding another GUI
 * definition.
 */
class Instance extends AbstractXmlNode implements DisposeListener
{
    private IUriString href;

    //The alt text is the same as href in that it specifies a graphical page to
    //show.  It is used when the page given by href can't be shown.
    private IUriString alt;

    //used to keep track of the href file bound to each widget that shows
    //this instance
    private HashMap<Widget, ModelReloadableFile> hrefBindings;

    //Cache of parsed page files, holding a single entry.
    private PageDataCache pageDataFactory = new PageDataCache(1);

    // Static Constants
    /**
     * The xml attribute names for Instance.
     */
    static protected final String HREF = "href"; //$NON-NLS-1$
    static protected final String ALT = "alt"; //$NON-NLS-1$

    /**
     * Factory for creating Instance objects.
     */
    static final IXmlDocumentElementFactory factory = new Factory();
    protected static class Factory extends AbstractXmlNode.Factory
    {
        /**
         * Creates a new Instance object.
         */
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tagName)
        {
            //Create an empty Instance object
            return new Instance();
        }
    }

    /**
     * Creates an Instance object.
     */
    Instance()
    {
        // Keyed by widget so one Instance can be shown under several parents, each with its own
        // file binding.
        hrefBindings = new HashMap<Widget, ModelReloadableFile>();
    }

    //see parent
    @Override
    public void parseAttributes(AttributeMap attributes,
        ParserContext parserContext) throws XMLParseException
    {
        // Get the file of the page to reference; alt is optional but, if it
        // is a URI, it must be a file
        href = UriString.asFile.getAttribute(HREF,
            "<required>", attributes);
        // Null when alt is absent. As in <img>, a plain path passes, and only a URI with a scheme
        // other than "file:" is rejected.
        alt = UriString.asFile.getAttribute(ALT, null, attributes);
        if (alt != null)
        {
            String altText = alt.toString();
            if (!UriUtility.isFile(altText) && UriUtility.isURI(altText))
            {
                StringBuilder msg = new StringBuilder();
                msg.append(attributes.composeInvalidAttributeErrMsg(ALT));
                msg.append("  To be honest, I was expecting it to start " +
                    "with \"")
                    .append("file:").
                    append("\".");
                throw new XMLParseException(msg.toString());
            }
        }
    }

    //see parent
    @Override
    protected void addAttributesStrings(StringBuilder buffer,
        ParserContext context)
    {
        // Only href and alt are written here; the parent's addAttributesStrings is not called.
        buffer.append(context.toAttributeString(HREF, href));
        buffer.append(context.toAttributeString(ALT, alt));
    }

    /**
     * Returns the page to show inside this instance.
     * If the primary file is missing or broken, the secondary file
     * is used instead when given.
     */
    IPageData getReferencedPage(ModelReloadableFile primary,
        ModelReloadableFile secondary, WidgetFactoryContext factoryContext)
    {
        // A null file means validation is still running. In that case a placeholder page is
        // returned instead of an error.
        File primaryFile = primary.getFile();

        // The file isn't known until validation has completed.
        if (primaryFile == null)
        {
            //Indicate that files are loading
            return new MessagePage("Waiting for validation to complete ...");
        }

        //If the primary file points to something that doesn't exist, then use
        //the secondary file.
        if ((secondary != null) && !primaryFile.exists())
        {
            // The secondary is passed with a null fallback, so there is at most one fallback step
            // and the recursion cannot repeat.
            return getReferencedPage(secondary, null, factoryContext);
        }

        //Create the file locator for this other gui.
        try
        {
            ModelFileLocator secondaryContext = new ModelFileLocator(
                primaryFile, factoryContext.getModelContext());

            //We're referencing a page that is inside a different file.  Get
            //access to a copy of this page.
            PageDataParser secondaryPageFactory = pageDataFactory.getParser(
                primaryFile, secondaryContext);
            // A missing parser and a file with zero pages are both treated as a broken file. The
            // exception sends control to the catch block, where the secondary is tried.
            if ((secondaryPageFactory == null) ||
                (secondaryPageFactory.getPageCount() <= 0))
            {
                throw new XMLParseException(composeNoPagesErrMsg());
            }

            //When referencing a page within another file, use that file's
            //locator first and fall back to the current one.
            IFileLocator mainGuiLocator = factoryContext.getFileLocator();
            // The referenced file's locator is searched first, then the current one. The context's
            // locator is replaced here and is not restored in this method, so later widget
            // creation in the same context sees the chained locator.
            IFileLocator secondaryGuiLocator =
                new ChainedFileLocator(secondaryContext, mainGuiLocator);
            factoryContext.setFileLocator(secondaryGuiLocator);

            //Obtain the first page for this file.  Note this takes an index
            //starting from 0 instead of a name.
            return secondaryPageFactory.getPage(0);
        }

        //The primary file is broken.  If secondary file exists, then
        //switch to it instead.
        catch (XMLParseException exception)
        {
            if (secondary != null)
            {
                // Only XMLParseException leads to the fallback; any other exception propagates to
                // the caller.
                return getReferencedPage(secondary, null, factoryContext);
            }

            //If no secondary file exists, then return an error page.
            return new ErrorPage(primaryFile, exception);
        }
    }

    /**
     * Returns the page for this instance using dereferencing rules.
     */
    IPageData dereference(Composite parent, WidgetFactoryContext factoryContext)
    {
        // Get access to the page for this instance
        IPageData instancedPage = null;
        // An existing binding for this parent is reused. The dispose listener is registered only
        // once per parent, when its first binding is made.
        ModelReloadableFile primaryFile = hrefBindings.get(parent);
        if (primaryFile == null)
        {
            primaryFile = new ModelReloadableFile(factoryContext, href);
            parent.addDisposeListener(this);
            hrefBindings.put(parent, primaryFile);
        }
        ModelReloadableFile secondaryFile = null;
        if (alt != null)
        {
            // The secondary binding is rebuilt on every call and disposed before this method
            // returns.
            secondaryFile = new ModelReloadableFile(factoryContext, alt);
        }
        instancedPage = getReferencedPage(primaryFile, secondaryFile,
            factoryContext);
        if (instancedPage != null)
        {
            // The page found gets its own dereference pass against the same parent and context.
            instancedPage = instancedPage.dereference(parent, factoryContext);
        }

        //Dispose of the secondary file; only the primary file stays bound
        //to the widget.
        if (secondaryFile != null)
        {
            // Only the primary binding is stored in hrefBindings, so widgetDisposed never has to
            // release the secondary.
            secondaryFile.dispose();
        }
        return instancedPage;
    }

    /**
     * Returns the xml error message for a file that has no pages in it.
     */
    private String composeNoPagesErrMsg()
    {
        StringBuilder errString = new StringBuilder();
        errString.append("The file \"").append(href)
            .append("\" does not appear to have any graphical pages defined in " +
                "it.  I was expecting to find at least one <page> definition.");
        return errString.toString();
    }

    /**
     * Creates GUI widgets contained in this instance.
     */
    @Override
    public void createWidgets(ParentWindowStack parents,
        WidgetFactoryContext factoryContext)
    {
        IPageData page =
            dereference(parents.getParent(), factoryContext);
        page.createWidgets(parents, factoryContext);
    }

    /**
     * Releases the file bound to a widget when that widget is disposed of.
     */
    public void widgetDisposed(DisposeEvent e)
    {
        // The binding is removed before it is disposed, so each binding is released once. A later
        // dereference on the same key creates a fresh binding.
        ModelReloadableFile fileBinding = hrefBindings.remove(e.widget);
        if (fileBinding != null)
        {
            fileBinding.dispose();
        }
    }

    /**
     * Returns the reference to this instance's file.
     */
    IUriString getHref()
    {
        return href;
    }

    /**
     * Returns null when no alt attribute was given.
     */
    IUriString getAlt()
    {
        return alt;
    }

    /**
     * Produce the text representing this node and its children as XML.
     * In an html file the instance is shown in an iframe.
     */
    @Override
    public String toXmlString(String indent, StringBuilder javaScriptBuffer,
        ParserContext context)
    {
        if (context.isHtmlFile())
        {
            //Check to see if the src is bound, if it is then add javascript
            //function in order to change the source when the value changes
            boolean bindedUri = UriUtility.isValue(href.toString());
            // A bound href (a value: URI) gets JavaScript that moves the iframe whenever the value
            // changes. An unbound href gets a fixed src instead.
            if (bindedUri)
            {
                StringBuilder jsFunction = new StringBuilder();
                jsFunction.append("\t\tvar onPageLocationChanged = function(newPageLocation) {\n");
                jsFunction.append("\t\t\tgrace.activePage.setIFrameLocation(\"linksFrame\", newPageLocation);\n");
                jsFunction.append("\t\t\treturn newPageLocation;\n");
                jsFunction.append("\t\t}\n");

                //Add this javascript to the page load
                ((HtmlParserContext)context).addJavaScript(
                    jsFunction.toString());
                // "linksFrame" must match the id in the JavaScript above and on the iframe element
                // written below.
                context.setWidgetId("linksFrame", false);

                //Add an inPreProcessingFunction so that the src value is
                //updated if the binded value is changed.
                ((HtmlParserContext)context).addJsonOption(
                    "inPreProcessingFunction", "onPageLocationChanged");

                context.toAttributeString("link", href);
            }
            StringBuilder buffer = new StringBuilder(indent);

            buffer.append("<div style=\"position:fixed; left:0; top:0; width: 100%; height: 100%;\">");
            buffer.append("\n");

            buffer.append(indent).append("\t");
            buffer.append("<iframe name=\"linksFrame\" id=\"linksFrame\" frameborder=\"no\"");
            // A bound href gets no src attribute; its location is set through
            // onPageLocationChanged.
            if (!bindedUri)
            {
                buffer.append(context.toAttributeString("src", href));
            }

            buffer.append(" >");
            buffer.append("</iframe>");
            buffer.append("\n");

            buffer.append(indent).append("</div>");
            return buffer.toString();
        }
        // Output that is not html falls back to the generic serialization, which uses
        // addAttributesStrings.
        return super.toXmlString(indent, javaScriptBuffer, context);
    }
}
