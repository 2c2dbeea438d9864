package com.ti.ccstudio.grace.data;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A file locator whose subclasses resolve {@link File}s.
 */
public abstract class AbstractFileLocator implements IFileLocator {

    @Override
    public abstract File getAbsolutePath(File file);

    @Override
    public File getAbsolutePath(String fileName) {
        return getAbsolutePath(new File(fileName));
    }

    @Override
    public URL getAbsoluteURL(String fileName) {
        try {
            return getAbsolutePath(fileName).toURI().toURL();
        } catch (MalformedURLException e) {
            // A URL that cannot be formed comes back as null, not as an exception, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * @param fileName the name that was not found
     * @return the message naming the file looked for
     */
    public String composeFileNotFoundErrMsg(String fileName) {
        // The message shows the resolved absolute path, so the user sees where the file was looked
        // for.
        return "Could not find file '" + getAbsolutePath(fileName) + "'.";
    }
}
