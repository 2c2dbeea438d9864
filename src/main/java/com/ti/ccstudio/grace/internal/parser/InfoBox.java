package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelFormText;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.ScrolledFormTextWithBorder;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * InfoBox provides a rectangular space for displaying helpful information to
 * the user.
 */
class InfoBox extends AbstractValue<IUriString>
{
    // The infobox, by default has a solid border.
    private boolean border = true;

    /**
     * The same name serves as the XML attribute and as the CSS property in "border: none;".
     */
    private static final String BORDER = "border";

    /**
     * Factory for creating InfoBox objects.
     */
    static AbstractControl.Factory factory = new Factory();
    private static class Factory extends AbstractValue.Factory
    {
        /**
         * Creates a new InfoBox object.
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName)
        {
            //Create an empty InfoBox object
            return new InfoBox();
        }
    }

    /**
     * Private so that instances come only from the factory.
     */
    private InfoBox()
    {
    }

    //see parent
    @Override
    protected void parseAttributes(AttributeMap attributes,
        ParserContext parserContext) throws XMLParseException
    {
        super.parseAttributes(attributes, parserContext);

        //As shown on the start tag
        border = Validator.asBoolean.getAttribute(BORDER, "true",
            attributes);

        //The value is required
        value = UriString.asReadOnly.getAttribute("value",
            "<required>", attributes);
    }

    //see parent
    @Override
    protected void addAttributesStrings(StringBuilder buffer,
        ParserContext context)
    {
        // In html output the infobox becomes a dojo Label (see getDojoWidgetName). The value is
        // therefore emitted as 'label', and type="text" is added.
        if (context.isHtmlFile())
        {
            //Add type text so that html file can use the same label
            buffer.append(" type=\"text\"");

            //The value is shown as the label
            buffer.append(context.toAttributeString("label", value));

            //Automatically add a tooltip bound to the value
            //if there's a value element and no explicit tooltip.
            if ((value != null) && (tooltip == null))
            {
                // A value whose guid is "g1" yields tooltip="value:g1.$tooltip". No tooltip is
                // added when the guid is null or empty.
                String guid = value.getGuid();
                if ((guid != null) && (guid.length() > 0))
                {
                    buffer.append(context.toAttributeString("tooltip",
                        "value:" + guid + ".$tooltip"));
                }
            }
        }
        else
        {
            //The contents of the infoBox
            buffer.append(context.toAttributeString("value", value));
        }

        // The parent's attributes follow the value or label in the output.
        super.addAttributesStrings(buffer, context);

        // A border is added by default, only "false" must be added.
        if (!border)
        {
            //Only non-html files get the border attribute.
            if (!context.isHtmlFile())
            {
                // Html output expresses a missing border through the style instead;
                // addStyleAttributeStrings appends "border: none;".
                buffer.append(context.toAttributeString(BORDER, "false"));
            }
        }
    }

    //see parent
    @Override
    protected void addStyleAttributeStrings(StringBuilder buffer,
        ParserContext context)
    {
        //This function adds the "style" element.
        super.addStyleAttributeStrings(buffer, context);

        // A border is added by default, only "none" must be added.
        if (!border)
        {
            // This is appended after the parent's style text, giving for example "... border:
            // none;".
            buffer.append(" ");
            buffer.append(BORDER);
            buffer.append(": none;");
        }
    }

    /**
     * Returns the widget adapter for this infoBox.
     */
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents,
        WidgetFactoryContext factoryContext)
    {
        //Create the scrolled Form Text
        Composite parent = parents.getParent();
        // Vertical scrolling is always on; SWT.BORDER is added only when border is true.
        int style = SWT.V_SCROLL;

        //Use SWT.BORDER when a border is wanted.
        if (border)
        {
            style |= SWT.BORDER;
        }
        ScrolledFormTextWithBorder scrolledFormText =
            new ScrolledFormTextWithBorder(parent, style);
        factoryContext.getToolkit().adapt(scrolledFormText);

        //Without a border, let the parent's background show through
        if (!border)
        {
            // The background is reset only when the parent forces inheritance. Otherwise the
            // background set by the toolkit's adapt call stays.
            if (parent.getBackgroundMode() == SWT.INHERIT_FORCE)
            {
                scrolledFormText.setBackground(null);
            }
        }
        // Hyperlinks in the form text go to the listener shared through the factory context.
        scrolledFormText
            .addHyperlinkListener(factoryContext.getHyperLinkListener());
        ModelFormText mdl = new ModelFormText(scrolledFormText,
            factoryContext.getModelContext(), value.getGuid());
        mdl.bindValue(value, factoryContext.getBindingContext());
        return mdl;
    }

    // Protected Methods
    /**
     * True because the InfoBox has a fill color.
     */
    @Override
    protected boolean isBackgroundFillColor()
    {
        return true;
    }

    /**
     * "Stretch" because InfoBox's aren't designed to have
     * a specific size.
     */
    @Override
    protected String getDefaultLayoutAlignment()
    {
        return "stretch";
    }

    /**
     * An InfoBox is shown as a Label.
     */
    @Override
    protected String getDojoWidgetName()
    {
        return "Label";
    }

    /**
     * Returns the css class names for an infobox.
     */
    @Override
    protected String getCSSClassNames()
    {
        return "infobox";
    }

    /**
     * Returns the guid for infobox's value element.
     */
    @Override
    protected String getTooltipGuid()
    {
        // Null-safe, because this may be called on a node whose value was never parsed.
        return (value == null) ? null : value.getGuid();
    }
}
