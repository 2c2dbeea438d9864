package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IDataPersistence;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;
import com.ti.ccstudio.grace.internal.databinding.UriString;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

/**
 * Adds a model binding to a UI label widget.
 *
 */
public class LabelBindingsAdapter extends WidgetBindingsAdapter {

	protected IModelString labelAdapter;

	/**
	 * @param context
	 * @param widgetId
	 *            The context path to the identifier or <code>null</code>
	 */
	public LabelBindingsAdapter(IModelContext context, String widgetId) {
		super(context, widgetId);
	}

	/**
	 * Similar to {@link #bindLabel(IUriString, int, IBindingContext, IModelChangedListener)} with no specific value
	 * radix set.
	 */
	public void bindLabel(IUriString uri, IBindingContext context, IModelChangedListener listener) {
		// A radix of -1 leaves the existing data format radix in place.
		bindLabel(uri, -1, context, listener);
	}

	/**
	 * Binds the label reference or value element to the adapter.
	 *
	 * @param uri
	 * @param radix
	 *            Re-specify the data format radix, or <code>-1</code> to ignore.
	 * @param context
	 * @param listener
	 */
	public void bindLabel(IUriString uri, int radix, IBindingContext context, IModelChangedListener listener) {
		// The previous label binding is released with the same listener, so that listener stops
		// getting notifications from it.
		if (labelAdapter != null) {
			unbindLabel(listener);
		}
		labelAdapter = UriString.bind(uri, context, listener);
		// Only a positive radix is applied, e.g. 16. It is set after binding because it targets
		// the new binding. A null context with a positive radix would fail here once the bind has
		// succeeded.
		if ((labelAdapter != null) && (radix > 0)) {
			context.setRadix(labelAdapter, radix);
		}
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
		if (labelAdapter != null) {
			return labelAdapter.getString();
		}
		return super.getLabel();
	}

	/**
	 * @see com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter#getFormatter()
	 */
	@Override
	public IDataFormatter getFormatter() {
		// The formatter comes only from the label binding, and it is null when there is no label
		// binding or that binding does not format values.
		if (labelAdapter instanceof IDataFormatter) {
			return (IDataFormatter) labelAdapter;
		}
		return null;
	}

	/**
	 * Override to setting the widget's id.
	 *
	 * @see com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter#bindIdentifier(java.lang.String,
	 *      com.ti.ccstudio.grace.databinding.IBindingContext, com.ti.ccstudio.grace.databinding.IModelChangedListener)
	 */
	@Override
	public void bindIdentifier(String widgetId, IBindingContext context, IModelChangedListener listener) {
		// The widget id reaches the label binding only when both are present and the binding can
		// persist data. The base identifier binding runs in every case.
		if ((widgetId != null) && (labelAdapter != null) && (labelAdapter instanceof IDataPersistence)) {
			((IDataPersistence) labelAdapter).setWidgetId(widgetId);
		}
		super.bindIdentifier(widgetId, context, listener);
	}

	/**
	 * Exposes an action handler's enabled state as a read-only boolean binding, and a null handler
	 * reads as disabled.
	 */
	protected static class ActionEnabledBinding extends AbstractVariable<IModelBoolean> implements IModelBoolean {
		private IHandler actionHandler;

		public ActionEnabledBinding(IHandler actionHandler) {
			this.actionHandler = actionHandler;
		}

		public boolean getBoolean() {
			return actionHandler == null ? false : actionHandler.isEnabled();
		}

		public void setBoolean(boolean value) {
			// The enabled state follows the action handler.
		}

		public void addChangeListener(IModelChangedListener listener) {
			// Only listeners that are also handler listeners can be registered. Any other listener
			// is ignored and never hears of enable changes.
			if ((actionHandler != null) && (listener instanceof IHandlerListener)) {
				actionHandler.addHandlerListener((IHandlerListener) listener);
			}
		}

		public void removeChangeListener(IModelChangedListener listener) {
			if ((actionHandler != null) && (listener instanceof IHandlerListener)) {
				actionHandler.removeHandlerListener((IHandlerListener) listener);
			}
		}
	}
}
