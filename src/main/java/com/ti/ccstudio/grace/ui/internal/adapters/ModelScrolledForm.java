package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LabelBindingsAdapter;

import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A class that allows you to quickly bind a Scrolled Form to a backing Grace model.
 */
public class ModelScrolledForm
        extends AbstractModelLabel<ScrolledForm, LabelBindingsAdapter> {

    /**
     * Constructs the model association.
     *
     * @param widget The Scrolled Form to bind to the model
     * @param context The backing model context
     */
    public ModelScrolledForm(final ScrolledForm widget, final IModelContext context) {
        // The bound label is the form's title text.
        super(widget, new LabelBindingsAdapter(context, null));
    }

    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    protected void setLabel(final String value) {
        getControl().setText(value);
    }
}
