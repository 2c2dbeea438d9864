package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 *  Simple registry for SWT Color object creation. Improves system resource use
 *  by preventing multiply allocated color elements.
 */
public class ColorRegistry extends AbstractRegistry<Color> {
    public ColorRegistry(Composite composite) {
        super(composite);
    }

    /**
     * Key is the hex components joined by commas, for example (222,182,121) gives "de,b6,79". The
     * commas keep differently split digit runs apart, and each key maps to exactly one Color.
     */
    public Color createColor(int r, int g, int b) {
        StringBuffer sb = new StringBuffer();
        sb.append(Integer.toHexString(r));
        sb.append(',');
        sb.append(Integer.toHexString(g));
        sb.append(',');
        sb.append(Integer.toHexString(b));
        String key = sb.toString();
        Color c = getResource(key);
        if (c == null) {
            c = new Color(device, r, g, b);
            putResource(key, c);
        }
        return c;
    }

    /**
     * Create a RGB color brighter than a specified color based on the HSB
     * brightness value.
     *
     * @param color The original color.
     * @return A brighter version of the original color.
     */
    public Color createBrighterColor(Color color) {
        float hsb[] = color.getRGB().getHSB();
        // Moves HSB brightness halfway to 1, for example 0.4 becomes 0.7, keeping hue and
        // saturation.
        RGB newColor = new RGB(hsb[0], hsb[1], (hsb[2] + 1) / 2);

        return createColor(newColor.red, newColor.green, newColor.blue);
    }

    public Color createBrightestColor(Color color) {
        float hsb[] = color.getRGB().getHSB();
        // Halfway to 1 plus 0.25, capped at 1. So 0.4 becomes 0.95, and any brightness of 0.5 or
        // more gives 1.
        RGB newColor = new RGB(hsb[0], hsb[1],
                Math.min((hsb[2]+1)/2+0.25f, 1));

        return createColor(newColor.red, newColor.green, newColor.blue);
    }

    public Color createGreyColor(Color color) {
        // Luma-weighted grey, then moved halfway to white. Pure red (255,0,0) gives 76, then
        // 76+89=165.
        int grey = (int)(0.2989 * color.getRed() + 0.5870 * color.getGreen() + 0.1140 * color.getBlue());

        grey = grey + (255 - grey)/2;

        return createColor(grey, grey, grey);
    }

    /**
     * Turn a color-string to an RGB value. The following
     * string representations are supported:
     *
     * <li> RGB value: 14595705
     * <li> Hex string: #deb679
     * <li> Hex RGB value: 0xdeb679
     *
     * @param colorString The color string.
     * @return The RGB value.
     */
    public static int parseRGB(String colorString) {
        // Any other form, including a "0X" prefix, is parsed as decimal and throws
        // NumberFormatException if not a number. "#deb679" and "0xdeb679" both give 14595705.
        int color = 0;
        if (colorString.startsWith("#")) {
            color = Integer.parseInt(colorString.substring(1), 16);
        }
        else if (colorString.startsWith("0x")) {
            color = Integer.parseInt(colorString.substring(2), 16);
        }
        else {
            color = Integer.parseInt(colorString);
        }
        return color;
    }

    /**
     * Get the RGB hex string of an SWT color.
     *
     * @param color The color in question.
     * @return Its RGB string representation (i.e. #ffffff)
     */
    public static String toString(Color color) {
        // One byte per channel, and %06x zero-pads, so (0,0,255) gives "#0000ff".
        int rgb = (color.getRed()<<16) | (color.getGreen()<<8) |
                     color.getBlue();

        return String.format("#%06x", rgb);
    }

    /**
     * Get the RGB hex string of an AWT color.
     *
     * @param color The color in question.
     * @return Its RGB string representation (i.e. #ffffff)
     */
    public static String toString(java.awt.Color color) {
        int rgb = (color.getRed()<<16) | (color.getGreen()<<8) |
                    color.getBlue();

        return String.format("#%06x", rgb);
    }

    /**
     * Convert an SWT color to a corresponding AWT color.
     *
     * @param color The SWT color object.
     * @return Its corresponding AWT color.
     */
    public static java.awt.Color deriveAWTColor(Color color) {
        return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
    }
}
