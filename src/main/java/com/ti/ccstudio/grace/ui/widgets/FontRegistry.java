package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 *  Simple registry for SWT Font object creation. Improves system resource use
 *  by preventing multiply allocated font elements.
 */
public class FontRegistry extends AbstractRegistry<Font> {

    public FontRegistry(Composite composite) {
        super(composite);
    }

    /**
     * Create a new font based on the font attributes.
     *
     * @param name The font name.
     * @param size The font height in points.
     * @param style The SWT font style bits.
     * @return The registered font.
     */
    public Font createFont(String name, int size, int style) {
        // Key is name, size and b/i flags, for example ("Arial",10,SWT.BOLD) gives "Arial10b".
        // Style bits other than bold and italic do not affect the key.
        StringBuilder sb = new StringBuilder(name);
        sb.append(size);
        sb.append((style & SWT.BOLD) != 0 ? "b" : "");
        sb.append((style & SWT.ITALIC) != 0 ? "i" : "");
        String key = sb.toString();
        Font f = getResource(key);
        if (f == null) {
            FontData data = new FontData(name, size, style);
            f = new Font(device, data);
            putResource(key, f);
        }
        return f;
    }

    /**
     * Convert an AWT font into an equivalent SWT font object.
     *
     * @param awtFont The AWT font.
     * @return The equivalent SWT font.
     */
    public Font convertFont(java.awt.Font awtFont) {
        // Get my default resolution.
        Point p = Display.getDefault().getDPI();
        // The vertical DPI of the default display is used for both conversions.
        int dpi = p.y;

        // Convert font into correct point size for SWT
        int points = (int)((awtFont.getSize() * 72.0 / dpi) + 0.5);
        int style = (awtFont.isBold() ? SWT.BOLD : 0) | (awtFont.isItalic() ? SWT.ITALIC : 0);

        return createFont(awtFont.getName(), points, style);
    }

    /**
     * Derive an AWT font from an SWT font.
     *
     * @param font The SWT font spec.
     * @return Its equivalent AWT font.
     */
    public static java.awt.Font deriveAWTFont(Font font) {

        FontData fontData[] = font.getFontData();
        // Only the first FontData entry is used.
        int height = fontData[0].getHeight();

        int fstyle = fontData[0].getStyle();

        boolean bold = (fstyle & SWT.BOLD)  != 0;
        boolean ital = (fstyle & SWT.ITALIC) != 0;

        if (height > 0) {
            double fsize;

            /*  Derive the display resolution for the inch to point conversion. */
            double dpiy = Display.getDefault().getDPI().y;
            // The reverse conversion, truncated by the int cast. At 96 dpi, 12 points gives 16.
            fsize = height/72.0*dpiy;


            // finally convert to AWT font
            int style = (bold ? java.awt.Font.BOLD : 0) +
                        (ital ? java.awt.Font.ITALIC : 0);
            style = (style == (java.awt.Font.BOLD|java.awt.Font.ITALIC)) ?
                      java.awt.Font.ITALIC|java.awt.Font.BOLD : style;

            return new java.awt.Font(fontData[0].getName(), style, (int)fsize);
        }

        // A non-positive font height gives null instead of an AWT font.
        return null;
    }
}
