/*
 * Converts GUI page files to HTML, either through the inherited workbench action or through the
 * command-line main method, which walks a folder tree. The workbench path keeps the parent's flow.
 * It only changes the dialog title, derives output names with convertFilenameToHtml, and disables
 * itself for files already in a gui folder. The command-line path calls convertDirectory
 * recursively. It exports each parseable page into a gui subfolder, routing the output through an
 * XSLT stylesheet when one is found, and copies images folders into gui/images. Errors, warnings
 * and copied images are tallied in instance counters that main reports after the walk.
 */
package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.internal.parser.GepDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.HtmlDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.IXmlDocument;
import com.ti.ccstudio.grace.internal.parser.ParserContext;
import com.ti.ccstudio.grace.internal.parser.XmlDocumentFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class ConvertToHtmlActionDelegate extends ConvertToXmlActionDelegate {
    
    /**
     * Specifies the title of the action
     */
    private static final String exportHtmlTitle = "Exporting Gui Composer HTML format.";

    /**
     * Counters accumulate across the whole recursive convertDirectory walk and are never reset, so
     * one instance reports one run; main reads them directly.
     */
    private int errorCount = 0;
    
    private int warningCount = 0;
    
    private int imagesCopied = 0;

    /**
     * Used by the inherited convertFiles for the progress, overwrite and result dialogs.
     */
    protected String getTitle() {
        return exportHtmlTitle;
    }

    protected String getConvertedFilename(String inputName) {
        // Passing true makes the workbench action also write into a gui subfolder, matching the
        // command-line layout.
        return convertFilenameToHtml(new File(inputName), true);
    }

    /**
     * Derives the name of the html file that a given input file is converted to.
     * @param inputFile the file to convert
     * @param putInGuiSubdirectory whether the result is placed in a gui subdirectory
     * @return the path of the html file
     */
    public static String convertFilenameToHtml(File inputFile, boolean putInGuiSubdirectory) {
        String baseFilename = inputFile.getName();
        String parentDirectory = inputFile.getParent();
        String convertedFilename;
        
        // A .vdx name maps to .html; a .html name outside a gui folder becomes name_Overview.html;
        // anything else has .xml replaced by .html, so a .html file already in a gui folder keeps
        // its name.
        if (baseFilename.endsWith(".vdx")) {
            convertedFilename = baseFilename.replace(".vdx", ".html");
       } else if (baseFilename.endsWith(".html") && (parentDirectory == null || !parentDirectory.endsWith("gui"))){
           convertedFilename = baseFilename.replace(".html", "_Overview.html");
       }
       else { 
            convertedFilename = baseFilename.replace(".xml", ".html");
        }

		// Example: proj/pages/foo.xml gives parent proj/pages, then proj/pages/gui, then
		// proj/gui/pages, so the result is proj/gui/pages/foo.html.
		if (putInGuiSubdirectory) {
			// move it to a gui subdirectory.  Create one if one does not exist.
			if (parentDirectory == null)
				parentDirectory = "gui";
			else {
				// Backslashes are normalised first so the "/gui" and "/pages/gui" suffix tests
				// also work on Windows paths.
				parentDirectory = parentDirectory.replace('\\', '/');
				if (!parentDirectory.endsWith("/gui")) {
					parentDirectory += "/gui";
				}
			}
			// 'pages' folders go under the gui folder.
			if (parentDirectory.endsWith("/pages/gui")) {
				parentDirectory = parentDirectory.replace("/pages/gui",
						"/gui/pages");
			}
		}

        // Parent can only be null here when putInGuiSubdirectory is false and the input had no
        // parent, in which case the bare name is returned.
        if (parentDirectory == null)
            return convertedFilename;
        else
            return parentDirectory + "/" + convertedFilename;
        
    }
    
    /**
     * We are overriding this method so that the action is disabled if the file
     * resides in a subdirectory named gui since those files simply store
     * converted files in .html format.
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof StructuredSelection) {
            Object element = ((StructuredSelection) selection).getFirstElement();
            // Only the first selected element is checked; the parent test is a plain suffix match,
            // so any folder name ending in gui disables the action.
            if (element instanceof IFile) {
                File selectedFile = null;
                IPath fullPath = ((IFile)element).getFullPath();
                if (fullPath != null) {
                    selectedFile = fullPath.toFile();
                }
                if ( selectedFile != null) {
                    String parentDirectory = selectedFile.getParent();
                    if (parentDirectory != null && parentDirectory.endsWith("gui")) {
                        // disable the action (we don't want to convert files in a gui directory
                        action.setEnabled(false);
                        // Returning here is required, otherwise the superclass call below would
                        // re-enable the action based on the dev-tools setting.
                        return;
                    }
                }
            }
        }
        super.selectionChanged(action, selection);
    }

    public int convertDirectory(File path) {
        int amountConverted = 0;
        for (File child : path.listFiles()) {
            if (child.isDirectory()) {
                String dirName = child.getName();
                // Folder names are compared case-insensitively: images folders are copied instead
                // of converted, gui folders are skipped because they hold output, and every other
                // folder is recursed into.
                if (dirName.compareToIgnoreCase("images") == 0) {
                    copyImageResources(child);
                } else  if (dirName.compareToIgnoreCase("gui") != 0) {
                    System.out.println("... converting folder:" + child.getPath() );
                    amountConverted += convertDirectory(child);
                }
            }
            else {
                try {
	                String fileName = child.getName();
	                String parentFolder = child.getParent();
	                // Because && binds tighter than ||, this accepts either a .xml file that is
	                // not a snippets, bld or rel file, or a .html file whose parent folder does
	                // not end in gui.
	                if (fileName.endsWith(".xml") && ! fileName.endsWith(".snippets.xml") && ! fileName.endsWith(".bld.xml") && ! fileName.endsWith(".rel.xml") ||  //file ends with .xml
	                    fileName.endsWith(".html") && parentFolder != null && !parentFolder.endsWith("gui")) {
	                    IXmlDocument doc = GepDocumentFactory.openXmlDocument(child, null, null, true);
	                    if (doc != null ) {
	                        String parsingError = XmlDocumentFactory.getParsingErrorMessage(doc);
	                        if (parsingError == null) {
	                            System.out.println("\t... converting file: " + child.getPath() );
	                            String newPath = convertFilenameToHtml(child, true);
	                            
	                            File destFile = new File(newPath);
	                            
	                            // The stylesheet is looked up next to the output file, for example
	                            // gui/a.xslt for gui/a.html, falling back to default.xslt in the
	                            // folder currently being walked.
	                            File styleSheet = findXSLTFile(newPath, path);
	                            File htmlToXmlFile = new File(newPath.replace(".html", ".xhtml"));

                                // With a stylesheet, the document is first written as .xhtml and
                                // then transformed into the .html target; without one, HTML is
                                // written straight to the target.
                                ParserContext context = styleSheet.exists() 
                                        ? ParserContext.createXHtmlContext(htmlToXmlFile)
                                        : ParserContext.createHtmlContext(destFile);
	                            HtmlDocumentFactory.exportToFile(doc, context);
	                            // The count is raised before the transform runs, so a file whose
	                            // XSLT step later fails is counted both as converted and as an
	                            // error.
	                            amountConverted++;
	                            warningCount += context.getWarningCount();
	                            if (styleSheet.exists()) {
                                    try {
                                        XSLTransform(htmlToXmlFile, styleSheet, destFile);
                                    } catch (Exception e) {
                                        // If the document cannot be XSLT changed, simply leave the XHTML file
                                        System.out.flush();
                                        System.err.println("\t\t" + e.getLocalizedMessage());
                                        System.err.flush();
                                        // The intermediate .xhtml file is left in place when the
                                        // transform fails.
                                        errorCount++;
                                    }	                            
	                            }
	                        }
	                        else if ( ! parsingError.startsWith("<form><p>I do not recognize this document")) {
                                System.out.println("\t... converting file: " + child.getPath() );
                                // Turns the form-text markup into console text: closing p and li
                                // tags become newlines, opening li tags become tabs, remaining
                                // tags are dropped, and the three entities are unescaped.
                                String msg = parsingError.replaceAll("</(p|li)>", "\n").replaceAll("<li[^>]*>", "\t\t\t").replaceAll("<.+>","").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
                                // Standard output is flushed before writing to standard error so
                                // the file name and its error appear in order on the console.
                                System.out.flush();
                                System.err.println("\t\t" + msg);
                                System.err.flush();
	                            errorCount++;
	                        }
	                    }
	                }
                } catch (Exception e1) {
                    System.out.flush();
                    System.err.println("\t\t" + e1);
                    System.err.flush();
                    errorCount++;
                }
            }
        }
        return amountConverted;
    }
    
    /**
     * Command line program that converts the files of a folder to html.
     * @param args the folder to convert
     */
    public static void main(String[] args) {
        // Exactly one argument, the root folder, is accepted; anything else only prints a message.
        if (args.length != 1) {
            System.out.println("Missing argument indicating which folder to convert.");
        }
        else {
            File path = new File(args[0]);
            if (!path.isDirectory()) {
                System.err.println("Argument \"" + args[0] + "\" is not a directory");
            }
            else {
                ConvertToHtmlActionDelegate converter = new ConvertToHtmlActionDelegate();
                int amountConverted = converter.convertDirectory(path);
                // Counters are read after convertDirectory returns, since they are filled in
                // during the walk.
                if (converter.imagesCopied > 0)
                	System.out.format("%d images copied.\n",converter.imagesCopied);
				System.out.format("%d files converted successfully.\n",
						amountConverted);
                System.out.flush();
                if (converter.errorCount > 0) 
                    System.err.format("%d files had parsing errors\n", converter.errorCount);
                if (converter.warningCount > 0) 
                    System.err.format("%d warnings generated\n", converter.warningCount);
            }
        }

    }

		private void copyImageResources(File srcImageDir) {
			// The destination is a sibling gui/images of the source folder, for example
			// proj/images is copied to proj/gui/images.
			File destImageDir = new File(srcImageDir.getParent(),"gui/images");
			boolean destExists = destImageDir.exists();
			
			for(File fileToCopy : srcImageDir.listFiles()) {
				try {
					// Subfolders of images are not copied or recursed into.
					if (fileToCopy.isDirectory())
						continue;
					// we have a file to copy, make sure the destination directory exists
					if (destImageDir != null && !destExists) {
						destImageDir.mkdirs();
						destExists = true;
					}
					
					File copiedFile = new File(destImageDir, fileToCopy.getName());
					
					// SVG files are copied line by line as UTF-8 text so their font rule can be
					// rewritten; other files are copied byte for byte through file channels.
					if (fileToCopy.getName().endsWith(".svg")) {
						// note:  fileToCopy is in UTF-8 and we have to write out in the same format.
						BufferedReader reader = null;
						BufferedWriter writer = null;
						try {
							reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileToCopy), "UTF-8"));
							writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(copiedFile), "UTF-8"));
							String line = null;
							while((line = reader.readLine()) != null) {
								// In style lines starting with .st, a 12 or 12px font-size in that
								// exact fill rule is replaced with 9pt; lines are rejoined with
								// the platform line separator.
								if (line.trim().startsWith(".st")) {
									// this is the line specifying fonts
									line = line.replaceAll("\\{fill:none;fill-rule:evenodd;font-size:12(px)?;", "{fill:none;fill-rule:evenodd;font-size:9pt;");
								}
								writer.write(line);
								writer.newLine();
							}
							imagesCopied++;
						}
						finally {
							if (reader != null)
								reader.close();
							if (writer != null)
								writer.close();
						}
					}
					else	{
						FileChannel sourceChannel = null;
						FileChannel destinationChannel = null;
						try {
							sourceChannel = new FileInputStream(fileToCopy).getChannel();
							destinationChannel = new FileOutputStream(copiedFile).getChannel();
							// Transfers the whole source length starting at offset zero of the
							// destination.
							destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
							imagesCopied++;
						}
						finally {
								if(sourceChannel != null)
									sourceChannel.close();
								if (destinationChannel != null)
									destinationChannel.close();
						}
					}
				}
				catch (IOException e) {
					System.err.println("\t\t" + e.getLocalizedMessage());
					errorCount++;
				}
			}
		}

    /**
     * This method creates a url that is relative to the gui subdirectory.
     * 
     * @param hrefPath the referenced path
     * @param thisFile the file containing the reference
     * @return the adjusted path
     */
    public static String createRelativeHtmlUrl(String hrefPath, String thisFile) {
        Path thisPath = new Path(thisFile);
        // gui counts the segments after the last gui segment of thisFile, including the file name;
        // for proj/gui/pages/a.html it is 2, and it stays 0 if there is no gui segment.
        int gui = 0;
        for (int i = thisPath.segmentCount(); i-- > 0; ) {
            if (thisPath.segment(i).compareTo("gui") == 0) {
                gui = thisPath.segmentCount() - i - 1;
                break;
            }
        }
        
        // count is the number of leading .. segments of the reference; for ../../images/x.png it
        // is 2.
        int count = 0;
        Path path = new Path(hrefPath);
        for (int i = 0; i < path.segmentCount(); i++) {
            if (path.segment(i).compareTo("..") != 0) {
                count = i;
                break;
            }
        }
        
        // The reference is only rewritten when it climbs more levels than thisFile sits below its
        // gui folder.
        if (gui < count) {
            File file = new File(hrefPath);
            String parent = file.getParent();
            String fileName = file.getName();
            parent = parent.replace('\\', '/');
            if (parent.endsWith("/gui") || parent.contains("/gui/")) {
                // already under a gui folder
            }
			else if (parent.endsWith("/images")) {
				parent = parent.replace("/images", "/gui/images");
			}
			else if (parent.endsWith("/pages")) {
				parent = parent.replace("/pages", "/gui/pages");
			}
			else {
				parent += "/gui";
			}
			StringBuilder sb = new StringBuilder();
			// Example: thisFile proj/gui/a.html (gui 1) and href ../../images/x.png (count 2) give
			// parent ../../gui/images, then "../" plus "up/", and the result is
			// ../up/gui/images/x.png.
			for (int i = 0; i < count; i++) {
				if (i < gui) {
					sb.append("../");
				}
				else {
					sb.append("up/");
				}
				// Removes one leading ../ per counted segment, since those levels are now
				// represented by the prefix built in sb.
				parent = parent.substring("../".length());
			}
			sb.append(parent);
			sb.append('/');
			sb.append(fileName);
			hrefPath = sb.toString();
        }
        return hrefPath;
    }
    
    /**
     * Given a path of an xml file, return the .xslt file that should be used when converting
     *  that xml file to html.  If one does not exist, a default used.
     * @param xmlFilePath the path of the xml file
     * @param path the folder holding the default stylesheet
     * @return the stylesheet file
     */
    public static File findXSLTFile(String xmlFilePath, File path) {
        int dot = xmlFilePath.lastIndexOf(".");
        // The extension after the last dot is swapped for .xslt, for example gui/a.html becomes
        // gui/a.xslt.
        File xsltFile = new File(xmlFilePath.substring(0, dot) + ".xslt");
        if (xsltFile.exists()) 
            return xsltFile;
        xsltFile = new File(path, "default.xslt");
        return xsltFile;
    }
    
    public static void XSLTransform(File xmlFile, File styleSheet, File target) throws Exception {
        // Nothing is written when the stylesheet does not exist; callers test this themselves
        // first.
        if (styleSheet.exists()) {
            
            // add a listener that collects the messages and fails on a fatal error
            ErrorListener errorListener = new ErrorListener() {
                String errorMessage = "";
                @Override
                public void warning(TransformerException exception) throws TransformerException {
                    errorMessage += "\nWarning: " + exception.getLocalizedMessage();
                }
    
                @Override
                public void error(TransformerException exception) throws TransformerException {
                    errorMessage += "\nError: " + exception.getLocalizedMessage();
                }
    
                @Override
                public void fatalError(TransformerException exception) throws TransformerException {
                    errorMessage += "\nFatalError" + exception.getLocalizedMessage();
                    throw new RuntimeException(errorMessage.substring("\n".length()));
                }
            };
            
            // open all the files and apply the transformer
            StreamSource xmlSource = new StreamSource(xmlFile);
            StreamSource transformSource = new StreamSource(styleSheet);
            StreamResult outputTarget = new StreamResult(target);
            TransformerFactory transFact = TransformerFactory.newInstance();
            // The listener is registered on the factory, so it receives the problems reported
            // while the stylesheet is compiled.
            transFact.setErrorListener(errorListener);
            Transformer trans = transFact.newTransformer(transformSource);
            trans.transform(xmlSource, outputTarget);
        }
    }

}
