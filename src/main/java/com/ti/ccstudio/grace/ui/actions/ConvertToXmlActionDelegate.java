package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.internal.parser.GepDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.HtmlDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.IXmlDocument;
import com.ti.ccstudio.grace.internal.parser.ParserContext;
import com.ti.ccstudio.grace.internal.parser.VisioDocumentFactory;
import com.ti.ccstudio.grace.internal.parser.XMLParseException;
import com.ti.ccstudio.grace.internal.parser.XmlDocumentFactory;
import com.ti.ccstudio.grace.ui.widgets.FormTextMessageDialog;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Converts the selected .vdx or Grace files to Grace XML. Subclasses change the output name and
 * title through getConvertedFilename and getTitle.
 */
public class ConvertToXmlActionDelegate implements IObjectActionDelegate {

    /**
     * The active part of the current action.
     */
    private IWorkbenchPart part = null;
    
    /**
     * Holds the XMLParseException if one is produced while opening a .vdx file
     */
    private XMLParseException errorReport = null;
    
    /**
     * Holds the root of the xml doc being read
     */
	private IXmlDocument root = null;
	
    /**
     * Specifies the title of the action
     */
	private static final String exportXmlTitle = "Exporting Grace Xml format";

	/**
	 * This implementation just returns the title used as the name of the action
	 * @return the title
	 */
	protected String getTitle() {
	    return exportXmlTitle;
	}
	
	/**
	 * Takes the input name of a gui page and derives the output name
	 * @param inputName the input file name
	 * @return the output file name
	 */
	protected String getConvertedFilename(String inputName) {
	    return inputName.replace(".vdx", ".xml");
	}
	
    public ConvertToXmlActionDelegate() {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // capture the part we are executing the action against.
        part = targetPart;
    }

    /***
     * Converts the selected files.
     * @param action
     */
    public void run(IAction action) {
        IFile selectedFile = null;
        // part must have been set by setActivePart before run, otherwise this dereferences null.
        if (!part.getSite().getSelectionProvider().getSelection().isEmpty()) {
            ArrayList<File> files = new ArrayList<File>();
            ISelection selection = part.getSite().getSelectionProvider().getSelection();
            if (selection != null && selection instanceof  IStructuredSelection) {
            	for (Object selectedElement: (IStructuredSelection)selection) {
	                if (selectedElement != null && selectedElement instanceof IFile) {
	                    selectedFile = (IFile)selectedElement;
	                    File path = selectedFile.getLocation().toFile();
	                    if (path != null)
	                        files.add(path);
	                }
            	}
            }
            else if (selection != null && selection instanceof IFile) {
                selectedFile = (IFile)selection;
                File path = selectedFile.getLocation().toFile();
                if (path != null)
                    files.add(path);
            }
            convertFiles(files);
        }
    }

    /**
     * Converts input array of files to their corresponding xml or html output files.
     * 
	 * @param files - array of files to convert
     */
    private void convertFiles(ArrayList<File> files) {
        // One prompt serves the whole batch, so a "to all" answer applies to every remaining file.
        OverwriteFilePrompt overwritePrompt = new OverwriteFilePrompt(files.size());
        int amountConverted = 0;
        Shell shell = part.getSite().getShell();
        
        for (final File sourceFile : files) {
            try {
                // The runnable cannot assign locals, so results go through these fields. They are
                // reset per file so a previous file's result cannot leak into this one.
                root = null;
                errorReport = null;
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
               
                // Runs in a forked, cancelable context. Exceptions thrown by the runnable arrive
                // as InvocationTargetException, and a cancel arrives as InterruptedException.
                dialog.run(true, true, new IRunnableWithProgress() {
                    public void run(IProgressMonitor m) throws InvocationTargetException,
                           InterruptedException {
                        
                        if (sourceFile.getName().endsWith(".vdx")) {
                   		root = VisioDocumentFactory.openXmlDocument(sourceFile, m);	
                        }
                        else {
                            // Snippets are skipped only when converting to HTML.
                            boolean skipSnippet = ConvertToXmlActionDelegate.this instanceof ConvertToHtmlActionDelegate;
                            root = GepDocumentFactory.openXmlDocument(sourceFile, null, m, skipSnippet);
                        }
                    }
                });
	            if (root != null) {
	            	String parsingError = XmlDocumentFactory.getParsingErrorMessage(root); 
	                if (parsingError == null) {
	                	String exportFileName = getConvertedFilename(sourceFile.getPath());
	                	if (doExportXmlFile(shell, new File(exportFileName), root, getTitle(), overwritePrompt, sourceFile))
                            amountConverted++;
	                }
	                else
	                    showErrorMessage(parsingError, sourceFile);
	            }
	            else if (errorReport != null) {
	                throw errorReport;
	            }
            } catch (XMLParseException e) {
                showErrorMessage(e.getLocalizedMessage(), sourceFile);
            } catch (InvocationTargetException e) {
                showErrorMessage(e.getTargetException().toString(), sourceFile);
            } catch (InterruptedException e) {
                
                // A cancelled file is only logged, and the loop continues with the next file.
                e.printStackTrace();
            }
        }
        
        StringBuilder message = new StringBuilder();
        
        // With one file, nothing is shown unless it succeeded, since failures already showed an
        // error or the overwrite was declined. In the HTML subclass the name shown is e.g.
        // "gui/main.html".
        if (files.size() == 1) {
            if (amountConverted == 1) {
                message.append("File \"");
                message.append(getConvertedFilename(files.get(0).getName()));
                message.append("\" was created successfully.");
            }
        } else if (amountConverted == 0)
            message.append("No files were created successfully.");
        else if (amountConverted == files.size())
            message.append("All files were created successfully.");
        else {
            message.append(amountConverted);
            message.append(" of ");
            message.append(files.size());
            message.append(" files were created successfully.");
        }
        if (message.length() > 0)
            MessageDialog.openInformation(shell, getTitle(), message.toString());
    }

