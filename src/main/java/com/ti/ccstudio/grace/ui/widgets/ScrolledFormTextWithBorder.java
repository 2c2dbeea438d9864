package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.ScrolledFormText;

/**
 * Scrolled form text hosted in a composite that can carry a border.
 */
public class ScrolledFormTextWithBorder extends Composite {
    private ScrolledFormText formText;
    
    /**
     * Constructor that creates the basic container composite
     * for this widget
     * 
     * @param parent The parent of this component
     * @param style The style of this component
     */
    public ScrolledFormTextWithBorder(Composite parent, int style) {
    	// The outer composite takes only the BORDER bit from style, plus WRAP.
    	super(parent, (style & SWT.BORDER) | SWT.WRAP);
    	
    	// The scroll bits go only to the ScrolledFormText, and the FormText gets the rest without
    	// scroll or border bits, so the border is drawn once.
    	formText = new ScrolledFormText(this, style & (SWT.H_SCROLL | SWT.V_SCROLL), false);
    	formText.setFormText(new FormText(formText, style & ~(SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER)));
        // The text grows vertically to fill the area but is kept at the width it is given.
        formText.setExpandVertical(true);
        formText.setExpandHorizontal(false);
    	formText.getFormText().marginWidth = 5;
    	formText.getFormText().marginHeight = 5;

        this.setLayout(new FillLayout());
    }
    
    public void setText(String text) {
    	formText.setText(text);
    }
    
    public void addHyperlinkListener(IHyperlinkListener listener) {
    	formText.getFormText().addHyperlinkListener(listener);
    }

    @Override
    public void setBackground(Color color) {
    	super.setBackground(color);
    	formText.setBackground(color);
    }

    @Override
    public void setForeground(Color color) {
    	super.setForeground(color);
    	formText.setForeground(color);
    }

    @Override
    public void setFont(Font font) {
    	// The font is set only on the form text, not on this composite.
    	formText.setFont(font);
    }
}
