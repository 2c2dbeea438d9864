package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Layout data for one child of a GridWrapLayout: alignment, column span and minimum sizes, plus
 * the sizes cached between layout passes.
 */
public class GridWrapData
{
    // horizontal constants
    public final static int  LEFT   = 0;
    public final static int  CENTER = 1;
    public final static int  RIGHT  = 1 << 1; 
    /**
     * FILL is CENTER | RIGHT and GRAB is a separate bit, so GRAB can be combined with another
     * value.
     */
    public final static int  FILL   = 3;
    public final static int  GRAB   = 4;

    // vertical constants
    public final static int  TOP    = 0;
    public final static int  MIDDLE = 1;
    public final static int  BOTTOM = 1 << 1;
    
    public int               colspan     = 1;
    
    // pack align and vertical into a single integer to conserve space
    private int              align       = LEFT | (TOP << 4);

    /**
     * A negative minimum never raises a computed size. The default -1 is also SWT.DEFAULT when
     * used as the preferred-size hint.
     */
    public int               minWidth    = -1;

    public int               minHeight   = -1;

    private Point            minSize;

    private Point            preferredSize;

    private Point            actualSize;
    
    /**
     * The width actualSize was computed for. A different width forces a new computation.
     */
    private int              allottedWidth;
    
    public boolean           exclude     = false;

    public GridWrapData()
    {
    };

    public GridWrapData(int align, int vertAlign)
    {
        // The low four bits hold the horizontal value and the bits above hold the vertical one.
        // CENTER with BOTTOM packs to 1 + (2 << 4) = 33.
        this.align = align + (vertAlign << 4);
    }

    public GridWrapData(int align, int vertAlign, int colspan)
    {
        this.align = align + (vertAlign << 4);
        this.colspan = colspan;
    }

    public GridWrapData(int align, int vertAlign, int colspan, int minWidth)
    {
        this.align = align + (vertAlign << 4);
        this.colspan = colspan;
        this.minWidth = minWidth;
    }

