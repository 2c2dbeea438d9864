package com.ti.ccstudio.grace.ui.widgets;

import java.util.ArrayList;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Manages content of tip shells for controls.
 * 
 */
public class HoverHandler {

    /**
     * Owner of the tip shell and of any extended help shell; its monitor and display are used when
     * placing them.
     */
    private Shell parentShell;

    /**
     * The tip shell and form are created lazily on hover and disposed on every hide, so both are
     * null whenever no tip is shown.
     */
    private Shell tipShell;
    private FormText tipForm;
    /**
     * The item the current tip was built for: a tool bar, table or tree item under the mouse, or
     * else the control itself.
     */
    private Widget tipWidget;
    /**
     * In display coordinates; kept after hide so F1 help can open where the tip was.
     */
    private Point tipPosition;

    public HoverHandler(Shell parentShell) {
        super();
        this.parentShell = parentShell;
    }

    /**
     * Set the tip text for a widget/control. The text in these tips will be
     * rendered using the HTML tags supported by FormText so caution is needed
     * if the data has < or > characters to escape them with &lt; and &gt;
     * respectively.
     * 
     * @param control
     *            item whose tip text/data we should set
     * @param text
     *            tip text we should display or null if we should clear an
     *            item's current tip.
     */
    public void setToolTipText(Control control, String text) {
        // Read back under the same key when a hover starts. While the item is still the tip
        // widget, a new text shows only after the tip is hidden and the item is hovered again.
        control.setData("TIP_TEXT", text);

        // Only the control itself is matched here. A tip showing for an item inside a tool bar,
        // table or tree stays up when the control's text is cleared.
        if (control == tipWidget && text == null) {
            hide();
        }
    }

    /**
     * Returns the tool tip text for a control.
     * 
     * @param control
     *            control whose tip text should be returned
     */
    public String getToolTipText(Control control) {
        return (String) control.getData("TIP_TEXT");
    }

    /**
     * The shell must exist before the form is created, since the form is its child.
     */
    private void createControls() {
        // Create the shell if we haven't yet...
        if (tipShell == null) {
            tipShell = new Shell(parentShell, SWT.ON_TOP | SWT.TOOL);
            GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            layout.marginWidth = 2;
            layout.marginHeight = 0;
            tipShell.setLayout(layout);
        }

        // Create the FormText if we haven't yet...
        if (tipForm == null) {
            tipForm = new FormText(tipShell, SWT.WRAP);
            tipForm.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

            // register text fonts...
            tipForm.setFont("normal", tipForm.getFont());
            // Registers "code" so that tip markup may use font="code" as well as the "normal"
            // font.
            tipForm.setFont("code", JFaceResources.getTextFont());
        }
    }

    private void disposeControls() {
        // Cleared so the next hover over the same item builds its tip again.
        tipWidget = null;

        if (tipShell != null) {
            if (!tipShell.isDisposed()) {
                tipShell.dispose();
            }
            tipShell = null;
        }

        // The form is a child of the shell and is disposed with it; the field is cleared so
        // createControls builds a new one.
        if (tipForm != null) {
            tipForm.dispose();
            tipForm = null;
        }
    }

    /**
     * Needs createControls and setContent to have run for the current hover.
     */
    private void show() {
        // Update the tip's content...
        tipForm.pack();

        // Packing after setContent lets the layout apply the width hint set there.
        tipShell.pack(); // Updates Shell's size

        // Position the tip and then show it...
        setHoverLocation(tipShell, tipPosition);
        // Placed before being made visible, so the tip never appears at its default location.
        tipShell.setVisible(true);
    }

    private void hide() {
        // Hiding the tip disposes its controls; they are recreated on the
        // next hover.
        disposeControls();
    }

