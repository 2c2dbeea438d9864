/*
 * Defines a numeric spin box control that parses like the other sliders but rejects a ticks
 * attribute. For SWT it creates a bordered Spinner whose value, minimum and maximum are bound to
 * the model; for HTML output it names the NumberSpinner widget and an input tag with a text type.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelSpinBox;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Spinner;

class SpinControl extends AbstractSlider
{

    static AbstractControl.Factory factory  = new Factory();

    private static class Factory extends AbstractSlider.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String name)
        {
            return new SpinControl();
        }
    }

    protected SpinControl()
    {
    }


    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack widgetStack,
                    WidgetFactoryContext widgetContext)
    {
        // The alignment bits from getAlign are OR-ed with SWT.BORDER to form the Spinner style.
        Spinner widget = new Spinner(widgetStack.getParent(),
                this.getAlign() | SWT.BORDER);

        ModelSpinBox adapter =  new ModelSpinBox(widget,
                widgetContext.getModelContext(), this.value.getGuid());
        adapter.bindValue( this.value, widgetContext.getBindingContext() );
        adapter.bindMinValue(this.minValue, widgetContext.getBindingContext() );
        adapter.bindMaxValue(this.maxValue, widgetContext.getBindingContext() );
        return adapter;
    }

    @Override
    protected void parseAttributes( AttributeMap attrs, ParserContext context ) throws XMLParseException
    {
        super.parseAttributes(attrs, context);
        // Unlike Slider, whose adapter binds ticks, this adapter binds none, so ticks is refused
        // at parse time.
        attrs.explicitlyDisallowAttribute("ticks");
    }

    @Override
    protected boolean isBackgroundFillColor() {
        return true;
    }


    @Override
    protected int getLayoutWidthHint(int widthHint) {

        // A zero width hint is replaced by the display DPI value; with a DPI of 96 the hint
        // becomes 96.
        return widthHint==0 ? this.getDisplayDPI() : widthHint;
    }

    @Override
    protected String getDojoWidgetName() {
        return "NumberSpinner";
    }

    @Override
    protected String getHtmlTagName() {
        return "input";
    }

    @Override
    protected void addAttributesStrings(StringBuilder buffer,
            ParserContext context) {
        // The type attribute is written only for HTML output, ahead of the inherited attributes.
        if(context.isHtmlFile())
            buffer.append(" type=\"text\"");
        super.addAttributesStrings(buffer, context);
    }
}
