package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.AbstractFileLocator;
import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.RelativeToFileLocator;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriString;

import java.io.File;

/**
 * Context for file parsing to track state across file loads.  Has transient
 * data that may be forced to change for testing purposes (such as file name
 * and version number.)
 * 
 */
public abstract class ParserContext extends AbstractFileLocator
{
    /**
     * The configuration file type, determined by the file extension during
     * parsing.  Used for parse and serialization rules changes from xml to
     * gep and from gep to xml.
     */
    private FileType fileType;

    /**
     * File being parsed.  Used as the parent file if a relative path is seen.
     */
    private File filename;

    /**
     * File locator for customized use.  Used for testing purposes to bypass
     * the package resource file loading code internals.
     */
    private IFileLocator fileLocator= null;

    /**
     * Default version number is version 1, so that if it is absent, we know to
     * migrate up to latest.
     */
    public static final int latestVersionNumber = 1;
    /**
     * Defaults to the latest version, so a file with no version is not migrated.
     */
    private int version = latestVersionNumber;
    /**
     * True unless a caller turns it off, which makes absolute layout the default when none is
     * given.
     */
    private boolean absoluteLayout = true;
    /**
     * Defaults to false until setHtmlConverter is called.
     */
    private boolean isHtmlConverter;
    //file type enumeration
    enum FileType { GEP, XML, HTML, VDX, FORM, XHTML }

    /**
     * Package-private: instances come only from the create* factories below.
     */
    ParserContext(FileType type, File file)
    {
        fileType= type;
        filename= file;
    }

    /**
     * Whether a file should be serialized with gep rules.
     */
    public boolean isGepFile()
    {
        if(fileType== FileType.GEP) return true;
        return false;
    }

    /**
     * Whether a file should be parsed/serialized with default xml rules.
     * This method may return true if, for instance, an xml configuration file
     * is loaded, but {@link #isGepFile()} returns false for the same file.
     */
    public boolean isXmlFile()
    {
        if(fileType== FileType.XML) return true;
        return false;
    }

    /**
     * Whether a file should be export with html serialization rules.  Some
     * elements (such as forms) change serialization behavior when handling
     * html output.
     */
    public boolean isHtmlFile()
    {
        // XHTML counts as HTML too; use isXHtmlFile to tell the two apart.
        if(fileType== FileType.HTML || fileType== FileType.XHTML) return true;
        return false;
    }

    /**
     * Whether a file should be export with xhtml serialization rules.
     */
    public boolean isXHtmlFile()
    {
        if(fileType== FileType.XHTML) return true;
        return false;
    }

    /**
     * Whether a file should be export with visio serialization rules.
     * Individual widgets can check to see if an export is for html or visio
     * output and change the export behavior accordingly.
     */
    public boolean isVisioFile()
    {
        if(fileType== FileType.VDX) return true;
        return false;
    }

    /**
     * Whether a file should be export with form string parsing rules.
     */
    public boolean isFormString()
    {
        if(fileType== FileType.FORM) return true;
        return false;
    }

    /**
     * Set the filetype to something new, so that the parser context can be
     * reused on a load of a different file type. 
     */
    void setFileType(FileType type)
    {
        // Changes what every is*File check returns, but the context keeps its concrete class.
        fileType= type;
    }

    /**
     * Creates a parser context enabled for Grace Editor file serialization
     * and deserialization.
     */
    public static ParserContext createGepContext(File file)
    {
        // GEP, XML and FORM contexts share XmlParserContext and differ only in file type.
        return new XmlParserContext(FileType.GEP, file);
    }

    /**
     * Creates a parser context load information for XML file serialization
     * and deserialization.
     */
    public static ParserContext createXmlContext(File file)
    {
        return new XmlParserContext(FileType.XML, file);
    }

    /**
     * Creates a parser context load information for HTML file serialization
     * and deserialization.
     */
    public static ParserContext createHtmlContext(File file)
    {
        // HTML and XHTML share HtmlParserContext.
        return new HtmlParserContext(FileType.HTML, file);
    }

