package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * {@link AbstractRotatableCanvas} provides rotation and flipping support for
 * {@link Canvas} by applying a transform to the GC while painting.
 */
public abstract class AbstractRotatableCanvas extends Canvas implements DisposeListener, TraverseListener {

    /** Rotation transform to be applied in paint. */
    private Transform rotation = null;
    /** Conversion factor of degrees per radian. */
    static final double DEGS = 180. / Math.PI;

    /**
     * Rotation in radians. Zero rotation with neither flip set means paint applies no transform
     * and the cached one is dropped.
     */
    private float rotate = 0;

    private boolean flipx = false;

    private boolean flipy = false;

    /**
     * Unrotated content size, used only to place the rotated content. A change here discards the
     * cached transform.
     */
    private int origWidth;

    private int origHeight;

    /**
     * Create a new {@link AbstractRotatableCanvas} without any rotation.
     *
     * @param parent The Composite that this widget exists within.
     * @param style The SWT style bits to apply to the widget.
     */
    public AbstractRotatableCanvas(Composite parent, int style) {
        super(parent, style);

        // Paint goes through doPaintControl so the transform is set before the subclass paints and
        // cleared after.
        addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                doPaintControl(e);
            }
        });
        addDisposeListener(this);
        addTraverseListener(this);
    }

    /**
     * Paints the contents of the canvas. This method is not called directly.
     * <p>
     * Whenever the widget needs to be repainted, this method is invoked to redraw the
     * widget's contents at the indicated rectangle within in the control's coordinates.
     *
     * @param event paint event
     */
    public abstract void paintControl(PaintEvent event);

    /**
     * Apply the rotation transform to the GC and paint the canvas contents.
     *
     * @param pe The event fired by SWT so that the canvas knows a redraw is
     *           necessary.
     */
    private void doPaintControl(PaintEvent pe) {
        GC gc = pe.gc;

        /* paint rotation. */
        if ((rotate == 0) && !flipx && !flipy) {

            // With no rotation or flip the cached transform is dropped. getOriginalPosition and
            // getRotatedPosition then return points unchanged.
            if (rotation != null) {
                rotation.dispose();
                rotation = null;
            }
        }
        else {

            // The transform is built lazily here and cached until a change of angle, flips,
            // original size or widget size disposes it. Until the first paint after such a change,
            // position mapping acts as identity.
            if (rotation == null) {
                rotation = new Transform(getDisplay());

                Rectangle rect = calculateBoundingRectangle(
                        new Rectangle(0,0,origWidth,origHeight), rotate, flipx, flipy);
                // The translation by minus the bounding box origin moves rotated content, whose
                // box can start at negative x or y, back to (0,0).
                rotation.translate(-rect.x, -rect.y);
                // The angle is negated so its direction matches calculateBoundingRectangle, where
                // the width edge maps to (cos, -sin) in y-down coordinates.
                rotation.rotate((float)(-rotate*DEGS));
                if (flipx || flipy)
                    rotation.scale(flipx ? -1 : 1, flipy ? -1 : 1);
            }

            gc.setTransform(rotation);
        }

        // The subclass draws in unrotated coordinates. The transform on the GC does the rotating
        // and flipping.
        paintControl(pe);

        /* Disable any rotations on the GC. */
        if (rotation != null)
            gc.setTransform(null);
    }

    /*
     * @see DisposeListener#widgetDisposed(DisposeEvent)
     */
    @Override
    public void widgetDisposed(DisposeEvent event) {
        disposeRotation();
    }

    private void disposeRotation() {
        if (rotation != null) {
            rotation.dispose();
            rotation = null;
        }
    }

    /**
     * A new widget size invalidates the cached transform. It is rebuilt at the next paint.
     */
    @Override
    public void setSize(int width, int height) {
        disposeRotation();
        super.setSize(width, height);
    }

    @Override
    public void setSize(Point size) {
        disposeRotation();
        super.setSize(size);
    }

    /**
     * Get the rotation of this rotatable canvas.
     *
     * @return The rotation in radians.
     */
    public float getRotate() {
        return rotate;
    }

    /**
     * Set the rotation of this rotatable canvas.
     *
     * @param rotate The new rotation.
     */
    public void setRotate(float rotate, boolean flipx, boolean flipy, int origWidth,
            int origHeight) {
        // A change of original size alone disposes the transform but does not redraw. Only a
        // change of angle or flips calls redraw.
        if ((origWidth != this.origWidth) || (origHeight != this.origHeight))
            disposeRotation();
        this.origWidth = origWidth;
        this.origHeight = origHeight;
        if ((rotate != this.rotate) ||
                (this.flipx != flipx) ||
                (this.flipy != flipy)) {

            this.rotate = rotate;
            this.flipx = flipx;
            this.flipy = flipy;
            disposeRotation();
            redraw();
        }
    }

    /**
     * Get the client area of this canvas before rotation is applied.
     *
     * @return The non-rotated client area.
     */
    protected Rectangle getOriginalClientArea() {

        // When rotated or flipped, this reports the stored original size rather than the rotated
        // client area.
        if ((rotate == 0) && !flipx && !flipy)
            return getClientArea();

        return new Rectangle(0,0, origWidth,origHeight);
    }

    /**
     * Map a position on the rotated canvas back to the unrotated coordinates.
     *
     * @return The position before rotation.
     */
    protected Point getOriginalPosition(Point p) {

        // if any rotation
        if (rotation != null) {
            // The cached transform is copied into a fresh one so that inverting leaves it
            // untouched. The copy is disposed before returning.
            Transform t = new Transform(getDisplay());

            t.multiply(rotation);
            t.invert();    // Get inverse mapping for the original position.

            float pts[] = new float[] { p.x, p.y };
            t.transform(pts);
            t.dispose();

            return new Point(Math.round(pts[0]), Math.round(pts[1]));
        }

        return p;
    }

    /**
     * Maps an unrotated point into canvas coordinates, rounding to whole pixels. It returns p
     * itself when no transform is cached.
     */
    protected Point getRotatedPosition(Point p) {

        // if any rotation
        if (rotation != null) {
            float pts[] = new float[] { p.x, p.y };
            rotation.transform(pts);

            return new Point(Math.round(pts[0]), Math.round(pts[1]));
        }

        return p;
    }

    protected Point computeRotatedSize(Point size) {

        if ((rotate == 0) && !flipx && !flipy)
            return size;

        Rectangle rect = calculateBoundingRectangle(new Rectangle(0,0,size.x, size.y),
                rotate, flipx, flipy);
        return new Point(rect.width, rect.height);
    }

    /**
     * Calculate a bounding rectangle around an arbitrarily rotated rectangle
     * defined by original bounds and the rotation to be applied.
     *
     * @param bounds The untransformed bounding rectangle.
     * @param radians rotation in radians.
     * @return Transformed rectangle to fit around the initial rectangle.
     */
    public static Rectangle calculateBoundingRectangle(Rectangle bounds, double radians,
            boolean flipx, boolean flipy) {

        /* If no rotation, just return bounds. */
        if ((radians == 0) && !flipx && !flipy) {
            // Returns the argument itself, not a copy.
            return bounds;
        }

        // rotation about angle \theta from 0 to \pi/2 transforms the initial
        // point (x_0,y_0) points as follows:
        //
        // \hat{x_1} = \cos\theta
        // \hat{y_1} = -\sin\theta
        //
        // \hat{x_2} = \sin\theta
        // \hat{y_2} = \cos\theta

        double fx = flipx ? -1 : +1;
        double fy = flipy ? -1 : +1;

        double cosTheta = Math.cos(radians);
        double sinTheta = Math.sin(radians);
        //
        double x1 = fx*bounds.width*cosTheta;
        double y1 = -fx*bounds.width*sinTheta;
        //
        double x2 = fy*bounds.height*sinTheta;
        double y2 = fy*bounds.height*cosTheta;

        // Ensure we always make the rectangle big enough with x,y possibly negative
        int x = (int) Math.round(Math.min(Math.min(0,x1),Math.min(x2,x1+x2)));
        int y = (int) Math.round(Math.min(Math.min(0,y1),Math.min(y2,y1+y2)));

        // size of the rotated rectangle's bounding box
        cosTheta = Math.abs(cosTheta);
        sinTheta = Math.abs(sinTheta);

        int w = (int) Math.round(bounds.width*cosTheta+bounds.height*sinTheta);
        int h = (int) Math.round(bounds.width*sinTheta+bounds.height*cosTheta);

        return new Rectangle(bounds.x+x, bounds.y+y, w, h);
    }

    /**
     * Get the location that an error adornment should be displayed for a
     * control based on the rotation and orientation of controls layout.
     */
    public int getAlignForErrorDecorator() {

        float rotate = getRotate();

        int dx = 0;
        int dy = 0;

        // +1 for SWT.RIGHT style, otherwise -1, and flipx mirrors it. Examples: rotate 0 without
        // RIGHT gives dx=-1, dy=0, which is LEFT. Rotate pi/2 with RIGHT gives dx=0, dy=-1, which
        // is CENTER|TOP.
        int frame = ((getStyle() & SWT.RIGHT) != 0) ?  +1 : -1;
        if (flipx)
            frame *= -1;

        dx = (int)Math.round(+frame*Math.cos(rotate));
        dy = (int)Math.round(-frame*Math.sin(rotate));

        return ((dx < 0) ? SWT.LEFT : ((dx > 0) ? SWT.RIGHT : SWT.CENTER)) |
               ((dy < 0) ? SWT.TOP  : ((dy > 0) ? SWT.BOTTOM : 0));
    }

    /*
     * @see TraverseListener#keyTraversed(TraverseEvent)
     */
    @Override
    public void keyTraversed(TraverseEvent e) {
        // Only tab traversal is allowed. Arrow, return, escape, mnemonic and page traversals are
        // vetoed.
        e.doit = (e.detail == SWT.TRAVERSE_TAB_NEXT) ||
                 (e.detail == SWT.TRAVERSE_TAB_PREVIOUS);
    }
}
