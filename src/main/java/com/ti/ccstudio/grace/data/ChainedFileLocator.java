package com.ti.ccstudio.grace.data;

import java.io.File;

/**
 * Resolves names with one locator, and with another when that file does not exist.
 */
public class ChainedFileLocator extends AbstractFileLocator {
    private final IFileLocator primary;
    private final IFileLocator fallback;

    /**
     * @param primary the locator tried first
     * @param fallback the locator used when the first file does not exist
     */
    public ChainedFileLocator(IFileLocator primary, IFileLocator fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public File getAbsolutePath(File file) {
        File result = primary.getAbsolutePath(file);
        // The primary result is used only when it is not null and names an existing file;
        // otherwise the fallback result is returned, whether or not that file exists.
        return ((result != null) && result.exists()) ? result : fallback.getAbsolutePath(file);
    }
}
