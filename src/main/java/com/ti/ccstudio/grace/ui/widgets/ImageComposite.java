package com.ti.ccstudio.grace.ui.widgets;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Class ImageComposite A composite which can handle background image
 */
public class ImageComposite extends Composite {

	// keep a reference of background image
	private Image bkgroundImage = null;

	/**
	 * ImageComposite - Constructor
	 * 
	 * @param parent
	 *            - parent Composite
	 */
	public ImageComposite(Composite parent) {
		super(parent, SWT.NONE);

		// Matches the parent's background so that areas not covered by the image blend in.
		setBackground(parent.getBackground());
	}

	/**
	 * setBackgoundImage - Set new background image
	 * 
	 * @param theImage
	 *            Image
	 */
	public void setBackgroundImage(Image theImage) {
		// The previous image is disposed only after the new one is set. The composite owns every
		// image passed in, so callers must not dispose it or pass a shared image.
		super.setBackgroundImage(theImage);

		// The dispose listener is added only while no image is held, so later calls do not stack
		// listeners.
		if (bkgroundImage != null) {
			bkgroundImage.dispose();
			bkgroundImage = null;
		} else {
			// add listner to free background image resource
			addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					if (bkgroundImage != null) {
						bkgroundImage.dispose();
					}
				}
			});
		}

		bkgroundImage = theImage;
		// Lets children draw over the background image.
		setBackgroundMode(SWT.INHERIT_FORCE);
	}

	/**
	 * Always returns a new image, with the missing-image placeholder on failure; the caller owns
	 * and disposes it.
	 */
	public static Image createImage(Control parent, File logo, int desiredWidth,
			int desiredHeight) {

		Image newImage = null;

		if (logo != null) {

			// have file, try to create image that matches specified dimensions
			logo = SVGSupport.convertSVGtoPNG(logo, desiredWidth, desiredHeight);

			// A malformed URL leaves newImage null and falls back to the placeholder below.
			try {
				ImageDescriptor imageDescr = ImageDescriptor.createFromURL(new URL(
						"file:" + logo.getAbsolutePath())); //$NON-NLS-1$

				ImageData logoData = null;
				if (imageDescr != null) {
					logoData = imageDescr.getImageData();
				}

				if (logoData != null) {
					// logoImage is "read only"
					Image logoImage = new Image(parent.getDisplay(), logoData);
					// compute the desired width/height
					int actualWidth = desiredWidth == 0 ? logoData.width : desiredWidth;
					// A size of 0 keeps the image's own size on that axis.
					int actualHeight = desiredHeight == 0 ? logoData.height : desiredHeight;
					// allocate the desired size image to scale into
					newImage = new Image(parent.getDisplay(), actualWidth, actualHeight);

					// Scale the logo to fit the desired image size.
					GC gcBitmap = new GC(newImage);

					// compute the width/height based on whether the user
					// specified
					// both height or only one of them.
					int wBitmapOut = actualWidth;
					int hBitmapOut = actualHeight;

					// A 200x100 image requested at 100x100 gives scales 0.5 and 1.0; 0.5 is used,
					// so it is drawn at 100x50 in the top-left corner. The rest of the allocated
					// image keeps its initial pixels.
					if ((logoData.width != actualWidth) || (logoData.height != actualHeight)) {
						// Compute the scale factor for width and height
						// independently
						float fScaleX = (float) actualWidth / (float) logoData.width;
						float fScaleY = (float) actualHeight / (float) logoData.height;

						// Apply the smaller of the two to keep the image
						// completely within the rect
						float fUSE = fScaleX > fScaleY ? fScaleY : fScaleX;

						// The axis with the larger scale is shrunk to keep the aspect ratio; the
						// other keeps the requested size.
						if (fScaleX > fScaleY) {
							wBitmapOut = Math.round(logoData.width * fUSE);
						} else {
							hBitmapOut = Math.round(logoData.height * fUSE);
						}
					}

					gcBitmap.drawImage(logoImage, 0, 0, logoData.width, logoData.height, 0, 0,
							wBitmapOut, hBitmapOut);

					// must dispose the graphics context
					gcBitmap.dispose();

					// the source image is no longer needed once drawn
					logoImage.dispose();

				}
			} catch (MalformedURLException e) {
			}
		}

		// Reached when the file is null, unreadable or its URL is malformed.
		if (newImage == null) {
			ImageDescriptor imageDescr = ImageDescriptor.getMissingImageDescriptor();
			newImage = imageDescr.createImage(parent.getDisplay());
		}

		return (newImage);
	}

	/**
	 * Zero sizes keep the image's original size.
	 */
	public static Image createImage(Control parent, File logo) {
		return (createImage(parent, logo, 0, 0));
	}

	/**
	 * setBackgroundImage Sets the desired background image for this control
	 * using the image passed in.
	 * 
	 * @param logo
	 *            file defining the image to be used
	 * @param desiredWidth
	 *            width desired to scale image to, 0 means the original width
	 * @param desiredHeight
	 *            height desired to scale image to, 0 means the original height
	 * 
	 * The image is scaled to fit within the desired size while keeping its
	 * aspect ratio.
	 * 
	 * The image is left anchored and top justified.
	 * 
	 * @return darget Image which can be used when appropriate
	 */
	public Image setBackgroundImage(File logo, int desiredWidth, int desiredHeight) {
		// create the image even if its null
		Image newImage = createImage(this, logo, desiredWidth, desiredHeight);
		// set it into the image composite
		setBackgroundImage(newImage);
		// return the image for further use if necessary
		return (newImage);
	}

	/**
	 * Place an ImageComposite wrapped around an image at the specified offset in
	 * the parent provided.
	 * 
	 * @param parent
	 *            Target parent window that will contain the image
	 * @param logo
	 *            file defining image to be scaled
	 * @param left
	 *            X position of the left corner of the image in the parent
	 * @param top
	 *            Y position of the top edge of the image in the parent
	 * @param desiredWidth
	 *            width to scale the image to (0 means use the original width)
	 * @param desiredHeight
	 *            height to scale the image to (0 means use the original height)
	 * 
	 * The image is scaled to fit within the desired size while keeping its
	 * aspect ratio.
	 * 
	 * The image is left anchored and top justified.
	 * 
	 * @return resulting composite so that layout dependencies can be established
	 *         more easily
	 */
	public static Composite createImageComposite(Composite parent, File logo, int left, int top,
			int desiredWidth, int desiredHeight) {

		// Create a image composite to hold the image
		ImageComposite imageComposite = new ImageComposite(parent);

		// create the image composite to match the parent
		imageComposite.setBackgroundMode(parent.getBackgroundMode());
		imageComposite.setBackground(parent.getBackground());

		// Read in the desired logo as a background image, using the height
		// and width specified (or as specified by the underlying logo)...
		Image newImage = imageComposite.setBackgroundImage(logo, desiredWidth, desiredHeight);
		// The image's own bounds are used, so a placeholder gives the size of the missing-image
		// icon.
		Rectangle rectImage = newImage.getBounds();
		int hImage = rectImage.height;
		int wImage = rectImage.width;

		// for the current window, use a form layout style to control
		// its position
		FormData newLayout = new FormData();
		newLayout.left = new FormAttachment(0, left);
		// Offsets from the parent's origin. With left 10 and a 100-pixel image, the right edge
		// attaches at 109.
		newLayout.right = new FormAttachment(0, left + wImage - 1);
		newLayout.top = new FormAttachment(0, top);
		newLayout.bottom = new FormAttachment(0, top + hImage - 1);
		imageComposite.setLayoutData(newLayout);

		// now put the form behind the image to deal with any other layout
		// dependencies clients may establish
		FormLayout newForm = new FormLayout();
		// A FormLayout lets clients attach children relative to the image area.
		imageComposite.setLayout(newForm);

		return (imageComposite);
	}

}
