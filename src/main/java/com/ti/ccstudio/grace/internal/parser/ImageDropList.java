package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelImageDropList;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Creates a drop down list with images and allows for selection
 * of one of those images.  It is essentially an "images"
 * drop down menu.
 */
public class ImageDropList extends AbstractListVariable
{
    /**
     * Factory for creating ImageDropList objects.
     */
    static AbstractControl.Factory factory = new Factory();
    private static class Factory extends AbstractListVariable.Factory
    {
        /**
         * Creates a new ImageDropList object.
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName)
        {
            //Create an empty ImageDropList object
            return new ImageDropList();
        }
    }

    /**
     * Private so that instances come only from the factory registered above.
     */
    private ImageDropList()
    {
    }

    //see parent
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents,
        WidgetFactoryContext factoryContext)
    {
        // The ToolBar exists only to host one drop-down ToolItem. The item is not kept in a field;
        // it can be reached only as a child of the bar that is handed to the model.
        ToolBar bar = new ToolBar(parents.getParent(), SWT.FLAT);
        factoryContext.getToolkit().adapt(bar);
        new ToolItem(bar, SWT.DROP_DOWN);

        ModelImageDropList model = new ModelImageDropList(bar,
            factoryContext.getModelContext(), value.getGuid(),
            factoryContext.getImageLocator());
        model.bindHelp(helpId);
        model.bindIdentifier(id, factoryContext.getBindingContext());
        model.bindEnabled(enabled, factoryContext.getBindingContext());
        model.bindVisible(visible, factoryContext.getBindingContext());
        model.bindTooltip(tooltip, factoryContext.getBindingContext());
        model.bindValues(values, factoryContext.getBindingContext());
        // The page argument is null here, while Knob passes factoryContext.getPage(). The 'labels'
        // attribute itself is disallowed below, so any labels come from the parent's handling.
        model.bindLabels(labels, factoryContext.getBindingContext(), null);
        model.bindValue(value, factoryContext.getBindingContext());
        model.bindText(text, factoryContext.getBindingContext());
        model.bindImages(images, factoryContext.getBindingContext());
        return model;
    }

    //see parent
    @Override
    protected void parseAttributes(AttributeMap attributes,
        ParserContext parserContext) throws XMLParseException
    {
        // Parse images before the attributes of the parent
        images = UriEnumeration.asReadOnly.getAttribute(
            "images", "<required>", attributes);

        super.parseAttributes(attributes, parserContext);

        //ImageDropList doesn't support 'labels', it uses 'images' instead
        attributes.explicitlyDisallowAttribute("labels");

        //Hide the 'sort', 'fontname', 'fontHeight', 'bold' and 'italic'
        //attributes
        attributes.explicitlyHideAttribute("fontname");
        // These attributes are hidden rather than disallowed, unlike 'labels', so they are handled
        // by a different AttributeMap rule.
        attributes.explicitlyHideAttribute("fontHeight");
        attributes.explicitlyHideAttribute("bold");
        attributes.explicitlyHideAttribute("italic");
        attributes.explicitlyHideAttribute("sort");
    }
}
