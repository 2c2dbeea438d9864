package com.ti.ccstudio.grace.data;

import java.io.File;
import java.net.URL;

/**
 * Resolves the file names of a page.
 */
public interface IFileLocator {
    /**
     * @param fileName a name, relative or absolute
     * @return the absolute file
     */
    File getAbsolutePath(String fileName);

    /**
     * @param file a file, relative or absolute
     * @return the absolute file
     */
    File getAbsolutePath(File file);

    /**
     * @param fileName a name, relative or absolute
     * @return the URL of the absolute file
     */
    URL getAbsoluteURL(String fileName);
}
