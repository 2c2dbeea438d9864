package com.ti.ccstudio.grace.ui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Gauge widget abstract class.
 * </p>
 * 
 */
public abstract class AbstractGaugeWidget extends AbstractRotatableCanvas {

	// Whole number in degrees of half the arc length
	protected int halfArcLength = 120;

	// Label text of the widget. Can be null.
	private String text;

	// Number of major hash marks
	private int numberHashMarks = 3;
	// Number of minor hash marks between each major hash mark
	private int numberSmallHashMarks = 5;

	// Space in degrees between each hash mark
	private float hashMarkIncrement = 120.0f;

	// Labels for each hash mark
	private String[] labels;

	// The margin between the labels and the major hash marks.
	private static final int MARGIN_LABELS = 2;

	// The ratio of the radius at which the hash marks start.
	private float minHashRatio;

	// The ratio of the radius at which the major hash marks end; also used to
	// place the labels.
	private float maxHashRatio;

	// The value that can be positioned between 0 & 1.
	private float value;

	public interface IValueChangedListener {
		void onValueChanged();
	}

	Vector<IValueChangedListener> listeners;

	/**
	 * DOUBLE_BUFFERED is forced on to avoid flicker when the needle is repainted. The field
	 * initializers have already run, so the increment is computed from the default arc and tick
	 * counts.
	 */
	protected AbstractGaugeWidget(Composite parent, int style,
			float minimumHashRatio, float maximumHashRatio) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		computeHashMarkIncrement();
		minHashRatio = minimumHashRatio;
		maxHashRatio = maximumHashRatio;
	}

	/**
	 * Returns the widget's label.
	 * 
	 * @return the widget's label, possibly null.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the widget label text. Can be null.
	 * 
	 * @param theText
	 *            the widget label text.
	 */
	public void setText(String theText) {
		text = theText;
		redraw();
	}

	/**
	 * Returns the arc length, in degrees.
	 * 
	 * @return the arc length.
	 */
	public int getArcLength() {
		return halfArcLength * 2;
	}

	/**
	 * Sets the arc length of the gauge.
	 * 
	 * @param arcLength
	 *            the arc length.
	 */
	public void setArcLength(int arcLength) {
		// Integer division drops odd degrees, e.g. 241 is stored as a half arc of 120 and
		// getArcLength returns 240.
		halfArcLength = arcLength / 2;
		computeHashMarkIncrement();
		redraw();
	}

	/**
	 * Returns the current value between 0 and 1
	 * 
	 * @return the value from 0 to 1
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Sets the value between 0 and 1 inclusive. A redraw only occurs if a
	 * change from the current setting has occurred.
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setValue(float value) {
		float before = this.value;
		// Values outside 0..1 are clamped, e.g. 1.5 becomes 1, so listeners are only told about
		// in-range values.
		this.value = Math.max(value, 0.0f);
		this.value = Math.min(this.value, 1.0f);

		// If the value changed, fire a redraw, otherwise do nothing
		if (before != this.value) {
			redraw();
			notifyValueChanged();
		}
	}

	/**
	 * Returns the number of major hash marks between the extreme values of this
	 * gauge.
	 * 
	 * @return the number of major ticks.
	 */
	public int getNumberTicks() {
		return numberHashMarks;
	}

	/**
	 * Sets the number of major hash marks between the extreme values of this
	 * gauge.
	 * 
	 * @param numberMajorTicks
	 *            the number of major hash marks.
	 */
	public void setNumberTicks(int numberMajorTicks) {
		numberHashMarks = numberMajorTicks;
		computeHashMarkIncrement();
		redraw();
	}

	/**
	 * Returns the number of minor ticks between each major tick.
	 * 
	 * @return the number of minor ticks.
	 */
	public int getNumberMinorTicks() {
		return numberSmallHashMarks;
	}

	/**
	 * Sets the number of minor ticks between each major tick.
	 * 
	 * @param numberMinorTicks
	 *            the number of minor ticks.
	 */
	public void setNumberMinorTicks(int numberMinorTicks) {
		numberSmallHashMarks = numberMinorTicks;
		computeHashMarkIncrement();
		redraw();
	}

	/**
	 * Computes the angular distance between two consecutive minor or major hash
	 * marks, without taking the labels into account.
	 */
	private void computeHashMarkIncrement() {
		// Defaults: half arc 120, 3 major and 5 minor marks give 2*120 / ((3-1)*(5+1)) = 20
		// degrees, i.e. 13 evenly spaced marks across 240 degrees. With one major mark and 5 minor
		// marks the result is 120/5 = 24, so the major mark sits in the middle of the arc. With no
		// major mark and 5 minor marks it is 240/4 = 60, so the first and last minor marks reach
		// the arc ends.
		hashMarkIncrement = halfArcLength;
		if (numberHashMarks == 0) {
			hashMarkIncrement = 2 * hashMarkIncrement
					/ (numberSmallHashMarks + (numberSmallHashMarks > 1 ? -1
							: 1));
		} else if (numberHashMarks == 1) {
			hashMarkIncrement /= Math.max(numberSmallHashMarks, 1);
		} else {
			hashMarkIncrement = 2 * hashMarkIncrement
					/ ((numberHashMarks - 1) * (numberSmallHashMarks + 1));
		}
	}

	/**
	 * Draws the needle of the gauge.
	 * 
	 * It is already centered by the caller.
	 * 
	 * @param gc
	 *            the graphic context.
	 * @param display
	 *            the display.
	 * @param radius
	 *            the radius of the gauge.
	 */
	protected abstract void drawNeedle(GC gc, Display display, float radius);

	/**
	 * Draws the circular part of the widget.
	 * 
	 * @param gc
	 *            the graphic context.
	 * @param display
	 *            the display.
	 * @param radius
	 *            the radius of the circular part of the gauge.
	 */
	protected abstract void drawCircularGauge(GC gc, Display display,
			float radius);

	/**
	 * Computes the radius of the gauge.
	 * 
	 * @param clientArea
	 *            the widget's rectangle. It is instead of calling
	 *            {@link #getClientArea()}, to save on an operation.
	 * @return the radius of the gauge.
	 */
	protected abstract float getRadius(Rectangle clientArea);

	/**
	 * Computes the bounding rectangle of the widget based on the radius of the
	 * circular part.
	 * 
	 * @param radius
	 *            the radius of the circular part of the gauge.
	 * @return the bounding rectangle of the circular parts.
	 */
	protected abstract Rectangle calculateSize(float radius);

	/**
	 * Painting method for this widget.
	 * 
	 * @param e
	 *            associated paint event data
	 */
	@Override
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		gc.setAntialias(SWT.ON);
		Display display = e.display;
		Rectangle area = getOriginalClientArea();

		// Calculate the gauge radius and center
		float radius = getRadius(area);
		Point offset = getCenter(area, radius);

		// Apply the center transform
		Transform transform = new Transform(gc.getDevice());
		// Starts from the GC's current transform, so any transform already set on it stays in
		// effect under the centering translation.
		gc.getTransform(transform);
		transform.translate(offset.x, offset.y);
		gc.setTransform(transform);

		drawCircularGauge(gc, display, radius);

		// Draw the hash marks
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.setLineWidth(1);
		// Hash marks are drawn before the needle rotation is applied to this transform.
		// drawHashMarks changes the GC transform, but the setTransform call below replaces it.
		drawHashMarks(gc, display, radius);

		// Apply the rotation to move the pointer
		transform.rotate(value * 2 * halfArcLength + 180 - halfArcLength);
		gc.setTransform(transform);

		// Draw the needle
		gc.setForeground(getForeground());
		gc.setBackground(getForeground());
		drawNeedle(gc, display, radius);

		transform.dispose();
	}

	/**
	 * Draws the labels and the graduation hash marks. Uses the transform of the
	 * passed in graphic context to position the hash marks.
	 * 
	 * @param gc
	 *            the graphics context used to draw the hash marks
	 * @param display
	 *            the display.
	 * @param radius
	 *            the radius of the circular portion of the gauge.
	 */
	protected void drawHashMarks(GC gc, Display display, float radius) {

		// Prepare the proper coordinates to draw the minor and major hash
		// marks.
		int outerRadius = Math.round(minHashRatio * radius);
		// Minor marks run from the minHashRatio radius to the midpoint between the two ratios;
		// major marks run the full span to the maxHashRatio radius.
		int minorInnerRadius = Math.round(maxHashRatio * radius);
		int majorInnerRadius = (outerRadius + minorInnerRadius) / 2;

		// Draw the labels before doing the rotations.
		drawLabels(gc, radius);

		Transform transform = new Transform(gc.getDevice());
		gc.getTransform(transform);

		// Temporarily rotate to the beginning of the arc
		transform.rotate(halfArcLength + hashMarkIncrement + 180);

		// With fewer than two major hash marks, the arc starts with a series of
		// minor hash marks.
		int numberHalfHashMarks;
		if (numberHashMarks < 2) {
			// Skip one increment when there are too few hash marks in total.
			if (numberSmallHashMarks + numberHashMarks < 2) {
				// With a single mark in total, this extra step moves it from the arc end to the
				// 180-degree midpoint.
				transform.rotate(-hashMarkIncrement);
			}
			numberHalfHashMarks = numberSmallHashMarks;
			while (numberHalfHashMarks-- > 0) {
				// Rotate
				transform.rotate(-hashMarkIncrement);
				gc.setTransform(transform);

				// Draw the hash marks.
				gc.drawLine(0, outerRadius, 0, majorInnerRadius);
			}
		}
		numberHalfHashMarks = numberHashMarks;
		while (numberHalfHashMarks-- > 0) {
			// Rotate
			transform.rotate(-hashMarkIncrement);
			gc.setTransform(transform);

			// Draw the hash marks.
			gc.drawLine(0, outerRadius, 0, minorInnerRadius);

			// With more than one major hash mark, the last one closes the arc,
			// so no minor hash marks follow it.
			if (numberHalfHashMarks == 0 && numberHashMarks > 1) {
				break;
			}

			// Do the next series of minor hash marks.
			int numberMinorHashMarks = numberSmallHashMarks;
			while (numberMinorHashMarks-- > 0) {
				// Rotate
				transform.rotate(-hashMarkIncrement);
				gc.setTransform(transform);

				// Draw the hash marks.
				gc.drawLine(0, outerRadius, 0, majorInnerRadius);
			}
		}

		// With fewer than two hash marks in total, rotate one more increment.
		if (numberSmallHashMarks + numberHashMarks < 2) {
			transform.rotate(-hashMarkIncrement);
			gc.setTransform(transform);
		}
		transform.dispose();
	}

	/**
	 * Returns the labels displayed for each major hashmark.
	 * 
	 * @return the labels array.
	 */
	public String[] getLabels() {
		return labels;
	}

	/**
	 * Sets the labels string array for this widget, drawn at the major hash
	 * marks. When not null, the number of major hash marks is set to the
	 * number of labels.
	 * 
	 * @param labels
	 *            A String array of labels, or null.
	 */
	public void setLabels(String[] labels) {
		this.labels = labels;

		// If there are custom labels, we override the number of hash marks with
		// the number of labels
		if (labels != null) {
			// An empty array sets the major count to 0, so only minor marks are drawn.
			numberHashMarks = labels.length;
			computeHashMarkIncrement();
		}

		redraw();
	}

	/**
	 * Draws the labels (which can be {@code null}) into the provided graphic
	 * context.
	 * 
	 * To use this method, the graphic context must be ready to draw, i.e., the
	 * {@link Transform} must have been set to the gauge's center point.
	 * 
	 * @param gc
	 *            the graphic context with its transform already set.
	 * @param radius
	 *            the radius of the circular part of the gauge.
	 */
	protected void drawLabels(GC gc, float radius) {
		drawLabelsOrComputeTextBounds(gc, radius, false);
	}

	/**
	 * Computes the bounding rectangle of all the labels (which if null, will
	 * return a {@link Rectangle} set to (0,0,0,0)).
	 * 
	 * @param radius
	 *            the radius of the circular part of the gauge.
	 * @return the bounding rectangle of all the labels.
	 */
	protected Rectangle calculateLabelBounds(float radius) {
		Rectangle bounds;
		// A temporary GC on this widget is needed to measure the text; it is disposed here.
		GC gc = new GC(this);

		bounds = drawLabelsOrComputeTextBounds(gc, radius, true);
		gc.dispose();
		return bounds;
	}

	/**
	 * This does the work of drawing the labels if {@code computeBounds} is
	 * {@code false} or computing the label bounds if {@code computeBounds} is
	 * {@code true}.
	 * 
	 * Use {@link #drawLabels(GC, float)} to draw the labels into the graphic
	 * context, or {@link #calculateLabelBounds(float)} to compute the bounding
	 * box.
	 */
	private Rectangle drawLabelsOrComputeTextBounds(GC gc, float radius,
			boolean computeBounds) {
		Rectangle bounds = new Rectangle(0, 0, 0, 0);

		// 1. Compute the radius that includes the margin between the label and
		// the top of the major hash marks
		float textRadius = radius + MARGIN_LABELS;

		// Each entry must be non-null, since length() is called on it. Empty strings draw nothing
		// but still take a slot.
		if (labels != null) {
			// 2. Start at the leftmost possible major hash mark if more than 1
			// major hash marks.
			float offsetDegree = numberHashMarks < 2 ? 0 : halfArcLength;

			// 3. Compute the label baseline.
			float outerRadius = maxHashRatio * textRadius;

			// 4. Show the labels on each major hash mark, except the empty
			// ones.
			for (String label : labels) {
				// Show only the non-empty strings
				if (label.length() != 0) {
					int x = (int) Math.round(outerRadius
							* Math.cos(((90f + offsetDegree) / 180f) * Math.PI));
					int y = (int) Math.round(-outerRadius
							* Math.sin(((90f + offsetDegree) / 180f) * Math.PI));

					// At the top of the arc the label is centered on x.
					// At the left of the arc, the label ends at x.
					// At the right of the arc, the label starts at x.
					Point textSize = gc.stringExtent(label);
					// The near-zero and near-180 checks allow for float drift from repeated
					// subtraction. Near 0 the label sits above the point, near 180 below it, and
					// positive offsets put it to the left.
					if (offsetDegree < 1 && offsetDegree > -1) {
						x -= textSize.x / 2;
						y -= textSize.y;
					} else if (offsetDegree < 181 && offsetDegree > 179) {
						x -= textSize.x / 2;
					} else if (offsetDegree > 0) {
						x -= textSize.x;
						y -= textSize.y / 2;
					} else {
						y -= textSize.y / 2;
					}

					if (computeBounds) {
						bounds = bounds.union(new Rectangle(x, y, textSize.x,
								textSize.y));
					} else {
						gc.drawText(label, x, y, true);
					}
				}
				// Steps by one major spacing, e.g. 20 * (5 + 1) = 120 degrees with the defaults.
				offsetDegree -= hashMarkIncrement * (numberSmallHashMarks + 1);
			}
		}
		return bounds;
	}

	/**
	 * The gauge value has changed.
	 */
	private void notifyValueChanged() {
		if (listeners != null) {
			// Listeners are called in the order they were added; addValueChangedListener ignores
			// duplicates.
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).onValueChanged();
			}
		}
	}

	/**
	 * Allows to attaching a listener to be notified of value changes.
	 * 
	 * @param listener
	 *            the listener to be notified of value changes.
	 */
	public void addValueChangedListener(IValueChangedListener listener) {
		if (listeners == null) {
			listeners = new Vector<IValueChangedListener>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes a listener to be notified of value changes.
	 * 
	 * @param listener
	 *            the listener to be removed.
	 */
	public void removeValueChangedListener(IValueChangedListener listener) {
		if (listeners == null) {
			return;
		}

		listeners.remove(listener);
	}

	/**
	 * Computes the coordinates of the center of the circular portion of the
	 * gauge.
	 * 
	 * @param clientArea
	 *            the widget's rectangle.
	 * @param radius
	 *            the radius of the circular portion of the gauge.
	 * @return the center of the gauge.
	 */
	protected Point getCenter(Rectangle clientArea, float radius) {
		Rectangle bounds = calculateSize(radius);
		// Shifts the bounds from calculateSize so they are centered in the client area. For
		// example, bounds (-50, -50, 100, 80) in a 200x100 area give a center of (100, 60).
		return new Point(-bounds.x + (clientArea.width - bounds.width) / 2,
				-bounds.y + (clientArea.height - bounds.height) / 2);
	}
}
