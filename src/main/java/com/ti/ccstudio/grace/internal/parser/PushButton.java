/*
 * Builds a push button from a labeled link element. On the SWT side it is a Button wrapped in a
 * ModelButton adapter; in HTML it is an input of type button rendered as a Dojo Button.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelButton;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class PushButton extends AbstractLabeledLink {
    static AbstractControl.Factory factory = new Factory();

    private PushButton() {
        super();
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentContext, WidgetFactoryContext factoryContext) {
        Composite parent = parentContext.getParent();
        // The text starts empty, and the label binding below supplies it.
        Button control = factoryContext.getToolkit().createButton(parent, "", getAlign());
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE) {
            control.setBackground(null); // always use the parent background
        }
        // The adapter is keyed by the link's guid, or by null when the element has no link.
        ModelButton model = new ModelButton(control, factoryContext.getModelContext(), link == null ? null : link.getGuid());
        model.bindLink(link, page, factoryContext.getFileLocator(), factoryContext.getBindingContext());
        model.bindLabel(label, factoryContext.getBindingContext(), factoryContext.getPage());
        model.bindImage(image, factoryContext.getImageLocator(), factoryContext.getBindingContext());
        return model;
    }

    @Override
    protected String getHtmlTagName() {
        return "input";
    }




    @Override
    protected String getDojoWidgetName() {
        return "Button";
    }

    @Override
    protected void addStyleAttributeStrings(StringBuilder sb,
            ParserContext context) {
        super.addStyleAttributeStrings(sb, context);
        if (context.isAbsoluteLayout()) {
            // In absolute layout, this lets the button label wrap onto several lines inside its
            // fixed box.
            sb.append(" white-space: normal;");
        }
    }

    @Override
    protected void addAttributesStrings(StringBuilder output, ParserContext context) {
        if (context.isHtmlFile()) {
            // This is written before the superclass attributes, so type comes first in the tag.
            output.append(" type=\"button\"");
        }
        super.addAttributesStrings(output, context);
    }

    @Override
    protected String getCSSClassNames() {
        String retVal = super.getCSSClassNames();
        // noPadding is added only when the superclass gives no class and a width is set. A width
        // of 0 or an existing class leaves the superclass result unchanged.
        if (retVal == null && pos.width != 0) {
            retVal = "noPadding";
        }
        return retVal;
    }

    private static class Factory extends AbstractLabeledLink.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new PushButton();
        }
    }
}
