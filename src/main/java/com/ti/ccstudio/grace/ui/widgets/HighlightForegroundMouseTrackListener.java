package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class used to add the effect where the label highlights on mouse
 * hover.
 */
public class HighlightForegroundMouseTrackListener implements MouseTrackListener
{

    /**
     * The control's normal color, restored on exit.
     */
    private Color         foreground;
    private Color         activeForeground;
    private ColorRegistry cReg;
    private boolean       entered = false;

    public HighlightForegroundMouseTrackListener(ColorRegistry registry)
    {
        cReg = registry;
    }

    public void
            setForeground(Color foreground)
    {
        // The derived active color is rebuilt only when the normal color changes. An unchanged
        // color keeps an active color set by setActiveForeground.
        if (foreground == null)
        {
            this.foreground = null;
            this.activeForeground = null;
        }
        else if (this.foreground == null
                || !this.foreground.equals(foreground))
        {
            this.foreground = foreground;
            this.activeForeground = cReg.createBrighterColor(this.foreground);
        }
    }

    public void setActiveForeground(Color foreground)
    {
        this.activeForeground = foreground;
    }

    /**
     * The mouse entered the control
     * 
     * @param event
     *            {@link MouseEvent} that triggered the function
     */
    @Override
    public void mouseEnter(MouseEvent event)
    {
        // The entered flag stops a repeated enter from saving the active color as the normal one.
        if (!entered)
        {
            Control c = (Control) event.widget;
            // Rereads the control's color, so a foreground set elsewhere while not hovered is
            // restored later.
            setForeground(c.getForeground());
            c.setForeground(this.activeForeground);
            entered = true;
        }
    }

    /**
     * Mouse no longer hovers over the control
     * 
     * @param event
     *            {@link MouseEvent} that triggered the function
     */
    @Override
    public void mouseExit(MouseEvent event)
    {
        if (entered)
        {
            Control c = (Control) event.widget;
            c.setForeground(this.foreground);
            entered = false;
        }
    }

    /**
     * Mouse hovers over the control
     * 
     * @param event
     *            {@link MouseEvent} that triggered the function
     */
    @Override
    public void mouseHover(MouseEvent event)
    {

    }

    public static void create(Display display, Control control,
            ColorRegistry colorRegistry)
    {
        // The hyperlink color must be set first so the listener records it as the normal color.
        control.setForeground(JFaceColors.getHyperlinkText(display));
        HighlightForegroundMouseTrackListener mouseListener = 
                new HighlightForegroundMouseTrackListener(colorRegistry);
        control.addMouseTrackListener(mouseListener);
        mouseListener.setForeground(control.getForeground());
        // Must follow setForeground, which would otherwise replace this with the derived brighter
        // color.
        mouseListener.setActiveForeground(
                JFaceColors.getActiveHyperlinkText(display));

    }

}
