package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;

/**
 * Binds a widget capable of switching state to underlying data
 * value that has boolean interpretation
 */
public class SwitchBindingsAdapter
extends AbstractValueBindingsAdapter<IModelBoolean, IUriBoolean> {
	// constructor
	public SwitchBindingsAdapter (IModelContext context, String guid) {
		super(context,guid);
	}

	// boolean query method to get state
	public boolean getCheckedState() {
		// A bound boolean wins; otherwise the superclass state is used.
		if (modelAdapter != null) {
			return modelAdapter.getBoolean();
		}
        else {
			return super.getCheckedState();
		}
	}

	// set the boolean state of switch
	public void    setCheckedState(boolean isChecked) {
		if (modelAdapter != null) {
			modelAdapter.setBoolean(isChecked);
		}
		// The superclass is called whether or not a model is bound, so its own handling always
		// runs.
		super.setCheckedState(isChecked);
	}
}
