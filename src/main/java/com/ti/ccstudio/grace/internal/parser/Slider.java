/*
 * Builds a slider control on an SWT Scale by mapping the rotate attribute onto an orientation
 * style and a flip flag. parseAttributes reads the angle into those two fields,
 * addAttributesStrings writes an equivalent angle back out, and createAdapter uses them to pick
 * the widget style and bind the flip alongside ticks, value, minimum and maximum.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelSlider;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

public class Slider extends AbstractSlider
{
    static AbstractControl.Factory factory  = new Factory();
    /**
     * Vertical with no flip is the unrotated state; only a rotate of 0 leaves both fields
     * unchanged.
     */
    private int style = SWT.VERTICAL;
    private boolean flip = false;

    private static class Factory extends AbstractSlider.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String name)
        {
            return new Slider();
        }
    }

    private Slider()
    {
    }


    @Override
    protected void parseAttributes( AttributeMap attrs, ParserContext context ) throws XMLParseException
    {
        super.parseAttributes(attrs, context);

        double angle = Validator.asFloat.getAttribute("rotate", "0", attrs);
        // Angles are compared exactly: 90 gives a horizontal slider, -90 a flipped horizontal one,
        // 180 or -180 a flipped vertical one, and any other non-zero value, such as 45, raises a
        // validation error through the attribute map.
        if (angle==90)
        {
            this.style = SWT.HORIZONTAL;
        } else if (angle==-90)
        {
            this.style = SWT.HORIZONTAL;
            this.flip=!this.flip;
        } else
        {
            if (angle==180 || angle==-180)
            {
                this.flip=!this.flip;
            } else if (angle!=0)
            {
                final StringBuilder sb = new StringBuilder();
                sb.append(attrs.composeInvalidAttributeErrMsg("rotate"));
                sb.append("  To be honest, I was ");
                sb.append("expecting it to be +/-90 or +/-180 degrees.  ");
                sb.append("No other rotational values are supported.");
                attrs.throwValidationException(sb.toString());
            }
        }

        // Sliders do not have a font.
        attrs.explicitlyHideAttribute("fontname");
        attrs.explicitlyHideAttribute("bold");
        attrs.explicitlyHideAttribute("fontHeight");
        attrs.explicitlyHideAttribute("italic");
    }

    @Override
    protected void addAttributesStrings(StringBuilder buffer,
                    ParserContext context )
    {
        super.addAttributesStrings(buffer, context);
        // Reverses the mapping in parseAttributes: horizontal writes 90, or -90 when flipped;
        // flipped vertical writes 180; plain vertical writes no rotate, matching the default of 0.
        // So a parsed -180 comes back out as 180.
        if (this.style==SWT.HORIZONTAL)
        {
            buffer.append(context.toAttributeString("rotate", this.flip ? "-90": "90"));
        } else
        {
            if (this.flip)
            {
                buffer.append(context.toAttributeString("rotate", "180"));
            }
        }
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack widgetStack, WidgetFactoryContext widgetContext)
    {
        Composite parent = widgetStack.getParent();
        Scale widget = new Scale(parent, style);
        widgetContext.getToolkit().adapt(widget, true, true);
        // With a forced inherited background on the parent, the Scale's own background is reset to
        // null so the parent's shows through.
        if (parent.getBackgroundMode()==SWT.INHERIT_FORCE)
             widget.setBackground(null);

        ModelSlider adapter = new ModelSlider(widget,
              widgetContext.getModelContext(), this.value.getGuid());

        adapter.bindTicks(this.ticks, widgetContext.getBindingContext());
        adapter.bindValue( this.value, widgetContext.getBindingContext() );
        adapter.bindMinValue(this.minValue, widgetContext.getBindingContext() );
        adapter.bindMaxValue(this.maxValue, widgetContext.getBindingContext() );
        // The same flip flag that chose the written rotate angle is bound here, so the widget's
        // direction follows the parsed rotation.
        adapter.bindFlip(this.flip, widgetContext.getBindingContext());

        return adapter;
    }


}
