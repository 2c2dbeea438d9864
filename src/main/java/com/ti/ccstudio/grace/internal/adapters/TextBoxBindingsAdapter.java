package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataPersistence;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Binds text box elements (either multiple line or single line)
 * to direct scalar text value
 */
public class TextBoxBindingsAdapter
extends AbstractValueBindingsAdapter<IModelString, IUriString> {
	//Constructor
	public TextBoxBindingsAdapter (IModelContext context, String guid) {
		super(context,guid);
	}

	// text property
	public String getText() {
		// A bound string wins over the superclass text.
		if (modelAdapter != null) {
			return modelAdapter.getString();
		}
        else {
			return super.getText();
		}
    }
	public void setText(String text) {
		if (modelAdapter != null) {
			modelAdapter.setString(text);
		}
        // The superclass always receives the text as well, bound or not.
        super.setText(text);
	}

	// bind the text value, with an optional radix
	public void bindValue(IUriString uri, int radix, IBindingContext context, IModelChangedListener listener) {
		super.bindValue(uri, context, listener);
		// override default binding with radix if necessary
    	if((modelAdapter != null) && (radix > 0)) {
	    	context.setRadix(modelAdapter, radix);
    	}
	}

	// guid property
	public void bindIdentifier(String guid, IBindingContext context, IModelChangedListener listener) {
    	// tell data object binding the widget id *before* the superclass runs
    	if((modelAdapter != null) &&
                (modelAdapter instanceof IDataPersistence)) {
			IDataPersistence widgetPersistence = (IDataPersistence)modelAdapter;
			widgetPersistence.setWidgetId(guid);
    	}
		// superclass does additional inits
		super.bindIdentifier(guid, context, listener);
	}
}
