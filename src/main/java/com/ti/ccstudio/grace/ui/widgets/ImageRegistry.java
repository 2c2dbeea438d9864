package com.ti.ccstudio.grace.ui.widgets;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This class implements the image cache so that a single image instance
 * can be shared by multiple elements with each having its own 'disposer'
 * registered.
 */
public class ImageRegistry extends AbstractRegistry<Image> {

  private Display display;

  /**
   * Images are created on the parent's display.
   */
  public ImageRegistry(Composite parent) {
    super(parent);
    display = parent.getDisplay();
  }

  /**
   * Cached by path, so one instance is shared by all callers. Failed loads cache the placeholder,
   * so the path is not retried.
   */
  public Image createImage(String imagePath) {

    String key = imagePath;

    // Try and get a cached image for the image path...
    Image image = getResource(key);

    // If we don't have an image yet, create one...
    if (image == null) {
      try {
        // The path is taken as a local file path.
        ImageDescriptor imageDescr = ImageDescriptor.createFromURL(new URL(
            "file:" + imagePath));

        ImageData imgData = null;
        if (imageDescr != null) {
          imgData = imageDescr.getImageData();
        }

        if (imgData != null) {
          // Create the image from the image data...
          image = new Image(display, imgData);
        }

        // Create a default image if none is available...
        if (image == null) {
          ImageDescriptor imageDescr2 = ImageDescriptor
              .getMissingImageDescriptor();
          // The placeholder takes the path's cache slot, the same as a loaded image would.
          image = imageDescr2.createImage(display);
        }
      } catch (MalformedURLException e) {
      }

      // Update image cache with the creation image...
      putResource(key, image);
    }

    return image;
  }

}
