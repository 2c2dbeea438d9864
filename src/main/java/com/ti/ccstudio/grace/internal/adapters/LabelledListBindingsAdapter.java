/*
 * Adds a bound string label to a list adapter. bindLabel resolves a URI through UriString against
 * the binding context and keeps the result, and getLabel prefers that bound text over the
 * inherited label.
 */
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
public class LabelledListBindingsAdapter extends ListBindingsAdapter {
	protected IModelString labelAdapter;

	/**
	 * @param context
	 * @param widgetId
	 *            The context path to the identifier or <code>null</code>
	 */
	public LabelledListBindingsAdapter(IModelContext context, String widgetId) {
		super(context, widgetId);
	}



	public void bindLabel(IUriString uri, IBindingContext context, IModelChangedListener listener) {
		// Releases any earlier label binding first, passing the same listener, before the new
		// binding replaces it.
		if (labelAdapter != null) {
			unbindLabel(listener);
			labelAdapter = UriString.unbind(labelAdapter, listener);
		}
		labelAdapter = UriString.bind(uri, context, listener);
	}

	public void unbindLabel(IModelChangedListener listener) {
		labelAdapter = UriString.unbind(labelAdapter, listener);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter#getLabel()
	 */
	@Override
	public String getLabel() {
		// With no bound label, this falls back to the superclass label.
		if (labelAdapter != null) {
			return labelAdapter.getString();
		}
		return super.getLabel();
	}

}
