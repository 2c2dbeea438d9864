/*
 * Binds an SWT button used as a check box to a boolean model value in both directions. A selection
 * event copies the button's selection into the bindings adapter, and a model update copies the
 * adapter's checked state back into the button. Each direction writes only when the two values
 * differ. The label and image map to the button's own text and image.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.adapters.ToggleBindingsAdapter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

public class ModelCheckBox extends AbstractModelImage<Button, ToggleBindingsAdapter>
        implements SelectionListener {

    public ModelCheckBox(Button button, IModelContext modelContext, String initialIdentifier) {
        super(button, new ToggleBindingsAdapter(modelContext, initialIdentifier));

        button.addSelectionListener(this);
    }

    public void bindValue(IUriBoolean checkedStateElement, IBindingContext bindingContext) {
        getBindings().bindValue(checkedStateElement, bindingContext, this);
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent event) {
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (event.widget instanceof Button) {
            onValueChanged();
        }
    }

    @Override
    protected void doValueChanged() {
        boolean checkedState = getControl().getSelection();

        // Comparing first avoids writing an unchanged state back into the model.
        if (getBindings().getCheckedState() != checkedState) {
            getBindings().setCheckedState(checkedState);
        }

        super.doValueChanged();
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            boolean checkedState = getBindings().getCheckedState();

            // Equal values skip setSelection, so the button is only touched when its state really
            // changed.
            if (checkedState != getControl().getSelection()) {
                getControl().setSelection(checkedState);
            }
        } catch (Exception ex) {
        }

        // Any exception while reading the model state is swallowed and leaves the button as it
        // was; the inherited update still runs afterwards.
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    protected void setLabel(String label) {
        getControl().setText(label);
    }

    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    protected Image getImage() {
        return getControl().getImage();
    }

    @Override
    protected void setImage(Image image) {
        getControl().setImage(image);
    }

    @Override
    public void dispose() {
        // The null check lets dispose proceed even when no control is held.
        if (getControl() != null) {
            getControl().removeSelectionListener(this);
        }
        super.dispose();

        // Removes the checked-state binding made by bindValue, after the inherited cleanup has
        // run.
        getBindings().unbindValue(this);
    }
}
