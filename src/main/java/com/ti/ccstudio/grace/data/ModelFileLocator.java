package com.ti.ccstudio.grace.data;

import com.ti.ccstudio.grace.adapters.IModelContext;

import java.io.File;

/**
 * Resolves the names of a page shown for a model, relative to the page file.
 */
public class ModelFileLocator extends RelativeToFileLocator {

    /**
     * @param guiFile the page file
     * @param modelContext the model the page is shown for, may be null
     */
    public ModelFileLocator(File guiFile, IModelContext modelContext) {
        // Names resolve relative to the folder of guiFile, as in RelativeToFileLocator.
        super(guiFile);
    }
}
