/*
 * Defines the list box element of a parsed form. Its factory creates the instances. createAdapter
 * builds an SWT list with a border and a vertical scroll bar, then binds its value, labels, values
 * and text through the widget context. The other overrides shape the HTML export: they choose the
 * Dojo widget name and force automatic overflow in the style attribute.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelListBox;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.List;

/**
 * List box element implementation.
 * 
 */
class ListBox extends AbstractListVariable
{
    /**
     * Single factory through which list boxes are created, since the constructor is private.
     */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Create a list box.  This constructor is private, so that only
     * the parse method will ever instantiate one (via the element factory.)
     */
    private ListBox()
    {
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractControl#createAdapter(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parent, WidgetFactoryContext context)
    {
        // The adapter is keyed by this element's guid. The list style combines the element's
        // alignment bits with a border and vertical scrolling.
        ModelListBox result= new ModelListBox(
                new List(parent.getParent(), getAlign() | 8 | SWT.BORDER | 0x10 | SWT.V_SCROLL),
                context.getModelContext(), getGuid());
        // The sorted flag is applied first. Then the selected value, the label list, the value
        // list and the text are bound against the same binding context, and the labels also
        // receive the page.
        result.setSorted(sorted);
        result.bindValue(value, context.getBindingContext());
        result.bindLabels(labels, context.getBindingContext(), context.getPage());
        result.bindValues(values, context.getBindingContext());
        result.bindText(text, context.getBindingContext());

        return result;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractControl#isBackgroundFillColor()
     */
    @Override
    protected boolean isBackgroundFillColor()
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractControl#canGrabVerticalSpace()
     */
    @Override
    protected boolean canGrabVerticalSpace()
    {
        // Lets the list take extra vertical space in its parent layout.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractControl#getDojoWidgetName()
     */
    @Override
    protected String getDojoWidgetName()
    {
        // SafeListBox is chosen only when value and labels are both present and UriUtility.isValue
        // accepts the string form of each. If either is null or rejected, plain ListBox is used.
        if(value!=null &&
                UriUtility.isValue(value.toString()) &&
                labels!= null &&
                UriUtility.isValue(labels.toString()))
            return "SafeListBox"; //$NON-NLS-1$

        return "ListBox"; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractControl#addStyleAttributeStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addStyleAttributeStrings(StringBuilder attributes, ParserContext context)
    {
        super.addStyleAttributeStrings(attributes, context);
        // An overflow declaration already written by the superclass is rewritten in place, and the
        // replacement stops before its semicolon, so " overflow: hidden;" becomes " overflow:
        // auto;". Without one, the declaration is appended, so either way the exported style
        // carries overflow: auto.
        int offset= attributes.indexOf("overflow:"); //$NON-NLS-1$
        if(offset>=0)
        {
            int end= attributes.indexOf(";", offset); //$NON-NLS-1$
            attributes.replace(offset, end, "overflow: auto"); //$NON-NLS-1$
        }
        else
            attributes.append(" overflow: auto;"); //$NON-NLS-1$
    }

    /**
     * Factory for the list box XML document element.
     * 
     */
    private static class Factory extends AbstractListVariable.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String name)
        {
            return new ListBox();
        }
    }
}
