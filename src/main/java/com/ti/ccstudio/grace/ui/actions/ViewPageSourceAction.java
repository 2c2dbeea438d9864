package com.ti.ccstudio.grace.ui.actions;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Developer action "View Page Source": opens the page file in its editor.
 */
public class ViewPageSourceAction extends Action {

    private final File sourceFile;

    /**
     * @param sourceFile the page file
     */
    public ViewPageSourceAction(File sourceFile) {
        super("View Page Source"); //$NON-NLS-1$
        this.sourceFile = sourceFile;
    }

    @Override
    public void run() {
        openFileInEditor(sourceFile, 0);
    }

    /**
     * Opens a file in the workbench editor registered for its name and, in a
     * text editor, selects a line.
     *
     * @param file the file to open
     * @param lineNumber line to show, 0 for none
     */
    public static void openFileInEditor(File file, int lineNumber) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // Opening through the local file store also works for files outside the workspace.
            IEditorPart editor = IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().getStore(file.toURI()));
            // Only text editors have a document to select in; any other editor is just opened.
            // Line numbers here start at 1.
            if (editor instanceof ITextEditor && lineNumber > 0) {
                ITextEditor textEditor = (ITextEditor) editor;
                IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
                textEditor.selectAndReveal(document.getLineOffset(lineNumber - 1), 0);
            }
        }
        catch (PartInitException | BadLocationException e) {
            // a file the workbench cannot open stays closed; a line past the end selects nothing
        }
    }
}
