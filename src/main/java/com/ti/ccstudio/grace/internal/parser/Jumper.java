package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelJumper;
import com.ti.ccstudio.grace.ui.widgets.JumperWidget;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A switch that makes connection from a point to a pair of points (or all three
 * points as closed).
 */
public class Jumper extends AbstractValue<IUriBoolean>
{
    // Current orientation of a widget.
    protected RotationAttributes rotateAttributes;

    /**
     * Defaults to false. It is always written back, even when false.
     */
    boolean doublePole = false;

    // XML tag and attribute names
    protected static final String DoublePole = "doublePole";

    /**
     * Factory for creating Jumper objects.
     */
    static AbstractControl.Factory factory = new Factory();
    private static class Factory extends AbstractValue.Factory
    {
        /**
         * Creates a new Jumper object.
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName)
        {
            //Create an jumper object
            return new Jumper();
        }
    }

    // Protected Constructors
    // Protected Constructor to be used in derived classes.
    protected Jumper()
    {
        // Created here so that parseAttributes can hand the rotation attributes to it.
        rotateAttributes = new RotationAttributes();
    }

    // Protected Methods
    // OVERRIDDEN: from AbstractControl.
    @Override
    protected ModelControl<?, ?> createAdapter(
        ParentWindowStack parents, WidgetFactoryContext factoryContext)
    {
        Composite parent = parents.getParent();
        FormToolkit toolkit = factoryContext.getToolkit();
        // Create base class of the jumper.
        JumperWidget jumper =
            new JumperWidget(parent, SWT.NONE);
        toolkit.adapt(jumper);

        // Lets the parent's background show through only when the parent forces inheritance.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE)
        {
            jumper.setBackground(null);
        }

        //Rotate the widget using its scaled size.
        if (rotateAttributes.angle != 0)
        {
            // Rotation uses the scaled bounds and passes the last pixel coordinate. For example, a
            // 40x20 widget gives 39 and 19. At angle 0 no rotation is set.
            Rectangle widgetBounds = factoryContext.getScaledPosition(pos);
            jumper.setRotate(rotateAttributes.angle,
                rotateAttributes.flipX,
                rotateAttributes.flipY,
                widgetBounds.width - 1, widgetBounds.height - 1);
        }

        jumper.setDoublePole(doublePole);
        // Create inactive color by reducing the brightness of
        // the Jumper's foreground.
        Color foreGround = getForeGroundColor(factoryContext);
        if (foreGround == null)
        {
            // Black is used when no foreground color is set, so a grey inactive color can always
            // be derived.
            foreGround = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
        }
        jumper.setInactiveForeground(
            factoryContext.getColorRegistry()
                .createGreyColor(foreGround));

        ModelJumper model = new ModelJumper(jumper,
            factoryContext.getModelContext(), value.getGuid());
        model.bindValue(value, factoryContext.getBindingContext());
        return model;
    }

    // OVERRIDDEN: from AbstractControl
    @Override
    protected void parseAttributes(AttributeMap attributes,
        ParserContext parserContext) throws XMLParseException
    {
        // The value is read before the parent's attributes, while doublePole and the rotation
        // attributes are read after them.
        value = UriBoolean.asValue.getAttribute("value",
            "<required>", attributes);

        // ensure that we grab the base and other required attributes
        // before childClass attributes.
        super.parseAttributes(attributes, parserContext);

        doublePole = Validator.asBoolean.getAttribute(DoublePole,
            "false", attributes);

        // Parse the rotation attributes.
        rotateAttributes.parseAttributes(attributes, parserContext);
    }

    // OVERRIDDEN: from AbstractControl.
    @Override
    protected void addAttributesStrings(StringBuilder buffer,
        ParserContext context)
    {
        // Output order is value, then the parent's attributes, then doublePole, then rotation.
        buffer.append(context.toAttributeString("value", this.value));
        super.addAttributesStrings(buffer, context);
        buffer.append(context.toAttributeString(DoublePole,
            Boolean.valueOf(doublePole)));
        // Add the rotation attribute strings.
        rotateAttributes.addAttributesStrings(buffer, context);
    }

    // OVERRIDDEN: from AbstractValue.
    @Override
    protected String getTooltipGuid()
    {
        // Null-safe, because this may be called before value has been parsed.
        return (value == null) ? null : value.getGuid();
    }
}
