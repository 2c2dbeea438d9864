package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;

/**
 * A ToggleBindingsAdapter widget is an ImageBindingsAdapter that has a selected
 * state that is controlled by an underlying boolean value
 *
 */
public class ToggleBindingsAdapter extends ImageBindingsAdapter {
    /**
     * This class's own boolean adapter; every method here reads and writes this field.
     */
    private IModelBoolean modelAdapter;

    public ToggleBindingsAdapter(IModelContext context, String guid) {
        super(context, guid);
    }

    public void bindValue(IUriBoolean uri, IBindingContext context,
            IModelChangedListener listener) {
        // A previous binding is released with the new listener before rebinding.
        if (modelAdapter != null) {
            unbindValue(listener);
        }

        modelAdapter = UriBoolean.bind(uri, context, listener);
    }

    public void unbindValue(IModelChangedListener listener) {
        modelAdapter = UriBoolean.unbind(modelAdapter, listener);
    }

    /**
     * Update action toggle button selection based on bound model value
     */
    @Override
    public boolean getCheckedState() {
        if (modelAdapter != null) {
            return modelAdapter.getBoolean();
        } else {
            return super.getCheckedState();
        }
    }

    @Override
    public void setCheckedState(boolean isChecked) {
        if (modelAdapter != null) {
            modelAdapter.setBoolean(isChecked);
        }

        super.setCheckedState(isChecked);
    }

    /**
     * Unlike the other adapters, the superclass's canEnableEdit is not consulted.
     */
    @Override
    protected boolean canEnableEdit() {
        // editable only if the bound model value is writable
        return context.isWritable(modelAdapter);
    }

    @Override
    public void bindEnabled(IUriBoolean uri, IBindingContext context,
            IModelChangedListener listener) {
        // first call superclass to do default handling
        super.bindEnabled(uri, context, listener);

        // if enabled wasn't bound, bind to the "validate" action,
        // but only if the underlying value is a $used field
        if (enabledAdapter == null && modelAdapter != null
                && modelAdapter.toString().endsWith(".$used")) {

            // Only added when the value was bound before bindEnabled runs. The listener is
            // attached so this fallback reports changes like an ordinary enabled binding.
            enabledAdapter = new LabelBindingsAdapter.ActionEnabledBinding(
                    context.bindAction("validate"));
            enabledAdapter.addChangeListener(listener);
        }
    }
}
