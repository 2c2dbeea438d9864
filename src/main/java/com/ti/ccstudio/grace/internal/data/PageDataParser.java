/*
 * Loads a page-description XML file into a document and presents it as a page list, whether the
 * document holds several pages or is itself a single page. Each parser keeps the timestamp it was
 * created with, and PageDataCache compares that with the file's current lastModified to decide
 * whether to reuse it. When a multi-page document has no list-level name, the list labels come
 * from the first page's text before the last " - " separator, and each page keeps only the text
 * after it. A label missing from every source reads as an empty string.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.internal.parser.GepDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.IXmlDocument;
import com.ti.ccstudio.grace.ui.data.IPageData;

import java.io.File;

public class PageDataParser
implements IPageList
{
    private PageDataCache pageDataFactory;
    private String name;
    private String title;
    private String subtitle;
    private long timestamp;
    private File xmlInputFilename;
    /**
     * Null until loadPages runs, or if openXmlDocument returned null; the page accessors then
     * report no pages and the label getters return empty strings.
     */
    private IXmlDocument document;
    
    /** Used to separate the "number" from the "name", "title", or "subtitle" of *Page.xml elements */
    static final String hyphenSeparator = " - ";
    
    public PageDataParser(PageDataCache pageDataFactory, long timestamp)
    {
        this.pageDataFactory = pageDataFactory;
        
        initialize(timestamp);
    }
    
    private void initialize(long timestamp)
    {
        this.timestamp = timestamp;
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }
    
    /**
     * Package-private, so code in this package, such as PageDataCache, loads the file. Until it
     * runs, the accessors return only defaults.
     */
    void loadPages(File xmlFile, IFileLocator locator)
    {
        this.xmlInputFilename = xmlFile;
        this.document = GepDocumentFactory.openXmlDocument(this.xmlInputFilename, locator, null, false);
        if ((this.document != null) && (this.document instanceof IPageList))
        {
            IPageList pages = (IPageList)this.document;
            this.name = pages.getName();
            this.title = pages.getTitle();
            this.subtitle = pages.getSubtitle();
            // The fallback runs only when the list has no name of its own and has at least one
            // page, and it also replaces any list-level title and subtitle. For example, a first
            // page named "Intro - Setup" gives the list name "Intro", and the loop renames that
            // page "Setup".
            if (((this.name == null) || (this.name.length() == 0)) && (pages.getPageCount() > 0))
            {
                this.name = textBeforeSeparator(pages.getPage(0).getName());
                this.title = textBeforeSeparator(pages.getPage(0).getTitle());
                this.subtitle = textBeforeSeparator(pages.getPage(0).getSubtitle());
                
                // Strip the shared prefix from every page's name, title and subtitle.
                for (int j = pages.getPageCount(); j-- > 0; )
                {
                    // Pages are visited from the last index down to 0, and each gets the same
                    // stripping.
                    IPageData page = pages.getPage(j);
                    page.setName(textAfterSeparator(page.getName()));
                    page.setTitle(textAfterSeparator(page.getTitle()));
                    page.setSubtitle(textAfterSeparator(page.getSubtitle()));
                }
            }
        }
    }
    
    private static String textBeforeSeparator(String name)
    {
        if (name != null)
        {
            int sepIndex = name.lastIndexOf(hyphenSeparator);
            // Checking sepIndex > 0 leaves a separator at position 0 alone, so " - X" stays whole
            // rather than becoming an empty string; with no separator (-1) the text is also kept.
            if (sepIndex > 0)
            {
                // Keep only the part before the last separator
                name = name.substring(0, sepIndex);
            }
        }
        return name;
    }

    private static String textAfterSeparator(String name)
    {
        if (name != null)
        {
            int sepIndex = name.lastIndexOf(hyphenSeparator);
            // Splitting uses the last separator, so "A - B - C" becomes "C" here and "A - B" in
            // textBeforeSeparator.
            if (sepIndex > 0)
            {
                // Keep only the part after the last separator
                name = name.substring(sepIndex + hyphenSeparator.length(), name.length());
            }
        }
        return name;
    }

    @Override
    public String getName()
    {
        // When the document is itself a single page, the first call copies that page's name into
        // the field, and later calls reuse it.
        if ((this.name == null) && (this.document instanceof IPageData))
        {
            this.name = ((IPageData)this.document).getName();
        }
        if (this.name == null)
        {
            return "";
        }
        return this.name;
    }
    
    @Override
    public String getTitle()
    {
        // Uses the same lazy fallback to a single-page document as getName.
        if ((this.title == null) && (this.document instanceof IPageData))
        {
            this.title = ((IPageData)this.document).getTitle();
        }
        if (this.title == null)
        {
            return "";
        }
        return this.title;
    }
    
    @Override
    public String getSubtitle()
    {
        // Uses the same lazy fallback to a single-page document as getName.
        if ((this.subtitle == null) && (this.document instanceof IPageData))
        {
            this.subtitle = ((IPageData)this.document).getSubtitle();
        }
        if (this.subtitle == null)
        {
            return "";
        }
        return this.subtitle;
    }
    
    @Override
    public int getPageCount()
    {
        // A single-page document counts as one page, and a missing document counts as zero.
        if (this.document != null)
        {
            if (this.document instanceof IPageList)
            {
                return ((IPageList)this.document).getPageCount();
            }
            if (this.document instanceof IPageData)
            {
                return 1;
            }
        }
        return 0;
    }
    
    @Override
    public IPageData getPage(int pageIndex)
    {
        if (this.document != null)
        {
            if (this.document instanceof IPageList)
            {
                return ((IPageList)this.document).getPage(pageIndex);
            }
            // A single-page document answers only index 0; any other index, and a missing
            // document, give null.
            if ((this.document instanceof IPageData) && (pageIndex == 0))
            {
                return (IPageData)this.document;
            }
        }
        return null;
    }
    
    @Override
    public IPageData getFlyoutPage()
    {
        if ((this.document != null) && (this.document instanceof IPageList))
        {
            return ((IPageList)this.document).getFlyoutPage();
        }
        return null;
    }
    
    /**
     * The recorded timestamp is compared with the file's current lastModified; before loadPages
     * sets a file, the parser always reports stale.
     */
    public boolean isStale()
    {
        if (this.xmlInputFilename != null)
        {
            long lastModified = this.xmlInputFilename.lastModified();
            if (this.timestamp == lastModified)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Zeroing the timestamp makes isStale true unless the file's lastModified is also 0, which
     * File reports for a missing file.
     */
    public void setStale()
    {
        this.timestamp = 0L;
    }

    public File getFilename()
    {
        return this.xmlInputFilename;
    }
    
    public PageDataCache getFactory()
    {
        return this.pageDataFactory;
    }
}
