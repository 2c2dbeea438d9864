package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.LabelledListBindingsAdapter;

import java.util.Objects;

import org.eclipse.swt.widgets.Control;

/**
 * Base for adapters of list controls that also show a label bound to the model.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelLabelledList<T extends Control, B extends LabelledListBindingsAdapter>
    extends AbstractModelList<T, B> {

    protected AbstractModelLabelledList(T control, B bindings) {
        super(control, bindings);
    }

    /** @return the label shown by the control */
    protected abstract String getLabel();

    /** @param label the label the control shows */
    protected abstract void setLabel(String label);

    /**
     * Bind the label.
     *
     * @param label label reference or value
     * @param ctx binding context
     */
    public void bindLabel(IUriString label, IBindingContext ctx) {
        getBindings().bindLabel(label, ctx, this);
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            String label = getBindings().getLabel();
            // The label is read before setting it so the check below can compare against what the
            // control really shows afterwards.
            String current = getLabel();
            if (label != null && !label.equals(current)) {
                setLabel(label);
                // A control may ignore the label; the slider's setLabel does nothing and its
                // getLabel stays null. The page is reflowed only when the shown label changed.
                if (!Objects.equals(current, getLabel())) {
                    reflow();
                }
            }
        }
        catch (Exception e) {
            // trap in case of bad state in the model
        }
        // Items and selection still update if the label step threw.
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void dispose() {
        super.dispose();
        getBindings().unbindLabel(this);
    }
}
