package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image element.  It creates no widget of its own; instead it
 * provides an image through createImage().
 */
class Img extends AbstractXmlNode
{
    // XML tag and attribute names
    protected static final String HREF = "href"; //$NON-NLS-1$
    protected static final String ALIGN = "align"; //$NON-NLS-1$
    protected static final String ALT = "alt"; //$NON-NLS-1$

    // The href attribute value as it appears in the xml document.
    private String href;

    // The align attribute value as it appears in the xml document.
    private String align;

    //The alt text
    private String alt;

    //The actual source.  This is always the same as href if the file
    //specified by href exists.  If the file specified by href doesn't exist,
    //then it's the same as alt if alt specifies a file that exists.
    private String foundHref;

    /**
     * Factory for creating Img objects.
     */
    static IXmlDocumentElementFactory factory = new Factory();
    private static class Factory extends AbstractXmlNode.Factory
    {
        /**
         * Creates a new Img object.
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName)
        {
            //Create an empty Img object
            return new Img();
        }
    }

    /**
     * Private so that instances come only from the factory.
     */
    private Img()
    {
    }

    /**
     * Because an img doesn't have a widget, it creates none.
     */
    @Override
    public void createWidgets(ParentWindowStack parents,
        WidgetFactoryContext factoryContext)
    {
    }

    //see parent
    @Override
    protected void parseAttributes(AttributeMap attributes,
        ParserContext parserContext) throws XMLParseException
    {
        super.parseAttributes(attributes, parserContext);

        href = Validator.asString.getAttribute(HREF,
            "<required>", attributes);
        align = Validator.asString.getAttribute(ALIGN, null,
            attributes);
        alt = Validator.asString.getAttribute(ALT, null, null,
            false, attributes);

        //If href or alt are URIs, they must start with "file:"
        if (!UriUtility.isFile(href) && UriUtility.isURI(href))
        {
            // A plain path such as images/icon.gif is not a URI and passes this check. Only URIs
            // with a scheme other than "file:" are rejected.
            attributes.throwValidationException("I do not recognize the " +
                "href in <img>.  To be honest, I was expecting it to begin " +
                "with \"file:\";  for example, <img href=\"file:images/" +
                "icon.gif\"/>.");
        }
        // An empty alt counts as absent, both here and in the fallback below.
        if ((alt != null) && !alt.equals("") && !UriUtility.isFile(alt) &&
            UriUtility.isURI(alt))
        {
            attributes.throwValidationException("I do not recognize the " +
                "alt attribute in <img>.  To be honest, I was expecting it " +
                "to begin with \"file:\";  for example, <img href=\"...\" " +
                "alt=\"file:images/icon.gif\"/>.");
        }

        //Verify that the href attribute points to a file that exists
        //If "file:" was
        //specified then UriUtility.getPath strips "file:" away.
        foundHref = null;
        // The href wins whenever its file exists. The alt is consulted only when the href file is
        // missing, so an alt that points to a missing file is never reported while the href
        // exists.
        if (parserContext.getAbsolutePath(
            UriUtility.getPath(href)).exists())
        {
            foundHref = href;
        }
        else
        {
            if ((alt != null) && (alt.length() > 0))
            {
                //If alt was specified then it must exist.  Otherwise,
                //throw an exception.
                if (!parserContext.getAbsolutePath(
                    UriUtility.getPath(alt)).exists())
                {
                    // This reports the missing alt path, not the href. It is thrown directly
                    // instead of going through attributes.throwValidationException.
                    throw new XMLParseException(parserContext
                        .composeFileNotFoundErrMsg(UriUtility
                        .getPath(alt)));
                }
                foundHref = alt;
                // The return skips the missing-href report below, because the alt stands in for
                // it.
                return;
            }
            //Report the missing href file.
            attributes.throwValidationException(parserContext
                .composeFileNotFoundErrMsg(UriUtility.getPath(href)));
        }
    }

    //see parent
    @Override
    protected void addAttributesStrings(StringBuilder buffer,
        ParserContext context)
    {
        super.addAttributesStrings(buffer, context);

        buffer.append(context.toAttributeString(ALIGN, align));
        // The resolved foundHref is written, not the raw href. After a fallback the output names
        // the alt file, and the alt itself is never written.
        buffer.append(context.toAttributeString(HREF, foundHref));
    }

    /**
     * Returns the href that was found for this image.
     * The href refers to the file on disk.
     */
    String getHref()
    {
        return foundHref;
    }

    /**
     * Returns the image to use for this icon.
     * Create an image using the given file locator.
     */
    Image createImage(IFileLocator locator)
    {
        // This relies on parseAttributes having set foundHref. Each call builds a new SWT Image,
        // which the caller owns and must dispose.
        URL imageUrl = locator.getAbsoluteURL(
            UriUtility.getPath(foundHref));
        return ImageDescriptor.createFromURL(imageUrl).createImage();
    }
}