    /**
     * Displays error message when an error occurs which usually occurs 
     * when incorrect vdx file is processed.
     * 
     * @param errorMsg the error message to display
     * @param sourceFile {@linkplain File} to process.
     * 
     */
    private void showErrorMessage(String errorMsg, File sourceFile) {
    	
        FormTextMessageDialog.openMessageDialog(
        		part.getSite().getShell(), 
        		(sourceFile.getName().endsWith(".vdx")  ? "Visio" : "Xml") + " Parsing Error in file \"" + sourceFile.getName() + "\"",
        		errorMsg,
        		MessageDialog.ERROR);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    	// Enabled purely by the dev tools setting; the selection is ignored here.
    	action.setEnabled(WidgetFactoryContext.isGraceDevToolsEnabled());
    }

    /**
     * Export the xml contained in the document to the specified file.
     *  possibly prompting the user whether to overwrite.
     * @param parent	a composite supplying the shell
     * @param exportFile the file to contain the contents of the document
     * @param doc		the root document containing the LogicControl
     * @param title		the title of prompting dialogs to overwrite
     * @param overwritePrompt	the prompt asking whether to overwrite existing files
     * @param sourceFile	the source file, used to locate the stylesheet
     * @return whether the file was written
     */    
    private static boolean doExportXmlFile(Composite parent, File exportFile, IXmlDocument doc, String title, OverwriteFilePrompt overwritePrompt, File sourceFile) {
        try {
            if (exportFile.exists()) {
                String message = "The file \"" + exportFile.getName() +
                    "\" already exists.  Do you want to replace this " +
                    "file?";
                if (!overwritePrompt.openQuestion(parent.getShell(), title, message))
                    return false;
            }

            // Unlike convertDirectory, the stylesheet is looked up beside the source file. The
            // intermediate .xhtml file is left on disk.
            if (exportFile.getName().endsWith(".html")) {
                File styleSheet = ConvertToHtmlActionDelegate.findXSLTFile(sourceFile.getPath(), sourceFile.getParentFile());
                if (styleSheet.exists()) {
                    File htmlToXmlFile = new File(exportFile.getPath().replace(".html", ".xhtml"));
                    HtmlDocumentFactory.exportToFile(doc, ParserContext.createXHtmlContext(htmlToXmlFile));
                    // Transform the html file using a .xslt file
                    ConvertToHtmlActionDelegate.XSLTransform(htmlToXmlFile, styleSheet, exportFile);
                }
                else {
                    HtmlDocumentFactory.exportToFile(doc, ParserContext.createHtmlContext(exportFile));
                }
            }
            else {
                XmlDocumentFactory.exportToFile(doc, ParserContext.createXmlContext(exportFile));
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a fatal XSLT error, is shown to the user and makes the file
            // count as not written.
            MessageDialog.openError(parent.getShell(), title, e.getLocalizedMessage());
            return false;
        }
    }
    
    /**
     * This helper class prompts the user for overwrite permission
     * when the output file already exists.
     *
     */
    private static class OverwriteFilePrompt {

		private OverwriteFilePrompt(int nFiles) {
			this.nFiles = nFiles;
		}

		private boolean yesToAll = false;
		private boolean noToAll = false;
		private int nFiles = 0;
		
		/**
		 * Displays a message box with the options Yes, Yes To All, No, No to All
		 * @param shell
		 * @param title
		 * @param message
		 * @return whether to overwrite
		 */
		boolean openQuestionWithToAll(Shell shell, String title, String message) {
			if (this.yesToAll)
				return true;
			if (this.noToAll)
				return false;
			
            // Button indices: 0 Yes, 1 Yes To All, 2 No, 3 No To All. Only 0 and 1 permit
            // overwriting.
            MessageDialog dialog = new MessageDialog(
                    shell, 
                    title, //$NON-NLS-1$
                    null, 
                    message,
                    MessageDialog.QUESTION, 
                    new String[] {
                        IDialogConstants.YES_LABEL,
                        IDialogConstants.YES_TO_ALL_LABEL,
                        IDialogConstants.NO_LABEL,
                        IDialogConstants.NO_TO_ALL_LABEL 
                    }, 
                    0); //yes is the default);

            int ret = dialog.open();
            if (ret == 1)
            	this.yesToAll = true;
            else if (ret == 3)
            	this.noToAll = true;
            
            return ret == 0 || ret == 1; 
		}
		
		/**
		 * This overloaded method automatically switchs between the TO_ALL MessageDialog
		 * if there are more than one file to replace.
		 * @param shell
		 * @param title
		 * @param message
		 * @return whether to overwrite
		 */
		boolean openQuestion(Shell shell, String title, String message) {
			// A single file gets a plain yes/no question, since "to all" would be meaningless
			// there.
			if (this.nFiles > 1)
				return this.openQuestionWithToAll(shell, title, message);
			return MessageDialog.openQuestion(shell, title, message);
		}
    }
}
