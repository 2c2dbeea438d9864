/*
 * Writes a parsed document out as an HTML page built from a template, plus a JSON bindings file,
 * and copies template resources into a folder. exportToFile renders the document into a body
 * string while collecting header text in a separate buffer. It takes styles and JavaScript from an
 * HtmlParserContext, picks a title, and hands everything to copyTemplateFile, which substitutes
 * marker lines in the template. Templates come from the plugin bundle when the plugin is running,
 * else from a templates folder under the working directory. InsertContainerRule wraps the default
 * generator rule's output in an extra tag.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.GraceUIPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.channels.FileChannel;

import org.eclipse.core.runtime.FileLocator;

public class HtmlDocumentFactory {
	private static final String Html5TemplateFile = "templates/grace.html";

    /**
     * Nothing is copied when the source is missing. An existing destination is replaced only when
     * overwrite is true, while a newly created one is always filled.
     */
    public static void copyResourceFile(File destDir, String filename, boolean overwrite) throws IOException {
    	URL resFilein = null;

    	if (GraceUIPlugin.getDefault() != null) {    		
    		resFilein = FileLocator.toFileURL(GraceUIPlugin.getDefault().getBundle().getEntry("templates/" + filename));    		
    	}
    	
    	File fIn;
    	// With no plugin instance, the relative path resolves against the current working
    	// directory.
    	if (resFilein == null) {
    		fIn = new File("templates/" + filename);	
    	} else {
    		fIn = new File(resFilein.getPath());
    	}
    	
    	if (fIn.exists()) {
	    	if (!destDir.exists()) {
	    		destDir.mkdirs();
	    	}
	    	File fOut = new File(destDir, filename);
	    	
	    	// if file does not exist, create it
	    	if (!fOut.exists()) {
	    		// A freshly created file is empty, so overwrite is forced to fill it.
	    		fOut.createNewFile();
	    		
	    		// force overwrite to be true
	    		overwrite = true;
	    	}
			FileChannel in = null;
	    	FileChannel out = null;
	    	try {    		
	    		if (overwrite) {
		    		in = new FileInputStream(fIn).getChannel();
					out = new FileOutputStream(fOut).getChannel();
					// Copies in.size() bytes from position 0; FileOutputStream has already
					// truncated the old contents.
					out.transferFrom(in, 0, in.size());    			
		    	}
	    	} finally {
	    		// release in and out file streams
	    		if (in != null)
	    			in.close();
		    	if (out != null)
		    		out.close();
	    	}
	    }
    }

	/**
	 * Template lines starting with %%H, %%B, %%S or %%J are replaced whole by the header, body,
	 * style or script text. Every other line is copied with %%TITLE%% replaced. A null or blank
	 * title becomes "Grace", e.g. "  " trims to "" and falls back.
	 */
	static void copyTemplateFile(String xmlString, String styleString, String javascriptString, String bodyString,
			File outFile, String docTitle) throws IOException {
		if (docTitle != null)
			docTitle = docTitle.trim();
		
		if (docTitle == null || docTitle.length() == 0)
			docTitle = "Grace";
		
		File templateFile;
		File parentDirectory = outFile.getParentFile();
		
		// Create the parent directory if it doesn't exist.
		if (parentDirectory != null && !parentDirectory.exists())
			parentDirectory.mkdirs();
		
		FileWriter outputStream = new FileWriter(outFile);
		URL resFilein = null;

    	if (GraceUIPlugin.getDefault() != null) {    		
    		resFilein = FileLocator.toFileURL(GraceUIPlugin.getDefault().getBundle().getEntry(Html5TemplateFile));    		
    	}
    	
    	if (resFilein == null) {
    		templateFile = new File(Html5TemplateFile);	
    	} else {
    		templateFile = new File(resFilein.getPath());
    	}
		
		// With no template found, outFile is still created but left empty.
		if (templateFile.exists()) {
			FileReader inputStream = new FileReader(templateFile);
			BufferedReader buffer = new BufferedReader(inputStream);
			// A newline goes before each copied line except the very first, so copied lines add no
			// trailing newline. Marker lines also clear this flag.
			boolean first= true;
			try {
				String line;
				do {
					line = buffer.readLine();
					if (line != null) {
						// Output the header
						if (line.startsWith("%%H")) {
							outputStream.append(xmlString);
						}
						// Add in the body
						else if (line.startsWith("%%B")) {
							outputStream.append("\n");
							outputStream.append(bodyString);
						}
						// Add the style string
						else if (line.startsWith("%%S")) {
							if (styleString != null) {
								outputStream.append("\n\t<style type=\"text/css\">\n");
								outputStream.append(styleString);
								outputStream.append("\t</style>");
							}
						}
						else if (line.startsWith("%%J")) {
							// A null script string omits both script tags; an empty one keeps only
							// the grace.js include.
							if (javascriptString != null) {
								outputStream.append("\n\t<script type=\"text/javascript\" src=\"ti/mcu/common/gui/grace.js\"></script>");
								if (javascriptString.length() > 0) {
									outputStream.append("\n\t<script type=\"text/javascript\">\n");
									outputStream.append(javascriptString);
									outputStream.append("\t</script>");
								}
							}
						}
						else {
							line = line.replace("%%TITLE%%", docTitle);
							
							if (!first)
								outputStream.append("\n");
							outputStream.append(line);
						}
						
						first = false;
					}
				} while (line != null);
				
			} finally {
				buffer.close();
			}
		}
		
		outputStream.flush();
		outputStream.close();
	}
	
	public static void exportToFile(IXmlDocument document, ParserContext parserContext) {

		// Any IOException is rethrown as UncheckedIOException for the callers to report.
		try {
			// Get the file to copy the xml into
			File outputFile = parserContext.getAbsolutePath(parserContext
					.getFilename());
			
			// Get the XML Body string
			StringBuilder buffer = new StringBuilder();

			// Get the xml string for this element
			String valueString = ((IXmlDocumentElement) document).toXmlString(
					"\t", buffer, parserContext);

			// See if we have any style or javascript to add
			String style = null;
			String js = null;
			// Only HtmlParserContext supplies styles and script. Other contexts leave them null,
			// so the %%S and %%J lines produce nothing.
			if (parserContext instanceof HtmlParserContext) {
				style = ((HtmlParserContext)parserContext).getStyles();
				js = ((HtmlParserContext)parserContext).getJavaScript();
			}
			
			// Find the title of the document
			String docTitle = null;
			if (document instanceof Gep) {
				docTitle = ((Gep) document).getTitle();
			} else if (document instanceof AbstractPage) {
				docTitle = ((AbstractPage) document).getTitle();
			} else if (document instanceof Html) {
				// Html documents get a fixed title; any other type leaves it null, and the
				// template then gets "Grace".
				docTitle = "Overview";
			}
			
			// Copy in the template for the output file
			copyTemplateFile(buffer.toString(), style, js, valueString, outputFile, docTitle);

			// Also write out the Json bindings file if we have the HTML parser.
			if (parserContext instanceof HtmlParserContext) {
				// Get the filename
				String jsonFile = outputFile.getPath();
				
				// See if this is for a preview which doesn't use xhtml
				boolean field_bindings = !(jsonFile.endsWith(".xhtml"));
				
				// What is appended to the xml file
				jsonFile = jsonFile.replace(".html", ".json");
				// For example, page.xhtml becomes page.json with field bindings off, and page.html
				// becomes page.json with them on.
				jsonFile = jsonFile.replace(".xhtml", ".json");
				
				// Get the filename 
				try (FileWriter file = new FileWriter (new File(jsonFile))) {
					file.write(((HtmlParserContext)parserContext).getJsonBindings(field_bindings));
					
					file.flush();
				}
			}
		} catch (IOException e) {
			// the callers report the failure
			throw new UncheckedIOException(e);
		} 
	}
	
	static class InsertContainerRule extends DefaultHtmlDocumentGeneratorRule {
		private String tag;
		private String attributes;
		public InsertContainerRule (String tag, String attributes) {
			this.tag = tag;
			this.attributes = attributes;
		}
		public IHtmlDocumentGeneratorRule applyRule(
				IXmlDocumentElement element,
				StringBuilder header,
				String indent,
				StringBuilder body,
				ParserContext context) {
			// Children are indented one tab deeper than the container tag written by openRule.
			return super.applyRule(element, header, indent + '\t', body, context);
		}
		public void openRule(String indent, StringBuilder body,
				ParserContext context) {
			body.append(indent);
			body.append("<");
			body.append(tag);
			if (attributes != null)
				body.append(attributes);
			body.append(">\n");
			
			super.openRule(indent, body, context);
			
		}
		/**
		 * The default rule's closing output is written before the container's end tag, mirroring
		 * the order in openRule.
		 */
		public void closeRule(String indent, StringBuilder body,
				ParserContext context) {
			super.closeRule(indent, body, context);
			body.append(indent);
			body.append("</");
			body.append(tag);
			body.append(">\n");

		}
	}
}
