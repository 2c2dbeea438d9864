package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.LabelBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Control;

/**
 * Base for adapters of controls showing a label bound to the model.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelLabel<T extends Control, B extends LabelBindingsAdapter> extends ModelControl<T, B> {

    /** page to reflow when the label changes the control size */
    protected WidgetFactoryContext.ScrolledPage formPage;

    protected AbstractModelLabel(T control, B bindings) {
        super(control, bindings);
    }

    /** @return the label shown by the control */
    protected abstract String getLabel();

    /** @param label the label the control shows */
    protected abstract void setLabel(String label);

    /**
     * Bind the label, with no specific value radix.
     *
     * @param label label reference or value
     * @param ctx binding context
     * @param page page to reflow when the label changes, or null
     */
    public void bindLabel(IUriString label, IBindingContext ctx, WidgetFactoryContext.ScrolledPage page) {
        // A radix of -1 means the label value is formatted without a specific radix.
        bindLabel(label, -1, ctx, page);
    }

    /**
     * Bind the label.
     *
     * @param label label reference or value
     * @param radix data format radix of the label value, or -1 to ignore
     * @param ctx binding context
     * @param page page to reflow when the label changes, or null
     */
    public void bindLabel(IUriString label, int radix, IBindingContext ctx, WidgetFactoryContext.ScrolledPage page) {
        // A null page makes reflow a no-op, so the control then never lays out its page.
        formPage = page;
        getBindings().bindLabel(label, radix, ctx, this);
    }

    /** reflow the page after the control changed size */
    protected void reflow() {
        if (formPage != null) {
            formPage.reflow();
        }
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            String label = getBindings().getLabel();
            // A null label leaves the current text. Equal text skips both setLabel and the page
            // reflow.
            if (label != null && !label.equals(getLabel())) {
                setLabel(label);
                // A new label can change the preferred size of the control, so the page is laid
                // out again.
                reflow();
            }
        }
        catch (Exception e) {
            // trap in case of bad state in the model
        }
        // Runs even if the label step threw, so the updates of the base class still happen.
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    protected void doValueChanged() {
        // labels are not edited by the user
    }

    @Override
    public void dispose() {
        super.dispose();
        getBindings().unbindLabel(this);
    }
}
