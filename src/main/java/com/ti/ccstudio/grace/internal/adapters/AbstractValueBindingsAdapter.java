package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;

/**
 * An adapter to link model elements to user interface widgets.
 *
 */
public abstract class AbstractValueBindingsAdapter <V extends IBind, U extends IUriElement<V>>  extends WidgetBindingsAdapter {

	protected V modelAdapter;

	public AbstractValueBindingsAdapter(IModelContext curContext, String contextId) {
		super(curContext, contextId);
	}

	/**
	 * Binds the value to the element
	 *
	 * @param uri
	 * @param context
	 * @param listener
	 *            the listener for changes to the item value or <code>null</code> if changes to the item value don't
	 *            matter
	 */
	public void bindValue(U uri, IBindingContext context, IModelChangedListener listener) {
		// The previous binding is released first, so its listener is removed and only one model
		// value stays bound.
		unbindValue(listener);
		// A null uri leaves the adapter unbound.
		if (uri != null) {
			modelAdapter = uri.bind(context);
			if (modelAdapter != null) {
				modelAdapter.addChangeListener(listener);
			}
		}
	}


	public void unbindValue(IModelChangedListener listener) {
		if (modelAdapter != null) {
			modelAdapter.removeChangeListener(listener);
			modelAdapter.dispose();
			// Cleared after disposal, so repeated unbind calls do nothing.
			modelAdapter = null;
		}
	}

	/**
	 * Implement to determine if the bound value is writable
	 *
	 * @return
	 */
	@Override
	protected boolean canEnableEdit() {
		return context.isWritable(modelAdapter);
	}

	/**
	 * Implement to retrieve the data formatter for the value
	 *
	 * @return
	 */
	@Override
	public IDataFormatter getFormatter() {
		// Only a binding that also formats values supplies a formatter; otherwise this returns
		// null.
		if (modelAdapter instanceof IDataFormatter) {
			return ((IDataFormatter) modelAdapter);
		}
		return null;
	}

}
