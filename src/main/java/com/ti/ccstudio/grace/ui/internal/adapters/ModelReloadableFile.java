package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Model Reloadable File provides a way to interact with the GUI when Grace reloads
 * Configuration Models.
 * </p>
 * <p>
 * This class addresses the possibility that some widgets might partially depend on the changes
 * to the underlying model as a part of a Grace reload.
 * </p>
 *
 */
public class ModelReloadableFile implements IModelChangedListener {

    //The File so associated
    private File currentFile;
    //The underlying string (or null)
    private IModelString adapter;
    //For resolving files into paths
    private IFileLocator fileLocator;
    //The listener to notify if a reload occurs
    private IReloadListener reloadListener;

    /**
     * Constructs a ModelReloadableFile associated with a given context and uriString.
     *
     * @param context The context.
     * @param uriString The underlying uriString to associate. Can be null.
     */
    public ModelReloadableFile(final WidgetFactoryContext context, final IUriString uriString) {
        // Binding registers this object as a change listener on the string, so model updates
        // arrive via updateWidgetFromObjectModel.
        this.adapter = UriString.bind(uriString, context.getBindingContext(), this);
        this.fileLocator = context.getFileLocator();
        this.reloadListener = context.getReloadListener();
    }

    /**
     * Returns the absolute file pointed to by the underlying (relative) uri string.
     *
     * @return The (null if no such) absolute File.
     */
    public File getFile() {

        // A stale model yields null rather than a path built from an outdated value. With no
        // adapter the locator resolves an empty value.
        if (adapter == null || !adapter.isStale()) {

            String value = adapter == null ? "" : adapter.getString();

            // One pair of surrounding double quotes is stripped, e.g. "lib/a.cmd" in quotes
            // becomes lib/a.cmd.
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }

            currentFile = fileLocator.getAbsolutePath(value);

            // Without a reload listener later changes have nothing to notify, so listening stops
            // after the first resolution.
            if (reloadListener == null && adapter != null) {
                adapter.removeChangeListener(this);
            }
        } else {
            currentFile = null;
        }

        return currentFile;
    }

    @Override
    public void updateWidgetFromObjectModel() {
        // Copied into a final local so the anonymous runnable can capture it.
        final IReloadListener listener = reloadListener;

        if (listener == null) {
            return;
        }

        File oldFile = currentFile;
        getFile(); //Updates

        // Only a new non-null file that differs from the previous one is reported; a change to
        // null is not.
        if (currentFile != null && !currentFile.equals(oldFile)) {
            // Deferred to the UI event loop. The runnable reads currentFile when it runs, so it
            // reports the value current at that moment.
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    listener.onReload(currentFile);
                }
            });
        }
    }

    /**
     * Should be called when the represented item is no longer needed.
     */
    public void dispose() {
        // Whatever unbind returns replaces the adapter.
        adapter = UriString.unbind(adapter, this);
    }

    /**
     * Checks if the underlying model has gotten stale.
     *
     * @return True if it is stale; false otherwise.
     */
    public boolean isStale() {
        // With no adapter the model is never considered stale.
        if (adapter != null && adapter.isStale()) {
            return true;
        }

        return false;
    }

}
