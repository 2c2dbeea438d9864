/*
 * Keeps a JumperWidget's checked state and a boolean model value in step through a
 * SwitchBindingsAdapter. Widget changes flow through doValueChanged into the bindings, and model
 * changes flow through doUpdateWidgetFromObjectModel back to the widget; each direction writes
 * only when the two states differ.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.adapters.SwitchBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.JumperWidget;

/**
 * A Model-View link between an IModelBoolean and a JumperWidget.
 * 
 */
public class ModelJumper extends
        AbstractModelValue<JumperWidget, IModelBoolean, IUriBoolean, SwitchBindingsAdapter>
        implements JumperWidget.IValueChangedListener {

    public ModelJumper(JumperWidget implementation, IModelContext context,
            String uri) {
        super(implementation, new SwitchBindingsAdapter(context, uri));
        // Registers this adapter for the widget's value-change notifications.
        implementation.addValueChangedListener(this);
    }

    @Override
    protected void doValueChanged() {
        boolean isChecked = getControl().isChecked();
        // Writes to the model only when it holds a different state, so an unchanged toggle sets
        // nothing.
        if (getBindings().getCheckedState() != isChecked) {
            getBindings().setCheckedState(isChecked);
        }
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        // If reading the model state throws, the widget keeps its current state, and the base
        // update below still runs.
        try {
            boolean isChecked = getBindings().getCheckedState();
            if (isChecked != getControl().isChecked()) {
                getControl().setChecked(isChecked);
            }
        } catch (Exception e) {
            // trap in case bad state in Model
        }
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void bindValue(IUriBoolean element, IBindingContext context) {
        // Passes this adapter so the bindings know which link to update for the bound element.
        getBindings().bindValue(element, context, this);
    }
}
