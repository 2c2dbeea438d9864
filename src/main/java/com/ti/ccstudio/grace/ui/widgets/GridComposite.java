package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Custom Composite object that delegates size computation to a GridWrapLayout
 * when one is set.
 */
public class GridComposite extends Composite {

    /**
     * The parent's menu is copied once at creation. Later menu changes on the parent are not
     * followed.
     */
    public GridComposite(Composite parent, int style) {
        super(parent, style);

        // make sure composite gets a menu when the parent does
        setMenu(parent.getMenu());
    }

    /**
     * Alternative composite creation method.
     *
     * @param toolkit Toolkit to create the composite with.
     * @param parent  Composite parent of the new composite.
     * @param style   Style parameters.
     * @return The new composite, adapted to the toolkit.
     */
    public static Composite createComposite(FormToolkit toolkit, Composite parent, int style) {
        // The toolkit's orientation bits are added to the requested style.
        Composite comp = new GridComposite(parent, style|toolkit.getOrientation());
        toolkit.adapt(comp);

        return comp;
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {

        Layout layout = getLayout();

        // Uses GridWrapLayout command if available
        if (layout instanceof GridWrapLayout) {
            // GridWrapLayout gets the hints and computes the size itself.
            return ((GridWrapLayout)layout).computeSize(this, wHint, hHint, changed);
        }

        // if we have no layout, assume we want minimum size.
        if (layout == null) {
            // With no layout the hints are dropped and the default size is returned.
            return super.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
        }

        return super.computeSize(wHint, hHint, changed);
    }
}
