package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Scale;

/**
 * DataBinding adapter for Slider SWT widget.
 */
public class ModelSlider
    extends AbstractModelSlider<Scale, SliderBindingsAdapter>
    implements SelectionListener {

    /**
     * Flipped by default; bindFlip can turn mirroring off.
     */
    private boolean flip = true;

    /**
     * Create a Slider data-binding.
     *
     * @param widget The Scale the model will bind to.
     * @param context The Model Object context.
     * @param property The name of property of model object.
     */
    public ModelSlider(final Scale widget, final IModelContext context, final String property) {
        super(widget, new SliderBindingsAdapter(context, property));

        widget.addSelectionListener(this);
    }

    @Override
    protected int getSelection() {
        // Mirrors the value within the range. For min 0 and max 100, widget 30 maps to model 70.
        // The mirror is its own inverse, so setSelection uses the same formula.
        return flip ? getBindings().getMinValue() + getBindings().getMaxValue() - getControl().getSelection()
                    : getControl().getSelection();
    }

    @Override
    protected void setSelection(final int selection) {
        getControl().setSelection(
            flip ? getBindings().getMinValue() + getBindings().getMaxValue() - selection : selection);
    }

    @Override
    public void initializeAdapter() {
        Scale scale = getControl();
        // Maximum is set before minimum so a new minimum above the old maximum is not rejected.
        scale.setMaximum(getBindings().getMaxValue());
        scale.setMinimum(getBindings().getMinValue());
        // Splits the range into ticks + 1 pages, e.g. min 0, max 100, 3 ticks gives 25.
        scale.setPageIncrement(Math.round((float)(getBindings().getMaxValue()
                                            - getBindings().getMinValue())
                                            / (getBindings().getTicks() + 1
                                            )));

        super.initializeAdapter();
    }

    /**
     * Sets whether the scale is shown unflipped; the selection is
     * mirrored within the range unless reverse is true.
     *
     * @param reverse True to disable the flipping.
     * @param context The binding context.
     */
    public void bindFlip(final boolean reverse,
            final IBindingContext context) {

        flip = !reverse;
    }
}
