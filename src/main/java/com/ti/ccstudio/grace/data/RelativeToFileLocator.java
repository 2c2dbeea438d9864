package com.ti.ccstudio.grace.data;

import java.io.File;

/**
 * Resolves names relative to the folder of a file.
 */
public class RelativeToFileLocator extends AbstractFileLocator {
    private final File baseFile;

    /**
     * @param baseFile the file whose folder names are relative to
     */
    public RelativeToFileLocator(File baseFile) {
        this.baseFile = baseFile;
    }

    @Override
    public File getAbsolutePath(File file) {
        return getAbsoluteFile(file, baseFile);
    }

    /**
     * @param relative a file, relative or absolute
     * @param base the file whose folder a relative file is in
     * @return the absolute file; an absolute one unchanged
     */
    public static File getAbsoluteFile(File relative, File base) {
        // An absolute name ignores the base entirely.
        if (relative.isAbsolute()) {
            return relative;
        }
        // The base is made absolute first, so a bare base name still has a parent folder. Base
        // /p/page.xml and name img/a.png give /p/img/a.png.
        return new File(base.getAbsoluteFile().getParentFile(), relative.getPath());
    }
}
