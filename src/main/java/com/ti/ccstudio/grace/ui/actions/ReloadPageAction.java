package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.data.IReloadListener;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * Developer action "Reload Page": asks the reload listener to load the page
 * file again. Disabled when there is no listener.
 */
public class ReloadPageAction extends Action {

    private final IReloadListener listener;
    private final File file;

    /**
     * @param listener listener reloading the file, or null
     * @param file the page file
     */
    public ReloadPageAction(IReloadListener listener, File file) {
        super("Reload Page"); //$NON-NLS-1$
        this.listener = listener;
        this.file = file;
        // The enabled state is fixed at construction; with no listener the entry stays disabled.
        setEnabled(listener != null);
    }

    @Override
    public void run() {
        // This guard is kept because run can still be called directly on a disabled action.
        if (listener != null) {
            listener.onReload(file);
        }
    }
}
