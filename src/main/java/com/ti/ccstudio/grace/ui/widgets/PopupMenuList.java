package com.ti.ccstudio.grace.ui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.PopupList;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A popup menu list control that shows the selected item next to a
 * drop-down arrow.
 *
 */
public class PopupMenuList extends AbstractRotatableCanvas implements MouseListener, MouseMoveListener, MouseTrackListener, KeyListener {
	
	/** Margin between the border and the object */
	protected final static int marginWidth = 2;
	/** Margin between the border and the object */
	protected final static int marginHeight = 1;
	/** Height of the arrow that indicates this is a popup list */
	protected final static int arrowHeight = 6;
	/** The width of the arrow that indicates this is a popup list */
	protected final static int arrowWidth = 11;
	/** The details about where to draw the focus rect */
	private Rectangle focusRectangle = new Rectangle(0, 0, 0, 0);
	/** The selection */
	private int selection = 0;
	/** The list of items */
	private String[] items = new String[0];
	/** The list of listeners */
	Vector<SelectionListener> listeners;
	/** Does this widget have focus */															
	private boolean hasFocus = false;
	/** The tool tip text in case we lose the focus */
	private String tooltip = null;
	
	/**
	 * The widget listens to its own mouse and key events, so hover focus and click-to-open work
	 * without any outside wiring.
	 */
	public PopupMenuList(Composite parent, int style){
		super(parent, style);
		addMouseListener(this);
		addMouseMoveListener(this);
		addMouseTrackListener(this);
		addKeyListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * paintControl implementation. Draw the polygon that denotes this is  popup
	 * list. Then draw the text of the current selection.
	 */
	@Override
	public void paintControl(PaintEvent e) {
		// This also recomputes focusRectangle, which hitTest and openPopupWindow read; until the
		// first paint it is empty, so hovering gives no focus and clicks open nothing.
		GC gc = e.gc;
		gc.setFont(getFont());

		// Use the list selection color to fill the arrow
		Color foreground = getForeground();
		Color background = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);

		// For a disabled list, use the shadow color for both text and arrow
		if (!isEnabled()) {
			foreground = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
			background = foreground;
		}

		gc.setForeground(foreground);
		gc.setBackground(background);
		
		// This is a right aligned control?
		boolean rightAligned = (getStyle() & SWT.RIGHT) != 0;
		
		// Compute the bounds of the popup affordance so that
		// it is centered vertically.
		Rectangle area = getOriginalClientArea();

		// Right aligned, the arrow ends a margin plus one pixel inside the right edge, e.g. area x
		// 0 and width 100 gives 100 - 11 - 2 - 1 = 86; left aligned it is always at 3, whatever
		// area.x is.
		int x = rightAligned ?
				// Position it right aligned....
				area.x + area.width - arrowWidth - marginWidth - 1 :
				// ...or left aligned
				3;
		// Centers the arrow vertically, e.g. area height 20 gives y = (20 - 6) / 2 = 7.
		int y = area.y + ((area.height - arrowHeight) / 2);
		// Make the pad on the right/left of the affordance be such
		// that there is a single width margin.
		Path arrowPath = new Path(e.display);
		// A downward triangle: the top edge runs from x to x + 10 and the tip is at x + 5, y + 5,
		// which is centered because arrowWidth is odd.
		arrowPath.moveTo(x, y);
		arrowPath.lineTo(x + arrowWidth - 1, y);
		arrowPath.lineTo(x + ((arrowWidth + 1) / 2) - 1, y + arrowHeight - 1);
		arrowPath.close();
		// Fill the path
		gc.fillPath(arrowPath);
		// Dispose the path
		arrowPath.dispose();
		
		// Get the text for the single selected item.
		String item = getText();
		
		// Specify the bounds for the text
		Point size = gc.textExtent(item);
		// Left aligned, the text starts area.x + 2 * 3 + 11 + 1 = area.x + 18; right aligned, the
		// same 18 pixels plus the text width are taken from the right edge.
		x = rightAligned ?
				// Draw the text so that it is between the popup
				// and the right border
				area.x + area.width - (2 * (marginWidth + 1)) - size.x - arrowWidth - 1 :
				// Draw the text so that it is right after 
				// the popup
				area.x + (2 * (marginWidth + 1)) + arrowWidth + 1 ;
		
		// Centers the text vertically, the same way as the arrow.
		y = area.y + ((area.height - size.y) / 2);
		
		// Draw the text
		gc.drawText(item, x, y, true);
		
		// Compute the bounds for the focus rectangle
		x = rightAligned ? 
				x - 2 - 1:
				x - arrowWidth - (2 * (marginWidth + 1)) - 1;
		
		// Spans the text, the arrow and 10 pixels of padding; left aligned adds one more pixel.
		int width = size.x + (rightAligned ?  0 : 1) + arrowWidth + 8 + 2 ;
		int height = size.y + (2 * (marginHeight + 1)) + 2;

		// Clamped to the client area, so the focus rectangle and the hit area never reach past the
		// control.
		focusRectangle.width = Math.min(width - 2, area.width - 2);
		focusRectangle.height = Math.min(height, area.height);

		// Starts marginHeight + 1 = 2 pixels above the top of the text.
		y = y - marginHeight - 1;
		
		// Keeps the rectangle from starting left of pixel 1 or above pixel 0.
		focusRectangle.x = Math.max(1, x);
		focusRectangle.y = Math.max(0, y);
	
		// Do we need to paint the focus rectangle?
		if (hasFocus) {
			// Draw the focus rectangle
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			// drawRectangle covers width + 1 by height + 1 pixels, so one is taken off each to
			// stay inside focusRectangle.
			gc.drawRectangle(focusRectangle.x, focusRectangle.y, focusRectangle.width - 1 , focusRectangle.height - 1);
		}
	}
	
