package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.MeterBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget;

/**
 * Base for adapters of gauge widgets: a slider with a label, tick labels, an
 * arc and colour limits.
 *
 * @param <T> gauge widget adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelMeter<T extends AbstractGaugeWidget, B extends MeterBindingsAdapter>
    extends AbstractModelSlider<T, B> {

    protected AbstractModelMeter(T control, B bindings) {
        super(control, bindings);
    }

    /** set the number of minor ticks */
    public void bindMinorTicks(int minorTicks, IBindingContext ctx) {
        // The count is stored as a plain value and is read when initializeAdapter runs.
        getBindings().bindMinorTicks(minorTicks);
    }

    /** set the green limit, a fraction of the range */
    public void bindGreenLimit(float limit, IBindingContext ctx) {
        // The limit is given as a fraction of the range, for example 0.6 for 60%.
        getBindings().bindGreenLimit(limit);
    }

    /** set the yellow limit, a fraction of the range */
    public void bindYellowLimit(float limit, IBindingContext ctx) {
        getBindings().bindYellowLimit(limit);
    }

    /** set the arc length in degrees */
    public void bindArcLength(int arcLength, IBindingContext ctx) {
        getBindings().bindArcLength(arcLength);
    }

    @Override
    public void initializeAdapter() {
        // Arc and ticks are set before super.initializeAdapter so the base setup works on a shaped
        // gauge. The bind calls must therefore come before this.
        T gauge = getControl();
        gauge.setArcLength(getBindings().getArcLength());
        gauge.setNumberTicks(getBindings().getTicks());
        gauge.setNumberMinorTicks(getBindings().getMinorTicks());
        super.initializeAdapter();
    }

    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    protected void setLabel(String label) {
        getControl().setText(label);
    }

    @Override
    protected String[] getListItems() {
        // The tick labels of the gauge act as the list items, so bound labels are shown as tick
        // labels.
        return getControl().getLabels();
    }

    @Override
    protected void setListItems(String[] items) {
        getControl().setLabels(items);
    }
}
