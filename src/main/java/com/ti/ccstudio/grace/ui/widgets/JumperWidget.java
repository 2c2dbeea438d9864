package com.ti.ccstudio.grace.ui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This widget mimics the jumpers on a hardware PCB.
 */
public class JumperWidget extends AbstractRotatableCanvas {

    /**
     * Width of inactive part.
     */
    private static final int borderWidth = 1;
    /**
     * Width of active part.
     */
    private static final int lineWidth = 3;
    /**
     * Space between inactive and active parts.
     */
    private static final int innerSpace = 3;
    /**
     * Space between SPST switches.
     */
    private static final int interSpacing = 3;

    /**
     * Default height.
     */
    private static final int defaultHeight = lineWidth * 5;

    /**
     * Listener for jumper state changes.
     */
    public interface IValueChangedListener {
        /**
         * Called when the state of the jumper changes.
         */
        public void onValueChanged();
    }

    // Signals
    ///////////////////////////////////////////////////////////////////////////
    Vector<IValueChangedListener> listeners;

    /**
     * Fire off event when value changes
     */
    @SuppressWarnings("javadoc")
    private void notifyValueChanged() {
        // The list stays null until the first listener is added, so null means nobody is
        // listening.
        if (listeners != null) {
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                listeners.get(i).onValueChanged();
            }
        }
    }

    /**
     * Add state listener.
     *
     * @param listener new listener
     */
    public void addValueChangedListener(IValueChangedListener listener) {
        if (listeners == null) {
            listeners = new Vector<IValueChangedListener>();
        }
        // Duplicates are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove listener.
     *
     * @param listener listener to remove
     */
    public void removeValueChangedListener(IValueChangedListener listener) {
        // No listener has been added yet, so there is nothing to remove.
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    // Variables
    ///////////////////////////////////////////////////////////////////////////
    /**
     * If true then jumper is set, otherwise removed.
     */
    private boolean checked = false;

    /**
     * If true then a subtle indication of being active is displayed.
     */
    private boolean showFocus = false;

    /**
     * True for a double pole.
     */
    private boolean doublePole = false;

    /**
     * Alternate color for drawing jumpers when the widget
     * is inactive.
     */
    private Color inactiveForeground = null;

    // Setters / Getters
    ///////////////////////////////////////////////////////////////////////////
    /**
     * @return true if set, false otherwise
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Set state of jumper. If it is different then notify listeners.
     *
     * @param checked new state
     */
    public void setChecked(boolean checked) {
        // Only a real change notifies and repaints. Listeners run before the redraw is queued.
        if (checked != this.checked) {
            this.checked = checked;
            notifyValueChanged();
            redraw();
        }
    }

    /**
     * Constructor.
     *
     * @param parent parent of widget
     * @param style controls behavior of widget
     */
    public JumperWidget(Composite parent, int style) {
        super(parent, style);

        // If user is hovering over jumper then indicate that it is there
        addMouseTrackListener(new MouseTrackListener() {
            @Override
            public void mouseHover(MouseEvent e) {
                // do nothing
            }
            @Override
            public void mouseExit(MouseEvent e) {
                // Repaint only when the hover flag actually flips.
                if (showFocus) {
                    showFocus = false;
                    redraw();
                }
            }
            @Override
            public void mouseEnter(MouseEvent e) {
                // Repaint only when the hover flag actually flips.
                if (!showFocus) {
                    showFocus = true;
                    redraw();
                }
            }
        });

        // Toggle the state of the jumper on mouse click
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                // This goes through setChecked, so every click notifies listeners.
                setChecked(!isChecked());
            }
        });
    }

    /**
     * @return true if widget is a double pole
     */
    public boolean isDoublePole() {
        return doublePole;
    }

    /**
     * Convert into a double pole widget
     *
     * @param doublePole
     */
    public void setDoublePole(boolean doublePole) {
        // This does not repaint; the new layout appears on the next paint, and computeSize reports
        // the taller size.
        this.doublePole = doublePole;
    }

    /**
     * Paint jumpers.
     *
     * @param event paint event
     */
    public void paintControl(PaintEvent event) {
        GC gc = event.gc;
        gc.setAntialias(SWT.ON);

        Display display = event.display;

        Rectangle r = getOriginalClientArea();

        // Create SPDT Switch Shape
        int h = Math.min((r.width - 6) / 3,
                isDoublePole() ? (r.height - interSpacing) / 2 : r.height);
        // Each end cell is h by h, and the jumper is three cells plus 6 px. For example, a 51 by
        // 15 single-pole area gives h = min(45/3, 15) = 15 and w = 51, the default size.
        int w = h*3 + 6;

        // Draw widget, can be a singe or a double polar switch
        if (isDoublePole()) {
            // The two poles always show opposite states, so exactly one of them is drawn set. The
            // pair, plus interSpacing between them, is centred vertically.
            drawSPSTSwitch(gc, display, (r.width-w)/2, (r.height - 2*h - interSpacing)/2, h-1, w-1, !isChecked());
            drawSPSTSwitch(gc, display, (r.width-w)/2, (r.height + interSpacing)/2, h-1, w-1, isChecked());
        }
        else {
            // Passing h-1 and w-1 keeps the 1 px outlines inside h by w, because SWT outlines
            // cover one pixel more than the given size.
            drawSPSTSwitch(gc, display, (r.width-w)/2, (r.height - h)/2, h-1, w-1, isChecked());
        }
    }

    /**
     * Draw a jumper at the specified top-left coordinates using the provided diameter
     * of the circles on the ends of the jumper and the given length of the jumper.
     *
     * @param gc graphics context
     * @param display
     * @param x left space
     * @param y top of switch
     * @param diam circle diameter
     * @param length jumper length
     * @param set true if set
     */
    protected void drawSPSTSwitch(GC gc, Display display, int x, int y, int diam, int length, boolean set) {
        // Shows jumper is focused
        if (showFocus && isEnabled()) {
            // The hover hint is a vertical gradient from the title colour to the background, in
            // each end square.
            gc.setForeground(display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
            gc.setBackground(getBackground());
            gc.fillGradientRectangle(x, y, diam, diam, true);
            gc.fillGradientRectangle(x + length - diam, y, diam, diam, true);
        }
        // Draw outer circles
        gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        // left
        gc.drawOval(x + innerSpace, y + innerSpace, diam - 2*innerSpace, diam - 2*innerSpace);
        // right
        gc.drawOval(x + length - diam + innerSpace, y + innerSpace, diam - 2*innerSpace, diam - 2*innerSpace);
        // Draw SPST switches
        if (isEnabled()) {
            gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_BORDER));
        }
        else {
            gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        }
        // Create a SPST switch on each end
        gc.drawRectangle(x, y, diam, diam);
        // Create a SPST switch on each end
        gc.drawRectangle(x + length - diam, y, diam, diam);
        // Put jumper if it is set
        if (set) {
            // Fall back to the system shadow colour when no inactive colour was set.
            Color inactive = inactiveForeground != null ? inactiveForeground : display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
            gc.setBackground(isEnabled() ? getForeground() : inactive);
            gc.setForeground(isEnabled() ? getForeground() : inactive);
            // Setup jumper by drawing the two end circles
            // left
            gc.fillOval(x + innerSpace, y + innerSpace, diam - 2*innerSpace, diam - 2*innerSpace);
            // The outline follows the fill in the same colour, so the circle edge matches its
            // interior.
            gc.drawOval(x + innerSpace, y + innerSpace, diam - 2*innerSpace, diam - 2*innerSpace);
            // right
            gc.fillOval(x + length - diam + innerSpace, y + innerSpace, diam - 2*innerSpace, diam - 2*innerSpace);
            gc.drawOval(x + length - diam + innerSpace, y + innerSpace, diam - 2*innerSpace, diam - 2*innerSpace);

            // Complete the jumper by drawing a line that connects the two circles
            gc.setLineWidth(lineWidth);
            // The bar joins the two circle centres, which lie length - diam apart.
            gc.drawLine(x + diam/2, y + diam/2, x + length - diam/2, y + diam/2);
            // Restore the 1 px pen so later outlines are not drawn 3 px wide.
            gc.setLineWidth(borderWidth);
        }
    }

    /**
     * @return color for inactive part
     */
    public Color getInactiveForeground() {
        return inactiveForeground;
    }

    /**
     * Set a new color for inactive foreground.
     * @param inactiveForeground
     */
    public void setInactiveForeground(Color inactiveForeground) {
        // This does not repaint; the colour is used on the next paint while the widget is
        // disabled.
        this.inactiveForeground = inactiveForeground;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        // 51 = 3*15 + 6, so at the default height of 15 the cells fill the width exactly. A double
        // pole is 2*15 + 3 = 33 high.
        Point size = new Point(51, defaultHeight);
        if (isDoublePole()) size.y = 2*size.y + interSpacing;
        return computeRotatedSize(size);
    }
}