    /**
     * Each call adds three more listeners, so call it once per control.
     */
    public void activateHoverHelp(final Control control) {
        // Dismiss the tip whenever the mouse gets pressed - that
        // way we reduce the # of tip shells that get left on
        // the display if we don't manage to catch other events...
        control.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                hide();
            }
        });

        // Listen for mouse over events that indicate the beginning of the
        // need
        // to show a tip for some content on a tool bar, table, or tree...
        control.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseExit(MouseEvent e) {
                hide();
            }

            @Override
            public void mouseHover(MouseEvent e) {
                // Relative to the control, since these listeners are registered on it.
                Point p = new Point(e.x, e.y);
                Object widget = e.widget;

                // Determine if we need to map point to something else...
                if (widget instanceof ToolBar) {
                    // getItem returns null when no item is under the point, which hides the tip
                    // below.
                    widget = ((ToolBar) widget).getItem(p);
                }

                if (widget instanceof Table) {
                    widget = ((Table) widget).getItem(p);
                }

                if (widget instanceof Tree) {
                    widget = ((Tree) widget).getItem(p);
                }

                // If we have location without an widget we should clear
                // the tooltips...
                if (widget == null) {
                    hide();
                    return;
                }

                // If we already have tip content for the item (or are showing
                // the tip
                // for it) don't do anything.
                if (widget == tipWidget) {
                    // Keeps a tip from being rebuilt on every hover event over the same item.
                    return;
                }

                // Record widget nearest to mouse we are have tip
                // content for...
                tipWidget = (Widget) widget;
                // Display coordinates are needed because setHoverLocation compares the point with
                // monitor bounds.
                tipPosition = control.toDisplay(p);

                // Get the tip content for the widget nearest to the current
                // mouse location...
                String msgText = null;
                Image msgImage = null;

                // First try and get the new style hover text...
                if (tipWidget.getData() instanceof IHoverTextHandler) {
                    // A handler in the widget's data overrides the TIP_TEXT and TIP_IMAGE entries,
                    // and no image is shown in that case.
                    msgText = ((IHoverTextHandler) tipWidget.getData()).getHoverText();
                } else {
                    msgText = (String) tipWidget.getData("TIP_TEXT");
                    // The controls are still created and tipWidget stays set when both are empty,
                    // so further hovers over this item do nothing until the tip is hidden.
                    msgImage = (Image) tipWidget.getData("TIP_IMAGE");
                }

                // Create the controls if they don't exist yet...
                createControls();

                // Update the tip...
                setContent(msgText, msgImage);

                // Don't show the tip if there is no text or image to show...
                if ((msgText == null || msgText.equals("")) && msgImage == null) return;

                // Finally, show the tip...
                show();
            }
        });

        // Expand hover help to just be any widget having the keyboard focus
        // when
        // the user hits F1.
        control.addHelpListener(new HelpListener() {
            @Override
            public void helpRequested(HelpEvent e) {
                // If there is no current tip widget, there is no extended
                // help
                if (tipWidget == null) return;

                // It there is no more extended text handler for the current
                // tip
                // shell, there is no extended text
                IHoverTextHandler extHelpText = (IHoverTextHandler) tipWidget.getData(
                        "TIP_HELPTEXTHANDLER");
                // Extended help needs a handler stored under TIP_HELPTEXTHANDLER on the item whose
                // tip is shown.
                if (extHelpText == null) return;

                // Similarly, if there is no extended help text for
                // this help event, there is no help to be displayed
                String helpText = extHelpText.getHoverText();
                if (helpText == null) return;

                // Extended help is only shown while the tip is visible
                if ((tipShell == null) || (!tipShell.isVisible())) {
                    // After hide, tipShell is null, so F1 does nothing unless a tip is on screen.
                    return;
                }

                // Hide the current tool tip...
                hide();

                // Now create and immediately display the extended help...
                Shell helpShell = new Shell(parentShell, SWT.SHELL_TRIM);
                // The help shell is not tracked here; the user closes it.
                helpShell.setLayout(new FillLayout());
                new Label(helpShell, SWT.NONE).setText(helpText);
                helpShell.pack();
                setHoverLocation(helpShell, tipPosition);
                helpShell.open();
            }
        });
    }

    /**
     * Requires createControls first. For "Title\nfirst\n second" the entries are "Title", "first"
     * and "second"; a newline not followed by a space stays inside its entry.
     */
    private void setContent(String text, Image image) {
        // If the text is null, set it to equal to the empty string...
        if (text == null) {
            text = "";
        }

        // The first line becomes its own entry; the remainder is split at
        // each newline followed by a space. Every entry is rendered as a
        // separate paragraph.
        ArrayList<String> entries = new ArrayList<String>();
        int index = text.indexOf('\n');
        if (index >= 0) {
            entries.add(text.substring(0, index));
            text = text.substring(index + 1);
            if (text.length() > 0) {
                String[] lines = text.split("\n ");
                for (String line : lines) {
                    entries.add(line);
                }
            }

        } else {
            entries.add(text);
        }

        // Escape and wrap each line...
        String markup = "";
        boolean first = true;
        // Each entry becomes its own paragraph; "a & b &lt;" becomes "a &amp; b &lt;", so entities
        // are kept and bare ampersands escaped.
        for (String aLine : entries) {

            // Replace a & that does not begin a special character, i.e.
            // &lt;, with &amp;; tags and escaped characters are kept...
            String line = aLine.replaceAll("&(?!#?\\w+;)", "&amp;");

            // Wrap text that doesn't start with markup in a span using the
            // normal font...
            if (!line.startsWith("<")) {
                // An entry starting with "<" is taken to carry its own markup and keeps the form's
                // default font.
                line = "<span font=\"normal\">" + line + "</span>";
            }

            if (first) {
                first = false;

                // If the optional image wasn't null, add it to the text when
                // we append...
                if (image != null) {
                    // The image goes only in front of the first paragraph.
                    tipForm.setImage("top", image);
                    line = "<img href='top'/>" + line;
                }
            }

            // Add the line into the paragraph...
            line = "<p vspace=\"false\">" + line + "</p>";

            // Add the paragraph into the doc...
            markup += line;
        }

        // We wrap everything into a <form></form> to quality it as being
        // markup...
        markup = "<form>" + markup + "</form>";

        // Set the text into the form held by this tip manager...
        try {
            // Tags are parsed and URLs are not expanded. If parsing throws, the entries are shown
            // as plain text joined by newlines.
            tipForm.setText(markup, true, false);
        } catch (Exception e) {
            // Fall back to plain text if the markup can't be parsed...
            tipForm.setText(String.join("\n", entries), false, false);
        }

        // Size the text... limit the width to 1/3 of the monitor's client
        // area if it is wider than that or has no width...
        GridData gd = (GridData) tipForm.getLayoutData();
        // The GridData is reused across hovers, so the hint is reset to measure the natural width
        // each time.
        gd.widthHint = SWT.DEFAULT;
        tipForm.setLayoutData(gd);
        Point preferredSize = tipForm.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // A 1920-pixel-wide client area gives a maximum of 640.
        int maxWidth = tipShell.getMonitor().getClientArea().width / 3;
        if ((preferredSize.x <= 0) || (preferredSize.x > maxWidth)) {
            gd.widthHint = maxWidth;
            tipForm.setLayoutData(gd);
            // Zero width or too wide text is remeasured with the cap as width hint and the changed
            // flag set.
            preferredSize = tipForm.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        }
        // show() packs the shell again, adding the layout margins to this size.
        tipShell.setSize(preferredSize);
    }

    /**
     * Looks for monitor that contains the specified point in a shell
     * 
     * @param shell
     *            The shell whose display's monitors are searched.
     * @param p
     *            The point to check.
     * @return the monitor containing point p, or the shell's monitor if none
     *         does
     */
    Monitor findMonitor(Shell shell, Point p) {
        // The point is in display coordinates. If no monitor contains it, the shell's own monitor
        // is used.
        Monitor[] allMonitors = shell.getDisplay().getMonitors();
        for (Monitor monitor : allMonitors) {
            if (monitor.getBounds().contains(p)) {
                return monitor;
            }
        }

        return shell.getMonitor();
    }

    /**
     * Sets the position of the Hover Help shell on the specified monitor..
     */
    private void setHoverLocation(Shell shell, Point currentLocation) {
        Rectangle displayBounds = findMonitor(shell, currentLocation).getBounds();
        Rectangle shellBounds = shell.getBounds();
        // Clamped to the monitor. With monitor x 0, width 1920, shell width 300 and cursor x 1800,
        // x is min(1800, 1620) = 1620. A shell larger than the monitor is pinned to the monitor's
        // origin. The y offset of 16 puts the tip below the cursor.
        shellBounds.x = Math.max(Math.min(currentLocation.x, displayBounds.x + displayBounds.width
                - shellBounds.width), displayBounds.x);
        shellBounds.y = Math.max(Math.min(currentLocation.y + 16, displayBounds.y
                + displayBounds.height - shellBounds.height), displayBounds.y);
        shell.setBounds(shellBounds);
    }

    /**
     * Clean up any remaining references.
     */
    public void dispose() {
        // Call when the owner goes away, so a visible tip shell is disposed too.
        disposeControls();
    }
}
