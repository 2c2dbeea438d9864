/*
 * Paints drawn widgets into off-screen images and checks their pixels, and checks two static
 * helpers. The paint helper sends a paint event carrying an image GC to the canvas. The gauge test
 * then samples pixels near the tick positions worked out from the gauge's own radius and centre,
 * and the jumper test counts pixels in the system shadow colour. Each test creates its widgets on
 * one shell that is disposed after the test.
 */
package com.ti.ccstudio.grace.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Drawn widgets and images painted or built on their own.
 */
public class DrawnWidgetsTest {
    /**
     * Tests share the default display and create a fresh shell for each test instance.
     */
    private final Display display = Display.getDefault();
    private final Shell shell = new Shell(display);

    @After
    public void tearDown() {
        shell.dispose();
    }

    /** paints a canvas into an image, as a paint event of the control would */
    private static ImageData paint(Canvas canvas) {
        // The image matches the client area, so the widget's drawing coordinates map one to one
        // onto the pixels read back.
        Rectangle area = canvas.getClientArea();
        Image image = new Image(canvas.getDisplay(), area.width, area.height);
        GC gc = new GC(image);
        Event event = new Event();
        event.gc = gc;
        event.width = area.width;
        event.height = area.height;
        // The listeners draw straight into the image through the event's GC; both the GC and the
        // image are disposed once the pixels have been copied out.
        canvas.notifyListeners(SWT.Paint, event);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    @Test
    public void gaugeDrawsEveryMajorMark() {
        GaugeWidget gauge = new GaugeWidget(shell, SWT.NONE);
        gauge.setSize(200, 160);
        ImageData data = paint(gauge);
        // Mark positions are worked out from the gauge's own radius and centre, so the test does
        // not depend on how the gauge fits a 200 by 160 area.
        float radius = gauge.getRadius(gauge.getClientArea());
        Point center = gauge.getCenter(gauge.getClientArea(), radius);
        // Three angles, -120, 0 and 120 degrees, measured clockwise from straight up.
        for (int angle = -120; angle <= 120; angle += 120) {
            // only the major marks reach beyond 0.9 of the radius
            double x = center.x + 0.95 * radius * Math.sin(Math.toRadians(angle));
            // Screen y grows downward, so the cosine is subtracted to reach points above the
            // centre.
            double y = center.y - 0.95 * radius * Math.cos(Math.toRadians(angle));
            // 765 is 3 * 255, the largest possible sum of red, green and blue.
            int darkest = 765;
            // Looks at the 3 by 3 block around the point; i % 3 - 1 and i / 3 - 1 each run from -1
            // to 1. This allows for the rounding of x and y.
            for (int i = 0; i < 9; i++) {
                RGB rgb = data.palette.getRGB(data.getPixel((int) x + i % 3 - 1, (int) y + i / 3 - 1));
                darkest = Math.min(darkest, rgb.red + rgb.green + rgb.blue);
            }
            // A summed brightness below 500 counts as a mark being drawn there.
            assertTrue("no mark at " + angle, darkest < 500);
        }
    }

    @Test
    public void disabledJumperWithoutInactiveColorPaints() {
        JumperWidget jumper = new JumperWidget(shell, SWT.NONE);
        jumper.setSize(60, 20);
        jumper.setEnabled(false);
        // Counts shadow pixels with the jumper open as the baseline; the disabled state with no
        // inactive colour set must still paint.
        int open = shadowPixels(paint(jumper));
        jumper.setChecked(true);
        // the jumper itself is drawn in the shadow colour
        assertTrue(shadowPixels(paint(jumper)) > open);
    }

    /**
     * Counts the pixels whose palette colour is exactly the system widget shadow colour.
     */
    private int shadowPixels(ImageData data) {
        RGB shadow = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW).getRGB();
        int count = 0;
        for (int x = 0; x < data.width; x++) {
            for (int y = 0; y < data.height; y++) {
                count += data.palette.getRGB(data.getPixel(x, y)).equals(shadow) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void colorStringsHaveSixDigitsAndANullLogoGivesThePlaceholder() {
        // Blue must come out as a # followed by six lowercase hex digits.
        assertEquals("#0000ff", ColorRegistry.toString(display.getSystemColor(SWT.COLOR_BLUE)));
        // A null logo still gives the composite a background image.
        assertNotNull(ImageComposite.createImageComposite(shell, null, 0, 0, 0, 0).getBackgroundImage());
    }
}
