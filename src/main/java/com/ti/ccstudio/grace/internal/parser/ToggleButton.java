/*
 * Builds a toggle-style button bound to a model value, and writes the tag back out with a button
 * type for HTML. createAdapter makes the SWT button, wraps it in a ModelCheckBox, and binds the
 * value, label and image through the context's binding context. The returned adapter is what links
 * the widget to the model.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelCheckBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The ToggleButton tag.
 */
class ToggleButton extends AbstractLabeledVariable {

    /**
     * The factory for creating instances of this class.
     */
    private static class Factory extends AbstractLabeledVariable.Factory {

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createXmlDocumentElement(java.lang.String)
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new ToggleButton();
        }
    }

    /**
     * The factory for creating this object.
     */
    static AbstractControl.Factory factory = new ToggleButton.Factory(); 

    /**
     * Construct the ToggleButton object.
     */
    private ToggleButton() {
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractVariable#createAdapter(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    protected ModelControl<?,?> createAdapter(ParentWindowStack stack, WidgetFactoryContext context)
    {
        Composite parent = stack.getParent();

        // first make the toggle button that the adapter wraps
        Button button = context.getToolkit().createButton(parent, "", getAlign() | SWT.TOGGLE);

        // Under a parent that forces background inheritance, the button's background is cleared so
        // the parent's background shows through.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE)
            button.setBackground(null);

        // The button is created with no text of its own; its label and image come from the
        // bindings below, and the adapter is keyed by the value's GUID.
        ModelCheckBox control = new ModelCheckBox(button, context.getModelContext(), value.getGuid());

        control.bindValue(value, context.getBindingContext());
        control.bindLabel(label, context.getBindingContext(), context.getPage());
        control.bindImage(image, context.getImageLocator(), context.getBindingContext());

        return control;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#getDojoWidgetName()
     */
    @Override
    protected String getDojoWidgetName()
    {
        return "ToggleButton";
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractLabeledVariable#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder sb, ParserContext context)
    {
        // In HTML the type="button" attribute is written before the inherited attributes.
        if (context.isHtmlFile())
            sb.append(" type=\"button\"");
        super.addAttributesStrings(sb, context);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#getCSSClassNames()
     */
    @Override
    protected String getCSSClassNames()
    {
        String result = super.getCSSClassNames();

        // A button with a nonzero width adjustment, such as width="10", and no inherited class
        // name gets noPadding. A class name from the superclass is kept unchanged.
        if (result == null && pos.width != 0)
            result = "noPadding";

        return result;
    }
}