	/**
	 * Return the selected item
	 */
	public int getSelectionIndex(){
		return selection;
	}
	
	/**
	 * Set the selected item
	 * 
	 * @param index The index of the item to select
	 */
	public void setSelectionIndex(int index) {
		// The index is not checked against items; an out-of-range index paints an empty string.
		if (selection != index) {
			selection = index;
			redraw();
		}
	}
	
	/**
	 * Return an array of all the items in the list
	 */
	public String[] getItems(){
		// This is the array held by the control, not a copy, so changing its elements changes what
		// is painted.
		return items;
	}
	
	/** 
	 * Set the list of items
	 * 
	 * @param items The list of items to use.
	 */
	public void setItems(String[] items) {
		// The selection is kept, so an index past the end of the new array shows an empty string.
		this.items = items;
		
		if (this.items == null) this.items = new String[0];	

		// Draw the new data
		redraw();
	}
	
	/** 
	 * Return the text associated with the selected item 
	 */
	private String getText(){
		if ((selection < items.length) && selection >= 0)
			return items[selection];
		else
			return "";
	}
	
	/** 
	 * Return the size that this list requires
	 */
	private Point calculateSize() {
		// Establish the minimum size of this widget with all margins
		// and affordances included.
		Point dim = new Point(0, arrowHeight);
		
		// A GC made here must be disposed, which happens below.
		GC gc = new GC(this);
		gc.setFont(getFont());
		
		// Make the widget as large as the widest and tallest item
		int i = items.length;
		// Width and height are maxima taken separately over all items; the height is never below
		// arrowHeight, even with no items.
		while (i-- > 0) {
			Point s = gc.textExtent(items[i]);			
			if (s.x > dim.x) dim.x = s.x;
			if (s.y > dim.y) dim.y = s.y;
		}

		// Include the padding that was built in
		dim.x += ((2 * (marginWidth + 1)) + arrowWidth + (2 * marginWidth));
		dim.y += (2 * (marginHeight + 1));
		
		gc.dispose();
		
		return dim;
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Overrides computeSize. Calls calculateSize() to determine the preferred 
	 * size of the control and then computes the rotated size if the control
	 * is rotated.
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The hints are ignored; the size depends only on the items and the font.
		checkWidget();
		Point preferredSize = calculateSize();
		return computeRotatedSize(preferredSize);
	}
	
