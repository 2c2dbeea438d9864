package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.RelativeToFileLocator;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Class GepDocumentFactory:
 * 
 * Factory class used for parsing XML documents with the top level tag of <gep> or <html>.
 * 
 * A static read function is used for reading files in the gep format.
 * 
 * 
 */
public class GepDocumentFactory extends XmlDocumentFactory {

	/**
	 * GepDocument Factory construct
	 */
	GepDocumentFactory() {
		// Both document types share this factory. The root tag decides the model class and whether
		// the file is parsed as XML or HTML.
		addDocumentType("gep", Gep.factory, ParserContext.FileType.XML); //$NON-NLS-1$
		addDocumentType("html", Html.factory, ParserContext.FileType.HTML); //$NON-NLS-1$
	}


	/**
	 * Open an xml document.
	 * 
	 * @param filename File to open
	 * @param fileLocator file locator used to resolve referenced files, relative to the file if null
	 * @param monitor progress monitor of the operation
	 * @param htmlFile flag to determine if this is an HTML page.
	 * @return the parsed document
	 */
	public static IXmlDocument openXmlDocument(File filename, IFileLocator fileLocator,
	                                            IProgressMonitor monitor, boolean htmlFile) {
		// Parse the xml file
		ParserContext parserContext = ParserContext.createXmlContext(filename);

		parserContext.setHtmlConverter(htmlFile);
		
		// A null locator is allowed. References are then resolved relative to the opened file.
		if (fileLocator == null) {
			fileLocator = new RelativeToFileLocator(filename);
		}
		parserContext.setFileLocator(fileLocator);

		// A new factory is built per call, so the registered tag types are set up fresh each time.
		return openXmlDocument(filename, new GepDocumentFactory(), parserContext, monitor,"Reading xml file"); //$NON-NLS-1$
	}
}
