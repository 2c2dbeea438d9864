package com.ti.ccstudio.grace.ui.actions;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Developer action "View Page Source": opens the page file in its editor.
 */
public class ViewPageSourceAction extends Action {

    private static final String DEFAULT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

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
     * Opens a file in the workbench editor registered for its name, or hands it
     * to the system when no workbench is running. The line number is not used:
     * going to a line needs the IDE or text editor plug-ins.
     *
     * @param file the file to open
     * @param lineNumber line to show, 0 for none
     */
    public static void openFileInEditor(File file, int lineNumber) {
        if (PlatformUI.isWorkbenchRunning()) {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
            IWorkbenchPage page = window == null ? null : window.getActivePage();
            if (page != null) {
                IEditorDescriptor editor = workbench.getEditorRegistry().getDefaultEditor(file.getName());
                try {
                    page.openEditor(new FileEditorInput(file), editor == null ? DEFAULT_EDITOR_ID : editor.getId());
                    return;
                }
                catch (PartInitException e) {
                    // let the system open it
                }
            }
        }
        Program.launch(file.getAbsolutePath());
    }

    /**
     * Editor input of a file outside the workspace.
     */
    private static class FileEditorInput implements IPathEditorInput {

        private final File file;

        FileEditorInput(File file) {
            this.file = file.getAbsoluteFile();
        }

        @Override
        public IPath getPath() {
            return Path.fromOSString(file.getPath());
        }

        @Override
        public boolean exists() {
            return file.exists();
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return null;
        }

        @Override
        public String getName() {
            return file.getName();
        }

        @Override
        public IPersistableElement getPersistable() {
            return null;
        }

        @Override
        public String getToolTipText() {
            return file.getPath();
        }

        @Override
        public <T> T getAdapter(Class<T> adapter) {
            return null;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FileEditorInput && ((FileEditorInput) o).file.equals(file);
        }

        @Override
        public int hashCode() {
            return file.hashCode();
        }
    }
}
