/*
 * Models an edit-box element: a text field bound to a required 'value' URI string, with an
 * optional 'display' attribute that names a number base. Parsing reads these two after the base
 * attributes. Output writes value first, then the base attributes, then either the HTML input
 * attributes or the display format. createAdapter maps the display name to a radix, binds the
 * value through a ModelEditBox, and registers a form part when a managed form is present.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelEditBox;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelEditBoxPart;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;

/**
 * Implements the model class for the <editbox>.
 */
class EditBox extends AbstractValue<IUriString> {

    protected static final String DISPLAY_FORMAT = "display";

    static AbstractControl.Factory factory = new Factory();

    protected String displayFormat;

    private EditBox() {
    }

    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);
        // Assigned after super.parseAttributes, so this parse sets value last.
        value = UriString.asValue.getAttribute("value", "<required>", attributes);
        // the 'display' attribute selects the radix used for numeric values.
        displayFormat = Validator.asString.getAttribute(DISPLAY_FORMAT, null, attributes);
    }

    protected void addAttributesStrings(StringBuilder sb, ParserContext context) {
        sb.append(context.toAttributeString("value", value));
        super.addAttributesStrings(sb, context);
        // HTML output gets type="text" and intermediateChanges="false" in place of the display
        // attribute, so display is written only for non-HTML output.
        if (context.isHtmlFile()) {
            sb.append(" type=\"text\"");
            sb.append(context.toAttributeString("intermediateChanges", "false"));
        } else {
            sb.append(context.toAttributeString(DISPLAY_FORMAT, displayFormat));
        }
    }

    private static class Factory extends AbstractValue.Factory {
        public AbstractXmlNode createXmlDocumentElement(String elementName) {
            return new EditBox();
        }
    }

    /**
     * Returns an adapter bound to a Text widget given a parent widget. The
     * widget is created using the mapped attributes of this class.
     */
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentWindowStack, WidgetFactoryContext context) {
        ModelEditBox adapter = new ModelEditBox(context.getToolkit().createText(parentWindowStack.getParent(), "",
                SWT.BORDER | getAlign()), context.getModelContext(), value.getGuid());

        // The radix stays -1 when display is absent or is not one of the four names. For example,
        // "hex" gives 16, but "Hex" stays -1 because compareTo is case-sensitive.
        int radix = -1;
        if (displayFormat != null) {
            if (displayFormat.compareTo("hex") == 0) {
                radix = 16;
            } else if (displayFormat.compareTo("decimal") == 0) {
                radix = 10;
            } else if (displayFormat.compareTo("octal") == 0) {
                radix = 8;
            } else if (displayFormat.compareTo("binary") == 0) {
                radix = 2;
            }
        }
        adapter.bindValue(value, radix, context.getBindingContext());
        // The part is registered only when the context has a managed form; otherwise the adapter
        // works without one.
        if (context.getManagedForm() != null) {
            context.getManagedForm().addPart(new ModelEditBoxPart(adapter));
        }
        return adapter;
    }

    protected boolean isBackgroundFillColor() {
        return true;
    }

    protected String getDefaultLayoutAlignment() {
        return "stretch";
    }

    protected int getLayoutWidthHint(int suggestedWidth) {
        // A width of zero falls back to getDisplayDPI(); any other width, such as 120, is returned
        // unchanged.
        return suggestedWidth == 0 ? getDisplayDPI() : suggestedWidth;
    }

    protected String getHtmlTagName() {
        return "input";
    }

    protected String getDojoWidgetName() {
        return "TextBox";
    }

    protected String getTooltipGuid() {
        // Returns null when no value has been set, so callers must allow for no tooltip guid.
        return value == null ? null : value.getGuid();
    }
}
