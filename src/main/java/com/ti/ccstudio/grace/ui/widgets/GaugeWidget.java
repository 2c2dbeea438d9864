package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * This class implements the functionality necessary to display a gauge
 * widget with green, yellow and red ranges, hash marks and a needle.
 * </p>
 */
public class GaugeWidget extends AbstractGaugeWidget {
    /* Constants controlling gauge dimensions. */
    private static final float OUTER_HASH_RATIO = 1;
    private static final float INNER_HASH_RATIO = 0.75f;
    private static final float NEEDLE_RATIO = 0.05f;
    /**
     * The colored band spans 0.5 to 0.7 of the radius. It is drawn as one stroke along its midline
     * at 0.6.
     */
    private static final float INNER_CIRCLE_RATIO = 0.5f;
    private static final float OUTER_CIRCLE_RATIO = 0.7f;

    /** Default gauge radius. */
    private static final int DEFAULT_RADIUS = 40;

    /**
     * Fractions of the full arc: green runs from the start to greenLimit, yellow to yellowLimit,
     * red takes the rest. Expected order is 0 <= green <= yellow <= 1.
     */
    float greenLimit = 0.7f;

    float yellowLimit = 0.9f;

    /** Limit color values. */
    private Color red, green, yellow;

    /**
     * Initialize the Gauge.
     *
     * @param parent
     *                Parent that UI elements will be created within.
     * @param style
     *                SWT style bits.
     */
    public GaugeWidget(Composite parent, int style) {
        super(parent, style, INNER_HASH_RATIO, OUTER_HASH_RATIO);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget#getRadius(org.eclipse.swt.graphics.Rectangle)
     */
    @Override
    protected float getRadius(Rectangle clientArea) {

        /* Compute radius based on clientArea. */
        Rectangle bounds = calculateSize(0);

        /* get radius from height of client area. */
        float r_h = (float)((clientArea.height - bounds.height) /
                (1.0-Math.cos(halfArcLength/180.0*Math.PI)));

        /* re-adjust radius for the correct size. */
        bounds = calculateSize(r_h);

        /* get radius from width of client area. */
        float r_w = (clientArea.width-bounds.width)/2f + r_h;

        // the smaller height/width is the restriction radius
        return Math.round(Math.min(r_w, r_h));
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget#getCenter(org.eclipse.swt.graphics.Rectangle, float)
     */
    @Override
    protected Point getCenter(Rectangle clientArea, float radius) {
        // computed x,y are the upper left corner of the bounds computed by
        // method calculateSize.
        // Therefore, the center computation is simple:
        Rectangle bds = calculateSize(radius);
        // calculateSize returns bounds relative to the gauge center, so negating its top-left puts
        // the center inside the client area. Radius 40 without labels gives (40,40).
        return new Point(-bds.x, -bds.y);
    }

    /**
     * Draw a circular gauge centered at origin (0,0).
     *
     * @param gc SWT GC
     * @param display
     * @param radius maximum radius (from origin) that drawing can occur within.
     */
    @Override
    protected void drawCircularGauge(GC gc, Display display, float radius) {
        // x,y, radius and line width are integers
        int r = Math.round((OUTER_CIRCLE_RATIO+INNER_CIRCLE_RATIO)*radius/2f);
        // Radius 40 gives r=24 and lw=8, so the stroke covers 20 to 28.
        int lw = Math.round((OUTER_CIRCLE_RATIO-INNER_CIRCLE_RATIO)*radius);

        // Arcs are in degrees. Red takes the remainder so the three sum exactly to 2*halfArcLength
        // despite rounding. halfArcLength 135 gives 189, 54 and 27.
        int greenArc = Math.round(2*halfArcLength*greenLimit);
        int yellowArc = Math.round(2*halfArcLength*
                (yellowLimit - greenLimit));
        int redArc = 2*halfArcLength - yellowArc - greenArc;

        gc.setLineWidth(lw);

        // draw green arc
        gc.setForeground(green==null?display.getSystemColor(SWT.COLOR_GREEN):green);
        // SWT angles run counterclockwise from 3 o'clock, so the start is at halfArcLength+90 and
        // negative extents sweep clockwise.
        gc.drawArc(-r, -r, 2*r, 2*r, halfArcLength+90, -greenArc);

        // draw yellow arc
        gc.setForeground(yellow==null?display.getSystemColor(SWT.COLOR_YELLOW):yellow);
        gc.drawArc(-r,-r,2*r,2*r, halfArcLength+90-greenArc,-(yellowArc));

        // draw red arc
        gc.setForeground(red==null?display.getSystemColor(SWT.COLOR_RED):red);
        gc.drawArc(-r,-r,2*r,2*r, halfArcLength+90-yellowArc-greenArc,-redArc);

        // draw lines that separate the colors
        gc.setForeground(gc.getBackground());
        // Separators are drawn in the background color out to lw+r. Their angles come from the
        // unrounded limits, not the rounded arcs.
        gc.setLineWidth(2);
        gc.drawLine(0, 0,
                (int)Math.round((lw+r)*Math.cos((halfArcLength+90-
                        2*halfArcLength*greenLimit)/180f*Math.PI)),
                        (int)Math.round(-(lw+r)*Math.sin((halfArcLength+90-
                                2*halfArcLength*greenLimit)/180f*Math.PI))
        );
        gc.drawLine(0, 0,
                (int)Math.round((lw+r)*Math.cos((halfArcLength+90-
                        2*halfArcLength*yellowLimit)/180f*Math.PI)),
                        (int)Math.round(-(lw+r)*Math.sin((halfArcLength+90-
                                2*halfArcLength*yellowLimit)/180f*Math.PI))
        );

        // draw the text
        String text = getText();
        if (text != null) {
            Point txtSize = gc.stringExtent(text);
            // Height is padded by the needle width. The text is drawn ending at the center line.
            txtSize.y += Math.round(NEEDLE_RATIO*radius);

            Transform old_tf = null;

            // if we are longer than can be viewed, scale the text as a whole
            float hyp = (float)((2*r-lw)/Math.sqrt(txtSize.x*txtSize.x+4*txtSize.y*txtSize.y));
            // The text box is compared, width by doubled height, against the band's inner diameter
            // 2r-lw. Example: inner diameter 40 and text 60x10 give 40/63.2, about 0.63.
            if (hyp < 1) {
                // The current transform is saved to restore after drawing, and the scale is
                // composed onto it rather than replacing it.
                old_tf = new Transform(gc.getDevice());
                gc.getTransform(old_tf);

                Transform textTf = new Transform(gc.getDevice());
                gc.getTransform(textTf);
                textTf.scale(hyp, hyp);
                gc.setTransform(textTf);
                textTf.dispose();
            }

            gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            gc.drawText(text, -txtSize.x/2, -txtSize.y, true);

            if (old_tf != null) {
                gc.setTransform(old_tf);
                old_tf.dispose();
            }
        }
    }

    /**
     * Draw the hash marks on the perimeter of the circular gauge.
     * @param gc
     * @param display
     * @param radius Maximum radius of the gauge.
     */
    @Override
    protected void drawHashMarks(GC gc, Display display, float radius) {
        // The hash arc sits at 0.75 of the radius and spans the whole gauge arc.
        int r = Math.round(INNER_HASH_RATIO*radius);

        // draw the arc for the hash marks
        gc.setLineWidth(1);
        gc.drawArc(-r,-r,2*r,2*r, halfArcLength+90,-2*halfArcLength);

        super.drawHashMarks(gc, display, radius);
    }

    /**
     * Draw the little arrow like needle to hover over the arc.
     *
     * @param gc
     * @param display
     * @param radius
     */
    @Override
    protected void drawNeedle(GC gc, Display display, float radius) {
        // Radius 40 gives a 2 pixel hub ring and a needle 28 long. The needle is built pointing
        // along +y from the center.
        int lw = Math.round(NEEDLE_RATIO*radius);
        int r = Math.round(OUTER_CIRCLE_RATIO*radius);

        gc.setLineWidth(lw);
        gc.drawOval(-lw,-lw,2*lw,2*lw);

        Path pth = new Path(gc.getDevice());
        pth.moveTo(-lw,0);
        pth.lineTo(0,lw);
        pth.lineTo(lw,0);
        pth.lineTo(0,r);
        pth.lineTo(-lw,0);
        pth.close();
        gc.fillPath(pth);
        pth.dispose();
    }

    @Override
    protected Rectangle calculateSize(float radius) {

        int width, height;

        // right and left edges will be the x and negative x bound (respectively)
        // Top edge: y bound of 1.
        double yBound = Math.max(-Math.cos(halfArcLength/180.0*Math.PI), 0.1f);

        // Bottom edge: protrusion below x axis that can exist
        // due to needle overhang over angle

        width = Math.round(2*radius);
        // yBound is -cos(halfArcLength), at least 0.1. halfArcLength 135 with radius 40 gives
        // height 68; at 90 degrees or less it gives 44.
        height = (int)Math.round(radius*(1+yBound));

        // The origin is the gauge center, so the top-left is (-radius,-radius).
        Rectangle bounds = new Rectangle(Math.round(-radius), Math.round(-radius), width, height);

        if (getLabels() != null) {
            // Labels can extend the bounds beyond the circle.
            bounds = bounds.union(calculateLabelBounds(radius));
        }
        // otherwise, just return computed size.
        return bounds;

    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        // Preferred size is based on the default radius. The actual size is
        // determined by layout and resize behavior.
        Rectangle bounds = calculateSize(DEFAULT_RADIUS);
        // Hints are ignored. The preferred size always uses radius 40, enlarged to the rotated
        // bounding box.
        return computeRotatedSize(new Point(bounds.width, bounds.height));
    }

    /**
     * The values are stored without ordering checks, and no redraw is triggered.
     */
    public void setLimits(float green, float yellow) {
        greenLimit = green;
        yellowLimit = yellow;
    }

    /**
     * Null falls back to the system red. The color is never disposed by this class.
     */
    public void setRedColor(Color red) {
        this.red = red;
    }

    public void setGreenColor(Color green) {
        this.green = green;
    }

    public void setYellowColor(Color yellow) {
        this.yellow = yellow;
    }
}
