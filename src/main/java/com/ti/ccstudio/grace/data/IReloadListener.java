package com.ti.ccstudio.grace.data;

import java.io.File;

/**
 * Reloads the page shown for a file; handed in by the configuration editor.
 */
public interface IReloadListener {
    /**
     * @param file the page file to show again
     */
    void onReload(File file);
}
