package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ImageBindingsAdapter;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

/**
 * A Model-View link between an IModelString and SWT Label widget.
 *
 * This class manages all the necessary work to properly bind and update in a
 * tree viewer.
 *
 *
 */
public class ModelLabel
    extends AbstractModelImage<Label, ImageBindingsAdapter>
{
    /**
     * Constructs an ModelLabel.
     * <p>
     * The element at the given URI should be one of the supported types:
     * <ul>
     * <li>IModelInteger</li>
     * <li>IModelFloat</li>
     * <li>IModelString</li>
     * </ul>
     *
     * @param label the Label widget
     * @param context   the context object of the UI element
     * @param uri       the path to the model element associated with this UI element
     */
    public ModelLabel(Label label, IModelContext context, String uri) {
        // The bindings drive both text and image. The overrides below only move them in and out of
        // the Label.
        super(label, new ImageBindingsAdapter(context, uri));
    }

    /**
     * The image comes straight from the Label, so whatever the Label currently holds is reported.
     */
    @Override
    protected Image getImage() {
        return getControl().getImage();
    }

    @Override
    protected void setImage(Image image) {
        getControl().setImage(image);
    }

    /**
     * The label text is read from the widget, not from the model.
     */
    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    @Override
    protected void setLabel(String string) {
        getControl().setText(string);
    }

}
