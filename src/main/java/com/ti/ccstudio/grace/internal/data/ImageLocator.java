/*
 * Resolves a relative filename through a file locator and turns the resulting absolute path into
 * an image through the image registry.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.ui.widgets.ImageRegistry;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class ImageLocator
{
    private IFileLocator locator;
    private ImageRegistry imageRegistry;
    
    public ImageLocator(IFileLocator locator, ImageRegistry imageRegistry)
    {
        this.locator = locator;
        this.imageRegistry = imageRegistry;
    }
    
    public Image getImage(String filename)
    {
        File file = this.locator.getAbsolutePath(filename);
        // A filename the locator cannot resolve yields null, and the registry is never asked for
        // an image.
        if (file == null)
        {
            return null;
        }
        return this.imageRegistry.createImage(file.getAbsolutePath());        
    }
}
