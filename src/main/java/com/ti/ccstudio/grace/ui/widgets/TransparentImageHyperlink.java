package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Underlined image hyperlink through which the page background shows.
 */
public class TransparentImageHyperlink extends ImageHyperlink {

    /**
     * Creates an image hyperlink; the alignment bits of the style place the
     * image and text.
     *
     * @param parent parent composite
     * @param style hyperlink style and alignment
     */
    protected TransparentImageHyperlink(Composite parent, int style) {
        // Unlike TransparentHyperlink, the style is passed whole, so the alignment bits reach
        // ImageHyperlink.
        super(parent, style);
        setUnderlined(true);
        // A null background lets the parent's forced background show through the link.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            setBackground(null);
        }
    }

    /**
     * Creates a transparent image hyperlink.
     *
     * @param parent parent composite
     * @param align alignment: SWT.LEFT, SWT.CENTER or SWT.RIGHT
     * @return the hyperlink
     */
    public static ImageHyperlink createHyperLink(Composite parent, int align) {
        // The alignment is used as the whole style, so any other bits given here pass on too.
        return new TransparentImageHyperlink(parent, align);
    }
}
