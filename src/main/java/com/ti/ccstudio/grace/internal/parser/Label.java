package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelLabel;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Label element implementation.  A label is simply a text element
 * that by default aligns itself to the top and left of the bounding
 * rectangle.
 * 
 */
public class Label extends AbstractLabel
{
    /**
     * Shared factory; every element it creates is a new, empty Label.
     */
    static AbstractControl.Factory factory = new Factory();
    /**
     * Create a label.  This constructor is protected, so that only
     * the parse method will ever instantiate one (via the element factory.)
     */
    protected Label()
    {
    }

    /**
     * Adds all of the widgets associated with this element
     * @param parent Parent window
     * @param context Widget construction context specification
     */
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parent, WidgetFactoryContext context)
    {
        Composite compositeParent= parent.getParent();
        int style= getAlign();
        //inside a form layout the label text wraps
        Layout parentLayout= compositeParent.getLayout();
        // Only a FormLayout parent turns on SWT.WRAP; under any other layout the label keeps just
        // the alignment bits from getAlign().
        if(parentLayout!=null && parentLayout instanceof FormLayout)
            style|= SWT.WRAP;
        org.eclipse.swt.widgets.Label swtLabel= context.getToolkit().createLabel(compositeParent, "", style); //$NON-NLS-1$
        //when the parent forces its background onto its children, let it show through
        if(compositeParent.getBackgroundMode()== SWT.INHERIT_FORCE)
            swtLabel.setBackground(null);
        // The model label gets a null guid when the element has no label binding.
        ModelLabel result= new ModelLabel(swtLabel,
                context.getModelContext(),
                this.label== null ? null : this.label.getGuid());
        // Stays -1 when displayFormat is absent or is not one of the four names below. The match
        // is exact and case-sensitive, so "Hex" also leaves -1.
        int radix= -1;
        if(displayFormat!=null)
        {
            if(displayFormat.compareTo("hex")== 0)
                radix= 16;
            else if(displayFormat.compareTo("decimal")== 0)
                radix= 10;
            else if(displayFormat.compareTo("octal")== 0)
                radix= 8;
            else if(displayFormat.compareTo("binary")== 0)
                radix= 2;
        }
        result.bindLabel(label, radix, context.getBindingContext(), context.getPage());
        result.bindImage(image, context.getImageLocator(), context.getBindingContext());

        return result;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractLabel#getHtmlTagName()
     */
    @Override
    protected String getHtmlTagName()
    {
        return "label"; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractLabel#addStyleAttributeStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addStyleAttributeStrings(StringBuilder attributes, ParserContext context)
    {
        // The base style is written first, so the wrapping rule is appended after it.
        super.addStyleAttributeStrings(attributes, context);
        if(context.isAbsoluteLayout())
            attributes.append(" white-space: normal;");
    }

    /**
     * The tooltip of a label is keyed by the guid of its label binding.
     */
    @Override
    protected String getTooltipGuid()
    {
        return label== null ? null : label.getGuid();
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractLabel#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder attributes, ParserContext context)
    {
        // We write out an empty label attribute when there is no label attribute
        if(label == null && context.isHtmlFile())
            attributes.append(" label=\"\"");
        // The empty label attribute is written before the base attributes, so it comes first in
        // the tag.
        super.addAttributesStrings(attributes, context);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractLabel#getWidgetID()
     */
    @Override
    protected String getWidgetID()
    {
        // An explicit widget id always wins; the label text is only used when none was given.
        String result= super.getWidgetID();
        //derive the id from the label text when no id is given
        if(result== null && label!=null)
        {
            //keep at most the last three words of the label path
            //and remove any invalid characters with replace all
            result= UriUtility.getPath(label.toString().trim());
            // Walks back over at most three spaces. For "a b c d e" the spaces are at 1, 3, 5 and
            // 7, so the search stops at 3 and the result is "c d e". With fewer than three spaces
            // the whole path is kept. A space at index 0 never counts as a split.
            int i= result.lastIndexOf(' ');
            if(i> 0)
            {
                i= result.lastIndexOf(' ', i- 1);
                if(i> 0)
                {
                    i= result.lastIndexOf(' ', i- 1);
                    if(i> 0)
                        result= result.substring(i+ 1);
                }
            }
            // Strips spaces as well, so "c d e" becomes "cde". A label with no valid characters
            // yields an empty id, not null.
            result= result.replaceAll("[^A-Za-z0-9_]", ""); //$NON-NLS-1$//$NON-NLS-2$
        }
        return result;
    }

    /**
     * Factory for the label XML document element.
     * It uses the class's default constructor.
     * 
     */
    protected static class Factory extends AbstractLabel.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String name)
        {
            // The element name is ignored; every tag mapped to this factory produces a Label.
            return new Label();
        }
    }
}