    public GridWrapData(int align, int vertAlign, int colspan, int minWidth,
            int minHeight)
    {
        this.align = align + (vertAlign << 4);
        this.colspan = colspan;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public int getAlign()
    {
        return align & 0xF;
    }

    public void setAlign(int align)
    {
        // Keeps the vertical value in bits 4 to 7.
        this.align = (this.align & 0xF0) | align;
    }

    public int getVerticalAlign()
    {
        return align >> 4;
    }

    public void setVerticalAlign(int verticalAlign)
    {
        this.align = (this.align & 0xF) | (verticalAlign << 4);
    }

    /**
     * Computes the size of the control for the given allotted width and
     * caches the result. A width of 0 yields the minimum size, a width of -1
     * the preferred size. Excluded controls get a size of (0, 0).
     * 
     * @param widget - the control that the data is attached to 
     * @param width - the allotted width for the control
     * @param flushCache - passed on to the control's size computation
     * @return the size that is actually allocated for the control.
     */
    Point computeSize(Control widget, int width, boolean flushCache)
    {
        // Excluded controls take no space, but a positive width is still recorded as allotted.
        if (exclude)
        {
            if (actualSize == null || actualSize.x != 0 || actualSize.y != 0)
            {
                actualSize = new Point(0, 0);                
            }
            if (width > 0)
            {
                allottedWidth = width;
            }
            return actualSize;
        }
        // special cases for SWT.MIN and SWT.DEFAULT
        // need to cache these results, otherwise, not much performance 
        if (width == 0)
        {
            // Width 0 is the minimum size. It is cached until clearCache, whatever flushCache
            // says.
            if (minSize == null)
            {
                minSize = computeWidgetSize(widget, width, flushCache);
            }
            return minSize;
        }
        if (width == SWT.DEFAULT)
        {
            if (preferredSize == null)
            {
                // minWidth doubles as the width hint, so with the default -1 this is the control's
                // unconstrained preferred size.
                preferredSize = computeWidgetSize(widget, minWidth, flushCache);
            }
            return preferredSize;   
        }
        // normal case
        if (allottedWidth != width || actualSize == null)
        {
            // A repeated width reuses actualSize, so only a width change or clearCache causes a
            // new computation.
            allottedWidth = width;
            actualSize = computeWidgetSize(widget, width, flushCache);
        }
        return actualSize;
    }

    private Point computeWidgetSize(Control widget, int width, boolean flushCache)
    {
        Point retVal = widget.computeSize(width, SWT.DEFAULT, flushCache);
        // Raises the control's own size to minWidth and minHeight.
        retVal.x = Math.max(retVal.x, minWidth);
        retVal.y = Math.max(retVal.y, minHeight);
        return retVal;
    }

    boolean canGrabExcessHorizontalSpace()
    {
        // Tests only the GRAB bit, so LEFT | GRAB grabs as well as GRAB alone.
        return (align & GRAB) != 0;
    }

    boolean canGrabExcessVerticalSpace()
    {
        return (align & (GRAB << 4)) != 0;
    }

    /**
     * Called when the layout flushes. Afterwards setSize has no cached size until computeSize runs
     * again.
     */
    void clearCache()
    {
        this.preferredSize = null;
        actualSize = minSize = null;
    }

    /**
     * Sets the bounds of the control based on its cell area and
     * the alignment constraints.
     * @param widget - the control that needs to be set
     * @param x - the left corner of the cell
     * @param y - the top corner of the cell
     * @param width - the width of the cell
     * @param height - the height of the cell
     */
    void setSize(Control widget, int x, int y, int width,
            int height)
    {
        // Can there be a case when actualSize is null?
        // Need to cover it anyway in case the caller didn't call computeSize or
        // flushCache
        Point preferredSize = (actualSize != null) ? actualSize
                : ((this.preferredSize != null) ? this.preferredSize
                        : minSize);
        // At least one cached size must be set by computeSize since the last clearCache. Values
        // with no case, such as FILL or anything with the GRAB bit, keep the full cell width.
        switch (getAlign())
        {
            case RIGHT:
                // RIGHT shifts x, then falls through so the width also shrinks to the control's.
                x += width - preferredSize.x;
                // fall through to LEFT
            case LEFT:
                width = preferredSize.x;
                break;
            // Halving truncates: a 101 wide cell and a 50 wide control give offset 25, leaving the
            // odd pixel on the right.
            case CENTER:
                // float between LEFT and RIGHT
                x += (width - preferredSize.x) / 2;
                width = preferredSize.x;
                break;
        }
        switch (getVerticalAlign())
        {
            case BOTTOM:
                y += height - preferredSize.y;
                // fall through to TOP
            case TOP:
                height = preferredSize.y;
                break;
            case MIDDLE:
                // float between TOP and BOTTOM
                y += (height - preferredSize.y) / 2;
                height = preferredSize.y;
                break;
        }
        widget.setBounds(x, y, width, height);
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer(this.getClass().getSimpleName());
        buf.append("(");
        switch (getVerticalAlign())
        {
            case TOP:    buf.append("TOP");    break;
            case MIDDLE: buf.append("MIDDLE"); break;
            case BOTTOM: buf.append("BOTTOM"); break;
            case FILL:   buf.append("FILL");   break;
            case GRAB:   buf.append("GRAB");   break;
        }
        buf.append(",");
        switch (getAlign())
        {
            case LEFT:   buf.append("LEFT");   break;
            case CENTER: buf.append("CENTER"); break;
            case RIGHT:  buf.append("RIGHT");  break;
            case FILL:   buf.append("FILL");   break;
            case GRAB:   buf.append("GRAB");   break;
        }
        buf.append(")");
        if (colspan > 1)
        {
            buf.append(" colspan=");
            buf.append(colspan);
        }
        if (actualSize != null)
        {
            buf.append(" size=");
            buf.append(actualSize.toString());
        }
        return buf.toString();
    }
}
