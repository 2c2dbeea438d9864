/*
 * Models a drop-list element, shown as a read-only SWT Combo. createAdapter builds the combo and
 * binds the inherited value, labels, values and text to a ModelDropList adapter. For HTML output,
 * the class picks a Dojo widget name and adds a text type attribute.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelDropList;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

/**
 * Implements the model class for the <droplist>.
 */
class DropList extends AbstractListVariable {
    static AbstractControl.Factory factory = new Factory();

    private DropList() {
    }

    static private class Factory extends AbstractListVariable.Factory {
        public AbstractXmlNode createXmlDocumentElement(String elementName) {
            return new DropList();
        }
    }

    /**
     * Returns an adapter bound to a Combo widget given a parent widget. The
     * widget is created using the mapped attributes of this class.
     */
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentWindowStack, WidgetFactoryContext context) {
        // getAlign() is OR'd into the style bits, and READ_ONLY keeps the user to the listed
        // entries.
        int style = SWT.BORDER | SWT.READ_ONLY | getAlign();
        Combo combo = new Combo(parentWindowStack.getParent(), style);
        int defaultEntries = 10;
        // At most ten entries show before the list scrolls.
        combo.setVisibleItemCount(defaultEntries);
        context.getToolkit().adapt(combo);
        // The last argument is false only when the alignment equals SWT.RIGHT.
        ModelDropList adapter = new ModelDropList(combo, context.getModelContext(), getGuid(),
                getAlign() != SWT.RIGHT);
        adapter.setSorted(sorted);
        adapter.bindValue(value, context.getBindingContext());
        adapter.bindLabels(labels, context.getBindingContext(), context.getPage());
        adapter.bindValues(values, context.getBindingContext());
        adapter.bindText(text, context.getBindingContext());
        return adapter;
    }

    protected boolean isBackgroundFillColor() {
        return true;
    }

    protected String getDojoWidgetName() {
        // "SafeDropList" is chosen only when value and labels are both non-null and
        // UriUtility.isValue accepts both of their strings; in every other case it is "Select".
        return (value != null && UriUtility.isValue(value.toString()) && labels != null && UriUtility
                .isValue(labels.toString())) ? "SafeDropList" : "Select";
    }

    protected void addAttributesStrings(StringBuilder sb, ParserContext context) {
        super.addAttributesStrings(sb, context);
        if (context.isHtmlFile()) {
            // Added after the base attributes, and only when the context is writing an HTML file.
            sb.append(" type=\"text\"");
        }
    }
}
