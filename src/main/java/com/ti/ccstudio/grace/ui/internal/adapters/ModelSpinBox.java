package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

/**
 * DataBinding adapter for Spinner SWT widget.
 */
public class ModelSpinBox
    extends AbstractModelSlider<Spinner, SliderBindingsAdapter>
    implements ModifyListener {

    /**
     * Create a Spinner data-binding.
     *
     * @param widget The Spinner the model will bind to.
     * @param context The Model Object context.
     * @param property The name of property of model object.
     */
    public ModelSpinBox(final Spinner widget,
            final IModelContext context,
            final String property) {
        super(widget, new SliderBindingsAdapter(context, property));

        widget.addModifyListener(this);
    }

    @Override
    public void modifyText(final ModifyEvent e) {
        // Every text modification of the spinner is routed through onValueChanged.
        onValueChanged();
    }

    @Override
    protected void doValueChanged() {
        int val = getControl().getSelection();
        // The model is written only when it holds a different value, so an unchanged value is not
        // pushed back.
        if (getBindings().getSelection() != val) {
            getBindings().setSelection(val);
        }
    }

    @Override
    protected int getSelection() {
        return getControl().getSelection();
    }

    @Override
    protected void setSelection(final int selection) {
        getControl().setSelection(selection);
    }

    @Override
    public void initializeAdapter() {
        // Maximum first, as in ModelSlider, so a new minimum above the old maximum is accepted.
        getControl().setMaximum(getBindings().getMaxValue());
        getControl().setMinimum(getBindings().getMinValue());

        super.initializeAdapter();
    }
}
