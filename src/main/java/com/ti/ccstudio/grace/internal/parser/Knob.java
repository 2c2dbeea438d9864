/*
 * Builds a knob control from its XML element: the factory creates an empty Knob, parseAttributes
 * fills the inherited meter fields and then rejects two attributes, and createAdapter turns those
 * fields into a KnobWidget wrapped in a ModelKnob. The ModelKnob's properties are bound to the
 * parsed fields, so the widget follows their bound values.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelKnob;
import com.ti.ccstudio.grace.ui.widgets.KnobWidget;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates a rotating slider-like control.
 */
public class Knob extends AbstractMeter
{
    /**
     * Factory for creating Knob objects.
     */
    static AbstractControl.Factory factory = new Factory();
    private static class Factory extends AbstractSlider.Factory
    {
        /**
         * Creates a new Knob object.
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName)
        {
            return new Knob();
        }
    }

    private Knob()
    {
    }

    //see parent
    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parents,
        WidgetFactoryContext factoryContext)
    {
        Composite parent = parents.getParent();
        KnobWidget knob = new KnobWidget(parent, SWT.NONE);
        // This adapt overload also has the toolkit track focus and keyboard events for the knob,
        // which the plain adapt used by other controls does not.
        factoryContext.getToolkit().adapt(knob, true, true);
        // Under a force-inherited parent background, clearing the knob's own background lets the
        // parent's background show through.
        if (parent.getBackgroundMode() == SWT.INHERIT_FORCE)
        {
            knob.setBackground(null);
        }
        ModelKnob model = new ModelKnob(knob,
            factoryContext.getModelContext(),
            value.getGuid());
        model.bindTicks(ticks, factoryContext.getBindingContext());
        model.bindMinorTicks(minorTicks, factoryContext.getBindingContext());
        model.bindValue(value, factoryContext.getBindingContext());
        model.bindMinValue(minValue, factoryContext.getBindingContext());
        model.bindMaxValue(maxValue, factoryContext.getBindingContext());
        model.bindArcLength(arcLength, factoryContext.getBindingContext());
        model.bindLabel(label, factoryContext.getBindingContext());
        // Unlike ImageDropList, which passes null here, the labels binding receives the current
        // page from the factory context.
        model.bindLabels(labels, factoryContext.getBindingContext(),
            factoryContext.getPage());
        model.bindArcLength(arcLength, factoryContext.getBindingContext());
        return model;
    }

    //see parent
    @Override
    protected void parseAttributes(AttributeMap attributes,
        ParserContext parserContext) throws XMLParseException
    {
        super.parseAttributes(attributes, parserContext);
        // The inherited attributes are parsed first; greenlimit and yellowlimit are then
        // disallowed on a knob.
        attributes.explicitlyDisallowAttribute("greenlimit");
        attributes.explicitlyDisallowAttribute("yellowlimit");
    }
}