	/**
	 * Add a selection listener. The listener will be notified of when the
	 * selection of the combo box changes.
	 * 
	 * @param listener the listener to be notified.
	 */
	public void addSelectionListener(final SelectionListener listener) {
			// Create the vector of listeners when the first listener is added
			if (listeners == null) listeners = new Vector<SelectionListener>();
			
			// Only add each listener once
			if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	/**
	 * Remove the selection listener.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeSelectionListener(SelectionListener listener) {
		// This is only valid if there is a valid set of listeners
		if (listeners == null) return;
		
		listeners.remove(listener);
	}

	public void mouseDoubleClick(MouseEvent e) {
		// We are a SWT.DROP_DOWN combo box -- doesn't need to handle this request
	}

	/**
	 * Opens only on the left button while the pointer is inside the focus rectangle, which is what
	 * hasFocus tracks.
	 */
	public void mouseDown(MouseEvent e) {
		// Left-mouse-click?
		if ((e.button == 1) && hasFocus) {
			// Open the drop down in response
			openPopupWindow();
		}
	}

	public void mouseUp(MouseEvent e) {
		// We are a SWT.DROP_DOWN combo box -- doesn't need to handle this request
	}
	
	/**
	 * Open the popup list control.
	 */
	private void openPopupWindow() {
		// Set focus to this widget
		setFocus();

		// Create the popup shell (with a list)
		PopupList popup = new PopupList(getShell(), getStyle() | SWT.ON_TOP | SWT.NO_TRIM);

		// Set the items to the popup list
		popup.setItems(getItems());
		
		// Select the text
		popup.select(getText());
		
		// Set the current font
		popup.setFont(getFont());
				
		// Open the popup list
		// Start by getting the size of this control
		Point size = calculateSize();

		// Get the client area of this list
		Rectangle area = getOriginalClientArea();
		
		Point location = new Point(area.x, area.y);
		
		// This is a right aligned control?
		boolean rightAligned = (getStyle() & SWT.RIGHT) != 0;

		// Based on how this control is aligned plus the rotation,
		// set the location where the popup will appear.
		String selected = null;
		// Is this control rotated?
		if (getRotate() != 0.0) {
			// Maps the rotation to one of 8 steps of 45 degrees, e.g. PI / 2 gives 2; a negative
			// angle is mirrored, so -PI / 2 gives 7 - 2 = 5.
			int rotation = (int)(Math.abs(getRotate()) / Math.PI * 4) % 8;
			if (getRotate() < 0.0f) {
				rotation = 7 - rotation;
			}			
			
			// Each case picks a corner of the focus rectangle in unrotated coordinates, and
			// whether the popup must be shifted left by its own width once the corner is rotated.
			switch (rotation) {
				case 0:
					// Open the popup list along the bottom of this control (left aligned)
					location.x = focusRectangle.x;
					location.y = focusRectangle.y + focusRectangle.height + 1;
					rightAligned = false;
					break;
				case 1:	
				case 2:
					// Open the popup list along the bottom of this control (right aligned)
					location.x = focusRectangle.x + focusRectangle.width;
					location.y = focusRectangle.y + focusRectangle.height + 1;
					rightAligned = false;
					break;
				case 3:
					// Open the popup list along the top of this control (left aligned)					
					location.x = focusRectangle.x;
					location.y = focusRectangle.y - 1;
					rightAligned = true;
					break;
				case 4:
					// Open the popup list along the top of this control (right aligned)					
					location.x = focusRectangle.x + focusRectangle.width;
					location.y = focusRectangle.y - 1;
					rightAligned = false;
					break;
				case 5:
				case 6:
					// Open the popup list along the bottom of this control (left aligned)
					location.x = focusRectangle.x;
					location.y = focusRectangle.y + focusRectangle.height + 1;
					rightAligned = true;
					break;
				case 7:
					// Open the popup list along the bottom of this control (right aligned)	
					location.x = focusRectangle.x + focusRectangle.width;
					location.y = focusRectangle.y + focusRectangle.height + 1;
					rightAligned = true;
					break;
				default:
					break;
			}
			
			// Update the location to the rotated location
			location = getRotatedPosition(location);
			
			// Shifted after rotating, so the popup ends, rather than starts, at the chosen corner.
			if (rightAligned) {
				location.x = location.x - size.x;
			}
			
			// Open the popup list allowing the user to select an item
			location = toDisplay(location);
			
			Rectangle bounds = new Rectangle(location.x, location.y, size.x, 0);
			
			selected = popup.open(bounds);
		}
		// The control is non rotated
		else {
			// +1 to the height of the bounds to not overwrite the focus rect
			Rectangle bounds;
			
			if (rightAligned) {
				// Lines the popup's right edge up with the control's right edge.
				location.x = location.x + area.width - size.x;
			}
			
			location = toDisplay(location);

			bounds = new Rectangle(location.x, location.y, size.x, area.height + 1);

			// Open the popup list allowing the user to select an item
			selected = popup.open(bounds);
		}
		
		// If no item was selected just return
		if ((selected == null) || selected.length() <= 0) return;
				
		// Was the selection from the pop-up list different than it was before?
		int index = items.length; 
		// Matching is by exact text, so with duplicate names the index found may differ from the
		// row the user picked.
		while ((index-- > 0) &&
				(items[index].compareTo(selected) != 0)) {
			// Search from the end of the list for an item with the
			// same name as the selected item. With duplicate items
			// the last match wins.
		}
		
		// If no item was selected just return
		if (index < 0) {
			// A text not found in items leaves the selection unchanged and notifies no one.
			return;
		}
		// We should properly update the selection and inform any
		// listeners that the selection has indeed changed.
		else if (index != selection) {
			// Listeners are notified only when the index actually changes.
			setSelectionIndex(index);

			// Notify the listeners
			notifySelectionChanged();
			
			// Request a redraw of the new data
			redraw();
		}
	}
	
	/**
	 * Notify the listeners that the selection has changed.
	 */
	private void notifySelectionChanged() {
		// Listeners get null as the event, so they must not read anything from it; they are called
		// in the order they were added.
		if (listeners != null) {
			int i = 0, size = listeners.size();
			while (i < size) {
				listeners.get(i++).widgetSelected(null);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Repaints because paintControl uses the shadow color while disabled.
		redraw();
	}
	
	/**
	 * Callout to detect the mouse-move event 
	 */
	public void mouseMove(MouseEvent event) {
		// Compute the location to test
		boolean hitTest = hitTest(event.x, event.y); 

		// Did the focus state change?
		if ((hitTest && !hasFocus) || (!hitTest && hasFocus)) {
			// Change the focus state
			hasFocus = hitTest;

			// Request a redraw of the new data
			redraw();
		}
	}

	/**
	 * Callout to detect the mouse-enter event 
	 */
	public void mouseEnter(MouseEvent event) {
		// Compute the location to test
		boolean hitTest = hitTest(event.x, event.y); 

		// Set the focus state?
		if (hitTest) {
			// Change the focus state
			hasFocus = true;

			// Request a redraw of the new data
			redraw();
		}
	}

	/**
	 * Callout to detect the mouse-exit event 
	 */
	public void mouseExit(MouseEvent event) {
		// Did the focus state change?
		if (hasFocus) {
			// Change the focus state
			hasFocus = false;

			// Request a redraw of the new data
			redraw();
		}
	}

	/**
	 * The tooltip text is put aside while the pointer is outside the focus rectangle and restored
	 * inside it, so the tooltip only shows over that rectangle.
	 */
	public void mouseHover(MouseEvent event) {
		String message = getToolTipText();
		
		// Is there a new tooltip to display?
		if (message != null) {
			// Store off the message for later
			tooltip = message;
			
			// Does the control have focus?
			if (!hasFocus) {
				// Remove the existing tooltip
				setToolTipText(null);
			}
		}
		// There is no existing tooltip?
		else {
			// Do we have a tooltip that should be displayed?
			if (hasFocus && (tooltip != null)) {
				// Display the old tooltip
				setToolTipText(tooltip);
				
				// Remove the stored tooltip
				tooltip = null;
			}
		}
	}
	
	/**
	 * Perform a hit test on this control
	 * 
	 * @param x The x coordinate of the control
	 * @param y The y coordinate of the control
	 * 
	 * @return <code>true</code> if the point is contained within this control
	 */
	private boolean hitTest(int x, int y) {
		// Get the actual click location (incase the control is rotated)
		Point location = getOriginalPosition(new Point(x,y));

		// Are we in the focus rectangle?
		return focusRectangle.contains(location);
	}

	/**
	 * The key listener is registered in the constructor, but key events do nothing.
	 */
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
