/*
 * A checkbox control in the document tree. createAdapter builds an SWT check button in the parent
 * composite and wraps it in a ModelCheckBox. That adapter is bound to the element's value, label
 * and image through the context's binding context. When writing HTML, a checkbox type attribute is
 * placed ahead of the inherited attributes.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelCheckBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class CheckBox extends AbstractLabeledVariable {
    private static class Factory extends AbstractLabeledVariable.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new CheckBox();
        }
    }

    static AbstractControl.Factory factory = new Factory();

    private CheckBox() {
        // This constructor is intentionally empty. Nothing special is needed
        // here.
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parent,
            WidgetFactoryContext context) {
        Composite composite = parent.getParent();
        // The element's alignment bits are OR-ed with SWT.CHECK, so one style word carries both
        // the alignment and the checkbox kind.
        Button chkBox = context.getToolkit().createButton(composite, "",
                getAlign() | SWT.CHECK);
        // When the composite forces inherited backgrounds, the button's own background is cleared
        // to null so that the parent's background shows through.
        if (composite.getBackgroundMode() == SWT.INHERIT_FORCE) {
            chkBox.setBackground(null);
        }
        // The adapter is keyed by the value's guid, and each binding is made before the adapter is
        // handed back.
        ModelCheckBox adapter = new ModelCheckBox(chkBox,
                context.getModelContext(), value.getGuid());
        adapter.bindValue(value, context.getBindingContext());
        adapter.bindLabel(label, context.getBindingContext(),
                context.getPage());
        adapter.bindImage(image, context.getImageLocator(),
                context.getBindingContext());
        return adapter;
    }

    @Override
    protected String getDojoWidgetName() {
        return "CheckBox";
    }

    @Override
    protected void addAttributesStrings(StringBuilder buffer,
            ParserContext context) {
        // The type attribute is added only for HTML and comes before the inherited attributes, so
        // it is written first on the element.
        if (context.isHtmlFile()) {
            buffer.append(" type=\"checkbox\"");
        }
        super.addAttributesStrings(buffer, context);
    }
}
