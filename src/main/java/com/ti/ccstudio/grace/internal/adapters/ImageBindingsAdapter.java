package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;

/**
 * Adds a model binding to a UI label widget.
 *
 */
public class ImageBindingsAdapter extends LabelBindingsAdapter {
	private IModelString imageAdapter = null;

	/**
	 * @param context
	 * @param widgetId
	 *            The context path to the identifier or <code>null</code>
	 */
	public ImageBindingsAdapter(IModelContext context, String widgetId) {
		super(context, widgetId);
	}

	/**
	 * Bind the image reference. The bindings adapter will unbind the previous image binding.
	 *
	 * @param imageUri
	 *            The image reference uri
	 * @param context
	 *            The context to bind or <code>null</code>
	 * @param listener
	 *            An image change listener or<code>null</code>
	 */
	public void bindImage(IUriString imageUri, IBindingContext context, IModelChangedListener listener) {
		// The old image binding is released with the same listener before rebinding, so it stops
		// notifying that listener.
		if (imageAdapter != null) {
			unbindImage(listener);
		}
		imageAdapter = UriString.bind(imageUri, context, listener);
	}

	/**
	 * Unbind the image reference.
	 *
	 * @param listener
	 *            An image change listener or<code>null</code>
	 */
	public void unbindImage(IModelChangedListener listener) {
		imageAdapter = UriString.unbind(imageAdapter, listener);
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter#getImage()
	 */
	@Override
	public String getImage() {
		// The bound image takes precedence; without one, the inherited image is used.
		if (imageAdapter != null) {
			return imageAdapter.getString();
		}
		return super.getImage();
	}
}