    /**
     * Creates a parser context enabled for XHTML file serialization
     * and deserialization.
     */
    public static ParserContext createXHtmlContext(File file)
    {
        return new HtmlParserContext(FileType.XHTML, file);
    }

    /**
     * Creates a parser context enabled for Visio file serialization.
     */
    public static ParserContext createVisioContext(File file)
    {
        return new VisioParserContext(file);
    }

    /**
     * Creates a parser context enabled for Form file serialization.
     */
    public static ParserContext createFormContext(File file)
    {
        return new XmlParserContext(FileType.FORM, file);
    }

    /**
     * Get the filename being parsed.
     * 
     * @return the filename.  Can be null if information about a file is not
     *      known.
     */
    public File getFilename()
    {
        return filename;
    }

    /**
     * Set the filename being parsed.  Also used for unit testing to set a
     * relative path location (since there will not be a file to reference!)
     */
    public void setFilename(File file)
    {
        filename= file;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.data.AbstractFileLocator#getAbsolutePath(java.io.File)
     */
    @Override
    public File getAbsolutePath(File relativeFile)
    {
        // Lookup order: a custom locator, then relative to the parsed file, then the JVM working
        // directory.
        if(fileLocator!=null)
            return fileLocator.getAbsolutePath(relativeFile);
        if(filename!=null)
            return RelativeToFileLocator.getAbsoluteFile(relativeFile, filename);
        return relativeFile.getAbsoluteFile();
    }

    /**
     * Set the mocked file locator to load files through if necessary
     */
    public void setFileLocator(IFileLocator locator)
    {
        fileLocator= locator;
    }

    /**
     * Set the version number for the configuration that is being parsed.  This
     * can change during a parse (from 1 to latest), so the nested elements get
     * the latest version.
     */
    public void setVersionNumber(int version)
    {
        // No range check; any value is stored as given.
        this.version= version;
    }

    /**
     * Get the version number for the configuration that is being parsed.
     * When this value is set to {@link #latestVersionNumber}, it indicates
     * that the file being loaded is in the latest version, so that it is
     * not necessary to check migration of older property values.
     */
    public int getVersionNumber()
    {
        return version;
    }

    /**
     * Convert an attribute (and optional value) into an attribute string.
     * Overload this in subclasses to change the result.
     * @param attributeName the name of the attribute.  If this method
     *      it is called, this value must be non-null.
     */
    public abstract String toAttributeString(String attributeName, Object value);

    /**
     * Set the widget id for an element as it is being serialized. Widget ids
     * are used to set the font information properly for html serialization.
     * @param id the widget id for the active widget
     * @param ensureUnique whether a number is appended to the id when it
     *      was set before.
     */
    public abstract void setWidgetId(String id, boolean ensureUnique);

    /** 
     * Get whether absolute layout should be used if no layout given.
     * @return Whether absolute layout should be used if no layout given.
     */
    boolean isAbsoluteLayout()
    {
        return absoluteLayout;
    }

    /**
     * Set whether absolute layout should be used if no layout given.
     */
    void setAbsoluteLayout(boolean flag)
    {
        this.absoluteLayout = flag;
    }

    /**
     * Push the thisPointer register, returning the previous register for
     * later restoring with {@link #popThisPointerContext(Object)}.
     */
    Object pushThisPointerContext(IUriString newReference)
    {
        // The base class keeps no state here, so pop is handed null and does nothing.
        return null;
    }

    /**
     * Pops the thisPointer register, restoring the thisPointer
     * stored on the previous level.
     */
    void popThisPointerContext(Object oldValue)
    {
    }

    /**
     * Register a widget id for the currently active widget binding expression.
     */
    void registerWidgetBinding(String id, IUriEnumeration bindings)
    {
    }
    
    public  void setHtmlConverter(boolean isHtmlConverter){
    	this.isHtmlConverter = isHtmlConverter;
    }
    
    public boolean isHtmlConverter() {
    	return isHtmlConverter;
    }

    /**
     * Gets the number of warnings produced as you walk a tree of elements.
     * <p>
     * This count does not include errors.
     *
     * @return the number of warnings
     */
    public int getWarningCount()
    {
    	// The base class counts no warnings.
    	return 0;
    }
}
