package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.ImageBindingsAdapter;
import com.ti.ccstudio.grace.internal.data.ImageLocator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * Base for adapters of controls showing a label and an image bound to the model.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelImage<T extends Control, B extends ImageBindingsAdapter> extends AbstractModelLabel<T, B> {

    /** locator of the image files */
    private ImageLocator imageLocator;
    /** path of the image shown, "" when none */
    private String imagePath = "";

    protected AbstractModelImage(T control, B bindings) {
        super(control, bindings);
    }

    /** @return the image shown by the control */
    protected abstract Image getImage();

    /** @param image the image the control shows, or null */
    protected abstract void setImage(Image image);

    /**
     * Bind the image.
     *
     * @param image image file reference or value
     * @param locator locator of the image files
     * @param ctx binding context
     */
    public void bindImage(IUriString image, ImageLocator locator, IBindingContext ctx) {
        // The locator is stored first; doUpdateWidgetFromObjectModel treats a null locator as no
        // image.
        imageLocator = locator;
        getBindings().bindImage(image, ctx, this);
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            String path = getBindings().getImage();
            // A null path leaves the current image as it is. An unchanged path skips the setter,
            // so repeated model updates do not replace the image or reflow the page.
            if (path != null && !path.equals(imagePath)) {
                imagePath = path;
                // the image registry of the page owns the image: never dispose it here
                setImage(path.isEmpty() || imageLocator == null ? null : imageLocator.getImage(path));
                reflow();
            }
        }
        catch (Exception e) {
            // trap in case of bad state in the model
        }
        // Runs even if the image step threw, so the label still updates.
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void dispose() {
        super.dispose();
        getBindings().unbindImage(this);
    }
}
