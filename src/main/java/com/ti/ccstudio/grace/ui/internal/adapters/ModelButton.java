/*
 * Wraps an SWT button as a link control. The button's own text and image serve as the link's label
 * and image. Any selection, whether default or normal, is passed on to onLinkActivated. The
 * constructor registers the selection listener, and dispose removes it before the inherited
 * cleanup runs.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

public class ModelButton extends AbstractModelLink<Button, LinkBindingsAdapter>
        implements SelectionListener {

    public ModelButton(Button button, IModelContext modelContext, String initialIdentifier) {
        super(button, new LinkBindingsAdapter(modelContext, initialIdentifier));

        button.addSelectionListener(this);
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent event) {
        // Default selection, such as pressing Enter on a focused button, is handled exactly like a
        // click, so it activates the link too.
        widgetSelected(event);
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        onLinkActivated();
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
    public void dispose() {
        // Detaches the listener first, while the control is still reachable through getControl,
        // and only then runs the inherited cleanup.
        getControl().removeSelectionListener(this);

        super.dispose();
    }

    @Override
    protected Image getImage() {
        return getControl().getImage();
    }

    @Override
    protected void setImage(Image image) {
        getControl().setImage(image);
    }
}
