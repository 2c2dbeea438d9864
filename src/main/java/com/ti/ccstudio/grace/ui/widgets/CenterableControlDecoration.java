package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * ControlDecoration that lets us position the error decorator over the
 * item instead of over to the side. This works best if we position it
 * immediately below or immediately above the control.
 *
 *  Hover text is only shown if the decoration lies within the bounds of the
 *  enclosing ScrolledFrame.
 */
public class CenterableControlDecoration extends ControlDecoration {

    /**
     * Kept so the CENTER bit can be tested when computing the rectangle.
     */
    protected int position;

    private int marginHeight = 0;

    public CenterableControlDecoration(Control ctrl, int position, Composite containerParent) {
        super(ctrl, position, containerParent);
        this.position = position;
    }

    /**
     * Add support for case where the position is center.
     */
    @Override
    protected Rectangle getDecorationRectangle(Control control) {
        // Without the CENTER bit, JFace places the decoration beside the control.
        if ((position & SWT.CENTER) == 0)
            return super.getDecorationRectangle(control);

        Control myControl = getControl();
        if (getImage() == null || myControl == null) {
			// With no image or no control there is nothing to place, so the result is an empty
			// rectangle at the origin.
			return new Rectangle(0,0,0,0);
		}
        final Rectangle imageSize = getImage().getBounds();
        Rectangle bounds = myControl.getBounds();
        // Centered horizontally over the control. Example: control x=10, width 100 and a 16 wide
        // image give x=52.
        int x = bounds.x + (bounds.width-imageSize.width) /2;
        int y;
        // With TOP the image sits above the control, separated by the margin. Any other position
        // puts it below.
        if ((position & SWT.TOP) == SWT.TOP) {
            y = bounds.y - imageSize.height - marginHeight;
        } else {
            y = bounds.y + bounds.height + marginHeight;
        }
        // get coords relative to parent
        Point targetPosition= myControl.getParent().toDisplay(x, y);
        // With no target control the rectangle stays in display coordinates.
        if (control == null) {
            return new Rectangle(targetPosition.x, targetPosition.y, imageSize.width, imageSize.height);
        }
        targetPosition= control.toControl(targetPosition);
        return new Rectangle(targetPosition.x, targetPosition.y, imageSize.width, imageSize.height);
    }

    public int getMarginHeight() {
        return marginHeight;
    }

    /**
     * The one value serves as the vertical gap for centered decorations and as the side margin for
     * the others.
     */
    @Override
    public void setMarginWidth(int marginHeight) {
        this.marginHeight = marginHeight;
        // Set the side margin of a non-centered decoration and force update
        super.setMarginWidth(marginHeight);
    }

    /**
     * Shows hover text only if the decoration is within the bounds of the
     * enclosing ScrolledFrame. If there is no such frame, the hover text is
     * always shown.
     */
    @Override
    public void showHoverText(String text) {
        Control control = getControl();

        if (control == null) {
			return;
		}

        Composite parent = control.getParent();

        // Finds the nearest ScrolledFrame ancestor, if any.
        while ((parent != null) && !(parent instanceof ScrolledFrame)) {
			parent = parent.getParent();
		}

        if (parent == null) {
			// don't care
            super.showHoverText(text);
		}
        else {
            // get the rectangle of the decoration
            Rectangle rect = getDecorationRectangle(control);

            Point p = parent.toControl(control.toDisplay(new Point(rect.x, rect.y)));

            rect.x = p.x;
            rect.y = p.y;

            // Hover text is suppressed while the decoration lies outside the frame's bounds.
            if (parent.getBounds().intersects(rect)) {
                super.showHoverText(text);
            }
        }
    }
}
