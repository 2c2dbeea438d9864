package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import java.util.Arrays;

import org.eclipse.swt.widgets.Control;

/**
 * Base for adapters of controls showing an integer value within a range; the
 * selection is the value itself.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelSlider<T extends Control, B extends SliderBindingsAdapter>
    extends AbstractModelLabelledList<T, B> {

    protected AbstractModelSlider(T control, B bindings) {
        super(control, bindings);
    }

    /** set the number of ticks */
    public void bindTicks(int ticks, IBindingContext ctx) {
        getBindings().bindTicks(ticks);
    }

    /** set the minimum value */
    public void bindMinValue(int minValue, IBindingContext ctx) {
        getBindings().bindMinValue(minValue);
    }

    /** set the maximum value */
    public void bindMaxValue(int maxValue, IBindingContext ctx) {
        getBindings().bindMaxValue(maxValue);
    }

    @Override
    protected String getLabel() {
        // No label by default. With null here, the labelled list never reflows for a label,
        // because setLabel changes nothing.
        return null;
    }

    @Override
    protected void setLabel(String label) {
        // no label by default
    }

    @Override
    protected String[] getListItems() {
        // Empty, so any non-empty item set counts as a change.
        return new String[0];
    }

    @Override
    protected void setListItems(String[] items) {
        // no items by default
    }

    @Override
    protected void updateListItemsFromModel() {
        // items are only shown when labels are bound
        String[] items = getBindings().getSelectionItems();
        // An empty item list never reaches the control. Unlike the list, no reflow follows.
        if (items.length > 0 && !Arrays.equals(items, getListItems())) {
            setListItems(items);
        }
    }

    @Override
    protected void updateSelectionFromModel() {
        // The selection is the value itself, not an item index, so there is no sort mapping or
        // range check.
        int value = getBindings().getSelection();
        if (value != getSelection()) {
            setSelection(value);
        }
    }

    @Override
    protected void doValueChanged() {
        // The control's value is written back only when it differs from the model.
        int value = getSelection();
        if (value != getBindings().getSelection()) {
            getBindings().setSelection(value);
        }
    }
}
