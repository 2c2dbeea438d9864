package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;

import java.util.ArrayList;

/**
 * A list with images bound to each items.
 *
 */
public class ImageListBindingsAdapter extends ListBindingsAdapter {
	/**
	 * Image entries are looked up by the same index as the list selection.
	 */
	protected IModelEnumeration imagesAdapter;

	public ImageListBindingsAdapter(IModelContext curContext, String contextId) {
		super(curContext, contextId);
	}

	/**
	 * Bind a list of images. The images should correspond to the items or IDs of the list.
	 *
	 * @param images
	 * @param context
	 * @param listener
	 */
	public void bindImages(IUriEnumeration images, IBindingContext context, IModelChangedListener listener) {
		if (imagesAdapter != null) {
			unbindImages(listener);
		}
		imagesAdapter = UriEnumeration.bind(images, context, listener);
	}


	public void unbindImages(IModelChangedListener listener) {
		imagesAdapter = UriEnumeration.unbind(imagesAdapter, listener);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter#getImage()
	 */
	@Override
	public String getImage() {
		// Any failure, such as a selection outside the image list or a null list, falls back to
		// the inherited image instead of propagating.
		try {
			if (imagesAdapter != null) {
				ArrayList<String> images = imagesAdapter.getEnumeratedValues();
				return images.get(getSelection());
			}
		} catch (Exception e) {
			// No image for the current selection; fall back to the default.
		}
		return super.getImage();
	}

	/**
	 * Override to return the values from the binding.
	 *
	 * @return A list of selection items names for visual display, or <code>null</code> if no items are defined.
	 */
	@Override
	public String[] getSelectionItems() {
		// When images are bound, their values replace the inherited selection items.
		if (imagesAdapter != null) {
			ArrayList<String> values = imagesAdapter.getEnumeratedValues();
			return values.toArray(new String[values.size()]);
		}
		return super.getSelectionItems();
	}
}
