/*
 * Builds a radio button from a labeled variable element. It reuses the check-box adapter and the
 * Dojo CheckBox widget, with the SWT.RADIO style on the native control.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelCheckBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class RadioButton extends AbstractLabeledVariable {
    static AbstractControl.Factory factory = new Factory();

    private RadioButton() {
        super();
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentContext, WidgetFactoryContext factoryContext) {
        Composite parent = parentContext.getParent();
        // SWT.RADIO is OR-ed with the alignment bits, so both apply to the one Button.
        Button control = factoryContext.getToolkit().createButton(parent, "", getAlign() | SWT.RADIO);
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            control.setBackground(null); // always use the parent background
        }
        // value must be non-null, because its guid keys the adapter.
        ModelCheckBox model = new ModelCheckBox(control, factoryContext.getModelContext(), value.getGuid());
        model.bindValue(value, factoryContext.getBindingContext());
        model.bindLabel(label, factoryContext.getBindingContext(), factoryContext.getPage());
        model.bindImage(image, factoryContext.getImageLocator(), factoryContext.getBindingContext());
        return model;
    }

    @Override
    protected String getDojoWidgetName() {
        return "CheckBox";
    }

    @Override
    protected String getCSSClassNames() {
        // The class is fixed and does not include any class the superclass would give.
        return "radioButtonStyle";
    }

    @Override
    protected void addAttributesStrings(StringBuilder output, ParserContext context) {
        if (context.isHtmlFile()) {
            // In HTML, the radio button is written as a checkbox input, matching the CheckBox
            // widget name above.
            output.append(" type=\"checkbox\"");
        }
        super.addAttributesStrings(output, context);
    }

    private static class Factory extends AbstractLabeledVariable.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            // The tag name is ignored, so every element this factory handles becomes a
            // RadioButton.
            return new RadioButton();
        }
    }
}
