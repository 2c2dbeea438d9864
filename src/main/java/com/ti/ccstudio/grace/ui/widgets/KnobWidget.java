/*
 * Turns a dial into a control that can be dragged with the mouse, drawing a ribbed knob over the
 * gauge that the superclass provides. The superclass calls the drawing hooks here, which paint
 * around the GC's origin. Mouse events are mapped back to unrotated coordinates and converted to
 * polar form about the knob's centre. A left-button press inside the ring starts a drag. Later
 * moves turn angle changes into value changes, accumulated from the value at the start of the
 * drag. The same ring test drives the hover highlight and decides whether the tooltip is shown.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("restriction")
public class KnobWidget extends AbstractGaugeWidget implements MouseListener,
		MouseMoveListener, MouseTrackListener {
	
	private static final float OUTER_HASH_RATIO = 1.0f;

	private static final float INNER_HASH_RATIO = 0.75f;

	private static final float INNER_CIRCLE_RATIO = 0.4f;

	private static final float OUTER_CIRCLE_RATIO = 0.65f;

	private static final int DEFAULT_RADIUS = 24;

	private boolean dragging = false;

	private float startAngle = 0.0f;

	private float valueDiff = 0.0f;

	private float oldValue;

	private boolean hasFocus = false;

	private String tooltip = null;

	/**
	 * @param parent
	 * @param style
	 */
	public KnobWidget(Composite parent, int style) {
		// The hash-mark ratios go to the superclass. The widget registers itself for its own
		// mouse, move and track events, so the listener methods below act on it directly.
		super(parent, style, INNER_HASH_RATIO, OUTER_HASH_RATIO);
		addMouseListener(this);
		addMouseMoveListener(this);
		addMouseTrackListener(this);
	}

	/**
	 * Finds the largest radius at which the dial and its labels fit the area. offset is half the
	 * height left over after the radius-0 bounds. The width limit is then taken at that radius,
	 * and the smaller of the two is used.
	 */
	protected float getRadius(Rectangle r) {
		Rectangle labelSize = calculateSize(0);
		float offset = (r.height - labelSize.height) / 2.0f;
		Rectangle size = calculateSize(offset);
		float r1 = (r.width - size.width) / 2.0f + offset;
		return Math.round(Math.min(r1, offset));
	}

	/**
	 * Each circle is filled three times, shifted up by one pixel, down by one pixel and then
	 * centred. Only a one-pixel rim of the first two fills stays visible, which gives a bevelled
	 * edge.
	 */
	protected void drawCircularGauge(GC gc, Display display, float radius) {
		int outerRadius = Math.round(OUTER_CIRCLE_RATIO * radius);
		int innerRadius = Math.round(INNER_CIRCLE_RATIO * radius);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.fillOval(-outerRadius, -outerRadius - 1, 2 * outerRadius,
				2 * outerRadius);
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.fillOval(-outerRadius, -outerRadius + 1, 2 * outerRadius,
				2 * outerRadius);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.fillOval(-outerRadius, -outerRadius, 2 * outerRadius,
				2 * outerRadius);
		gc.setBackground(display
				.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// Thin the width of the circle drawn....
		gc.fillOval(-innerRadius, -innerRadius - 1, 2 * innerRadius,
				2 * innerRadius);
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.fillOval(-innerRadius, -innerRadius + 1, 2 * innerRadius,
				2 * innerRadius);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.fillOval(-innerRadius, -innerRadius, 2 * innerRadius,
				2 * innerRadius);
	}

	protected void drawHashMarks(GC gc, Display display, float radius) {
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		super.drawHashMarks(gc, display, radius);
	}

	protected void drawNeedle(GC gc, Display display, float radius) {
		// The knob's rim is drawn as 15 ticks, each turned 24 degrees from the last, so together
		// they cover a full 360 degrees. They run from just outside the inner circle to just
		// inside the outer one.
		int outer = Math.round(OUTER_CIRCLE_RATIO * radius);
		int inner = Math.round(INNER_CIRCLE_RATIO * radius);
		gc.setLineWidth(2);
		gc.drawLine(0, 0, 0, inner - 1);
		Transform transform = new Transform(gc.getDevice());
		gc.getTransform(transform);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.setLineWidth(1);
		for (int i = 0; i < 15; i++) {
			transform.rotate(24.0f);
			gc.setTransform(transform);
			gc.drawLine(0, inner + 1, 0, outer - 1);
		}
		transform.dispose();
	}

	protected Rectangle calculateSize(float r) {
		// The square of side 2r is centred on the origin. Labels can enlarge it through the union,
		// for example on the left or top.
		Rectangle rect = new Rectangle(Math.round(-r), Math.round(-r),
				Math.round(2.0f * r), Math.round(2.0f * r));
		if (getLabels() != null) {
			rect = rect.union(calculateLabelBounds(r));
		}
		return rect;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// The hints are ignored. The natural size is the 48-pixel square for DEFAULT_RADIUS plus
		// any label bounds, swapped as needed for rotation.
		Rectangle r = calculateSize(DEFAULT_RADIUS);
		return computeRotatedSize(new Point(r.width, r.height));
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	static private class PolarPoint {
		float distance;

		float angle;
	}

	private PolarPoint getMouseInputLocation(int x, int y, Rectangle r) {
		Point p = super.getOriginalPosition(new Point(x, y));
		float radius = getRadius(r);
		Point c = getCenter(r, radius);
		p.x -= c.x;
		p.y -= c.y;
		PolarPoint polar = new PolarPoint();
		// The angle is in degrees in the range -180 to 180. Because screen y grows downward, a
		// point straight below the centre gives 90.
		polar.distance = (float) Math.sqrt(p.x * p.x + p.y * p.y);
		polar.angle = (float) (Math.atan2(p.y, p.x) / Math.PI * 180.0);
		return polar;
	}

	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			Rectangle r = this.getOriginalClientArea();
			PolarPoint polar = getMouseInputLocation(e.x, e.y, r);
			// Only a press on the ring starts a drag. oldValue fixes the base value, and valueDiff
			// adds up the changes from there.
			if (hitTest(polar, r)) {
				dragging = true;
				startAngle = polar.angle;
				oldValue = this.getValue();
				valueDiff = 0.0f;
			}
		}
	}

	private void setValueWithMouse(float angle) {
		// The change is wrapped into the range -180 to 180 so that crossing the seam left of the
		// centre does not jump. For example, going from 170 to -170 gives -340, which becomes +20.
		// setValue always receives the base value plus the total, rather than building on the
		// value it stored last time.
		float deltaAngle = angle - startAngle;
		if (deltaAngle < -180.0f) {
			deltaAngle += 360.0;
		} else if (deltaAngle > 180.0f) {
			deltaAngle -= 360.0f;
		}
		float delta = deltaAngle / (2 * halfArcLength);
		valueDiff += delta;
		startAngle = angle;
		this.setValue(oldValue + valueDiff);
	}

	public void mouseUp(MouseEvent e) {
		if (e.button == 1 && dragging) {
			dragging = false;
			Rectangle r = this.getOriginalClientArea();
			PolarPoint polar = getMouseInputLocation(e.x, e.y, r);
			setValueWithMouse(polar.angle);
		}
	}

	public void mouseMove(MouseEvent e) {
		Rectangle r = this.getOriginalClientArea();
		PolarPoint polar = getMouseInputLocation(e.x, e.y, r);
		// A drag keeps tracking the pointer even after it leaves the ring. The focus redraw
		// happens only when the inside state flips.
		if (dragging) {
			setValueWithMouse(polar.angle);
		}
		boolean inside = hitTest(polar, r);
		if ((inside && !hasFocus) || (!inside && hasFocus)) {
			hasFocus = inside;
			redraw();
		}
	}

	public void mouseEnter(MouseEvent e) {
		Rectangle r = this.getOriginalClientArea();
		PolarPoint polar = getMouseInputLocation(e.x, e.y, r);
		if (hitTest(polar, r)) {
			hasFocus = true;
			redraw();
		}
	}

	public void mouseExit(MouseEvent e) {
		if (hasFocus) {
			hasFocus = false;
			redraw();
		}
	}

	/**
	 * @see org.eclipse.swt.events.MouseTrackListener#mouseHover(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseHover(MouseEvent e) {
		String tip = getToolTipText();
		if (tip != null) {
			tooltip = tip;
			// Outside the ring, the tooltip text is stashed and cleared so no tip appears.
			// Hovering in the ring again restores it.
			if (!hasFocus) {
				setToolTipText(null);
			}
		} else if (hasFocus && tooltip != null) {
			setToolTipText(tooltip);
			tooltip = null;
		}
	}

	private boolean hitTest(PolarPoint polar, Rectangle r) {
		float radius = getRadius(r);
		int outer = Math.round(OUTER_CIRCLE_RATIO * radius);
		// The hit ring runs from a tenth of the radius to 0.65 of it. For a radius of 24, that is
		// 2 to 16 pixels.
		int inner = Math.round(INNER_CIRCLE_RATIO / 4 * radius);
		return (polar.distance >= inner && polar.distance <= outer);
	}
}
