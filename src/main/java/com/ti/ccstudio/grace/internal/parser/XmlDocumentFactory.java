package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.data.ProgressMonitorInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/*
 * A IXmlDocumentFactory that supports factories for many IXmlDocumentElement.
 */
public class XmlDocumentFactory implements IXmlDocumentFactory {
	
	/**
	 * Pairs a root factory with the file type recorded on the context when that root element is
	 * matched.
	 */
	private static class Pair {
		private IXmlDocumentElementFactory factory;
		private ParserContext.FileType fileType;
		
		private Pair(IXmlDocumentElementFactory factory, ParserContext.FileType fileType) {
			this.factory = factory;
			this.fileType = fileType;
		}
	}
	
	private HashMap<String, Pair> factories;
	
	public XmlDocumentFactory() {
		factories = new HashMap<String, Pair>();
	}
	
	/** Registers a data factory with this document factory for the specified element.
	 * 
	 * @param elementName the element name
	 * @param fac the data factory that can create the appropriate
	 * 	IXmlDocumentElement for the specified element name
	 * @param fileType the file type of documents with this root element
	 */
	void addDocumentType(String elementName, IXmlDocumentElementFactory fac, ParserContext.FileType fileType) {
		// Registering the same element name again replaces the earlier entry.
		factories.put(elementName, new Pair(fac, fileType));
	}
	
	private String composeUnknownRootErrMsg(String name) {
		StringBuilder buf = new StringBuilder();
		buf.append("<form><p>I do not recognize this document.  The root element &lt;");
		buf.append(name);
	    buf.append("&gt; is unknown.  The root element must be one of the following:</p>");
	    
	    // Names are listed in HashMap order, not in registration order.
	    Set<String> rootElementNames = factories.keySet();
	    
	    String rootElemName;
    	Iterator<String> i = rootElementNames.iterator();
        while(i.hasNext()) {
        	rootElemName = i.next();
        	buf.append("<li indent =\"25\" bindent=\"10\">&lt;");
        	buf.append(rootElemName);
        	buf.append("&gt;</li>");
        }
	    
	    buf.append("</form>");
	    
		return buf.toString();
	}
	
	public static void exportToFile( 
			IXmlDocument doc, ParserContext context) throws IOException {
        
        File absPath = context.getAbsolutePath(context.getFilename());
        // The declaration states UTF-8 to match the writer's charset. Any existing file at the
        // context's absolute path is overwritten.
        try (FileWriter fw = new FileWriter(absPath, StandardCharsets.UTF_8)) {
			
			fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
			fw.write(((IXmlDocumentElement)doc).toXmlString("", new StringBuilder(), context));
			
			fw.flush();
		}
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentFactory#getFactory(java.lang.String, com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
    public IXmlDocumentElementFactory getFactory(String elementName, AttributeMap attrMap, 
			IXmlDocumentElement elem, ParserContext context)
			throws XMLParseException {
    	// An unknown root name, or one registered with a null factory, throws with the list of
    	// known roots. On a match, the context's file type is set as a side effect.
    	Pair pair = factories.get(elementName);
    	IXmlDocumentElementFactory factory = pair == null ? null : pair.factory;
		if (factory != null) {
			context.setFileType(pair.fileType);
			return factory;
		} else {
    		String msg = composeUnknownRootErrMsg(elementName);
			throw new XMLParseException(msg);
		}
	}
	
    /** Attempts to open an XML file.
     * 
     * @param file The file to open.
     * @param rootFactory The root factory for producing the contents of the file
     * (XML document)
     * @param context The parser context.
     * @param progressMonitor The progress monitor, or <code>null</code>.
     * @param monitorDisplay The progress monitor text, or <code>null</code> for a default.
     */
    protected static IXmlDocument openXmlDocument(File file, IXmlDocumentFactory rootFactory,
    		final ParserContext context, IProgressMonitor progressMonitor, String monitorDisplay) {
        try {
            InputStream fin = null;
            try {
                // read the file into grace
                fin = new FileInputStream(file);
                if ( progressMonitor != null ) {   // set up progress monitor
                    // Uses the file length as the monitor's total.
                    fin = new ProgressMonitorInputStream(
                    		fin, progressMonitor, file.length(),
                            monitorDisplay == null ? "Reading XML file" : monitorDisplay
                    );
                }
                InputSource iS = new InputSource(fin);
                XMLReader reader = XMLReaderFactory.createXMLReader();
                // don't resolve external entities or DTDs
                try {
                	// A parser that rejects one of these features keeps its default for it, and
                	// parsing goes on.
                	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                	reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (SAXException featureException) {
                	// feature not supported by this parser
                }
                reader.setErrorHandler(new ErrorHandler() {
                	
					@Override
					public void fatalError(SAXParseException exception) throws SAXException {
					}
					
					@Override
					public void error(SAXParseException e) throws SAXParseException {
						// Non-fatal errors abort the parse. Warnings are only printed to standard
						// output.
						throw e;
					}
					
					@Override
					public void warning(SAXParseException e) throws SAXParseException {
						System.out.println("** Warning, line " + e.getLineNumber() + ", uri " + e.getSystemId());
						System.out.println("   " + e.getMessage());
					}
				});
                XmlContentHandler handler = new XmlContentHandler(rootFactory, context);
                reader.setContentHandler(handler);
                
                reader.parse(iS);
                return handler.getRootElement();
            } catch (SAXParseException e) {
            	// Caught before SAXException, which it extends, so the line and column from SAX
            	// are kept.
            	throw new XMLParseException(e.getLocalizedMessage(), e.getLineNumber(), e.getColumnNumber());	// only use XMLParseException's
            } catch (SAXException e) {
            	// Unwraps the exception thrown by XmlContentHandler so its message and position
            	// survive.
            	if (e.getException() instanceof XMLParseException) {
            		throw (XMLParseException)e.getException();
            	} else {
                	throw new XMLParseException(e.getLocalizedMessage());
            	}
            } finally {
                // The stream is closed on every path, including a user cancel.
                if (fin != null) fin.close();
            }
        } 
        catch (ProgressMonitorInputStream.CancelledByUserException e1) {
        	// cancelled - don't load file
        } catch (IOException ex) { 
    		// Read and parse failures come back as an ErrorPage, not as an exception.
    		return new ErrorPage(file, new XMLParseException(ex.getLocalizedMessage()));
        } catch (XMLParseException e){
    		return new ErrorPage(file, e);
        }
        // Reached only when the user cancels, so null means nothing was loaded.
        return null;
    }

	/** Returns an error message if the xml is a specific file type that failed to parse; 
	 * null otherwise.
	 */
	public static String getParsingErrorMessage(IXmlDocument xml) {
		// Any document other than an ErrorPage yields null.
		if (xml instanceof ErrorPage) {
			return ((ErrorPage)xml).getCause();
		}
		else return null;
	}
}
