package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Scrolled composite that reflows its content when it is resized.
 */
public class ScrolledFrame extends ScrolledComposite {
    /**
     * layout(boolean) calls are dropped except while reflow runs.
     */
    private boolean ignoreLayouts = true;

    /**
     * Set during this frame's own layout, so the resize events it causes do not schedule another
     * reflow.
     */
    private boolean ignoreResizes = false;

    private boolean reflowPending = false;
    
    private boolean delayedReflow = true;
    
    private boolean flushCachePending = false;

    /**
     * Creates the scrolled form widget with the provided host parent, style and
     * form toolkit. If the form toolkit is provided, its orientation bits will
     * be merged to the style before the super constructor is called.
     * 
     * @param parent
     *            the widget parent
     * @param style
     *            the style bits
     * @param toolkit
     *            the toolkit to adapt this form to or <code>null</code>
     */
    public ScrolledFrame(Composite parent, int style, FormToolkit toolkit) {
        super(parent, style | (toolkit != null ? toolkit.getOrientation() : 0));
        if (toolkit != null) {
            toolkit.adapt(this, true, true);
        }
        this.setExpandHorizontal(true);
        this.setExpandVertical(true);
        addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event e) {
                if (!ignoreResizes)
                    scheduleReflow(false);
            }
        });
        
        // Scroll 10 pixels per arrow click.
        if (getVerticalBar() != null)
            getVerticalBar().setIncrement(10);
        if (getHorizontalBar() != null)
            getHorizontalBar().setIncrement(10);
    }

    /**
     * Returns the preferred size given the width/height hints. If any of the
     * bars is currently visible, then its width/height is not added. The
     * preferred size becomes the client area.
     * 
     * @param wHint
     *            the width hint
     * @param hHint
     *            the height hint
     * @param changed
     *            <code>true</code> to flush the layout cache, and
     *            <code>false</code> to use the previously cached layout data
     * @return the preferred composite size
     * @see Composite#computeSize
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        ScrollBar vBar = getVerticalBar();
        ScrollBar hBar = getHorizontalBar();
        // Tests whether each bar exists, which depends on the style, not whether it is visible;
        // along a scrolling direction the preferred size is 0.
        if (hBar != null && vBar != null)
            return new Point(0, 0);

        Point size = super.computeSize(wHint, hHint, changed);
        if (hBar != null)
            size.x = 0;
        else if (vBar != null)
            size.y = 0;
        return size;
    }

    void scheduleReflow(final boolean flushCache) {
        // Resizes that come before the queued reflow runs are merged into one, and a flush request
        // from any of them is kept.
        if (delayedReflow) {
            if (reflowPending) {
                flushCachePending = flushCachePending || flushCache;
                updateSizeWhilePending();
                return;
            }
            reflowPending = true;
            flushCachePending = flushCache;
            getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // The widget may be disposed before this runs; the flags are reset either way.
                    if (!isDisposed())
                        reflow(flushCachePending);
                    flushCachePending = false;
                    reflowPending = false;
                }
            });
        } else {
            reflow(flushCache);
        }
    }

    /**
     * Causes the receiver to update its scrollbars. If the width or height has
     * changed, this method sets (or resets) the minimum width and height by
     * asking the content control to compute its size (passing the wHint,
     * hHint). After that, this method checks the client area with the newly set
     * content area to see if any of the scrollbars should be turned on or off,
     * and turns them on and off as neccessary.
     * 
     * @param changed
     *            If <code>true</code>, purge the cache of previously computed
     *            values.
     */
    public void reflow(boolean changed) {
        Composite content = (Composite) getContent();
        Rectangle clientArea = getClientArea();

        if (content == null)
            return;
        // If client area size did not change, adjust for
        // scrollbar that may have come back.
        if (clientArea.width == getSize().x) {
            ScrollBar bar = getVerticalBar();
            if (bar != null)
                clientArea.width -= bar.getSize().x;
        }
        // Must be paired with setRedraw(true) below to avoid flicker while resizing.
        setRedraw(false);
        // The width is fixed and the height left free, so the content wraps to the visible width.
        Point newSize = content.computeSize(clientArea.width, SWT.DEFAULT,
                changed);
        if (!getExpandHorizontal() || !getExpandVertical())
            content.setSize(newSize);
        setMinSize(newSize);
        updatePageIncrement();
        // The only time layout passes through; layout sets the flag back itself, and the next line
        // does it too.
        ignoreLayouts = false;
        layout(changed);
        ignoreLayouts = true;
        setRedraw(true);
    }

    private void updateSizeWhilePending() {
        Control content = getContent();
        if (content == null)
            return;
        // While a reflow waits, the minimum width follows the client area and the content height
        // stays as it is.
        setMinSize(getClientArea().width, content.getSize().y);
    }
    
    /**
     * Updates the page increments of the vertical and horizontal
     * scroll bars if necessary.
     */
	public void updatePageIncrement() {
		ScrollBar vBar = getVerticalBar();
		Rectangle clientArea = getClientArea();
		if (vBar != null) {
			// A page step leaves 5 pixels of the previous page in view.
			vBar.setPageIncrement(clientArea.height - 5);
		}

		ScrollBar hBar = getHorizontalBar();
		if (hBar != null) {
			hBar.setPageIncrement(clientArea.width - 5);
		}
	}

    @Override
    public void layout(boolean changed) {
        if (ignoreLayouts)
            return;
        ignoreLayouts = true;
        ignoreResizes = true;
        // Lays out every descendant, not just the direct children.
        super.layout(changed, true);
        ignoreResizes = false;
    }
}
