package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Underlined text hyperlink through which the page background shows, with its
 * text aligned left, centred or right.
 */
public class TransparentHyperlink extends Hyperlink {

    /**
     * Mask of the three alignment bits, stripped from the style before the superclass sees it.
     */
    private static final int ALIGNMENT = SWT.LEFT | SWT.CENTER | SWT.RIGHT;

    /** text alignment: SWT.LEFT, SWT.CENTER or SWT.RIGHT */
    private final int align;

    /**
     * Creates a hyperlink; the alignment bits of the style align the text.
     *
     * @param parent parent composite
     * @param style hyperlink style and text alignment
     */
    protected TransparentHyperlink(Composite parent, int style) {
        // Canvas gives other meanings to the alignment bits
        super(parent, style & ~ALIGNMENT);
        // Keeps only the alignment bits. No alignment bit, or a mix such as LEFT | CENTER, matches
        // neither check in paintText, so the text stays at the left.
        align = style & ALIGNMENT;
        setUnderlined(true);
        // A null background lets the parent's forced background show through the link.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            setBackground(null);
        }
    }

    /**
     * Creates a transparent text hyperlink.
     *
     * @param parent parent composite
     * @param align text alignment: SWT.LEFT, SWT.CENTER or SWT.RIGHT
     * @return the hyperlink
     */
    public static Hyperlink createHyperLink(Composite parent, int align) {
        return new TransparentHyperlink(parent, align);
    }

    @Override
    protected void paintText(GC gc, Rectangle bounds) {
        int shift = 0;
        // Example: bounds 100 wide and text 40 wide give a shift of 60 for RIGHT and 30 for
        // CENTER. Text wider than the bounds gives 0, so text never moves left of bounds.x.
        if (align == SWT.CENTER || align == SWT.RIGHT) {
            Point size = computeTextSize(bounds.width, SWT.DEFAULT);
            shift = Math.max(0, bounds.width - size.x);
            if (align == SWT.CENTER) {
                shift /= 2;
            }
        }
        // Narrowing by the shift keeps the right edge where it was.
        super.paintText(gc, new Rectangle(bounds.x + shift, bounds.y, bounds.width - shift, bounds.height));
    }
}
