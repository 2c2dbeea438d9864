/*
 * Parses a progress bar element and accepts only rotations of 0, ±90 or ±180 degrees. It maps the
 * rotation to an SWT orientation plus a flip flag, and both createAdapter and addAttributesStrings
 * use them. The vertical style comes from ±90, and the flip comes from -90 or ±180.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelProgressBar;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;

public class ProgressBar extends AbstractSlider {
    static AbstractControl.Factory factory = new Factory();
    private int style = SWT.HORIZONTAL;
    private boolean flip = false; // toggled for -90 and +/-180 degrees.

    private ProgressBar() {
    }

    @Override
    protected void parseAttributes(AttributeMap attributes,
            ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);


        // The angle is compared exactly as a double, so 90 and 90.0 match but 89.5 falls through
        // to the exception.
        double rotatAngle = Validator.asFloat.getAttribute("rotate", "0", attributes);
        if (rotatAngle == 90) {
            style = SWT.VERTICAL;
        } else if (rotatAngle == -90) {
            style = SWT.VERTICAL;
            // flip starts false, so after one parse, -90 and ±180 leave it true.
            flip = !flip;
        } else if (rotatAngle == 180 || rotatAngle == -180) {
            flip = !flip;
        } else if (rotatAngle != 0){
            throw new XMLParseException(attributes.composeInvalidAttributeErrMsg("rotate") +
                    "  To be honest, I was expecting it to be +/-90 or +/-180 degrees.  No other rotational values are supported.");
        }
        // ticks is disallowed, while the four font attributes are only hidden.
        attributes.explicitlyDisallowAttribute("ticks"); // ignore since ProgressBar doesn't support tic-marks
        attributes.explicitlyHideAttribute("fontname");
        attributes.explicitlyHideAttribute("bold");
        attributes.explicitlyHideAttribute("fontHeight");
        attributes.explicitlyHideAttribute("italic");
    }

    @Override
    protected void addAttributesStrings(StringBuilder output, ParserContext context) {
        super.addAttributesStrings(output, context);
        // Writes the rotation back from style and flip. -180 is written as 180, and an unrotated
        // bar writes no rotate attribute.
        if (style == SWT.VERTICAL){
            output.append(context.toAttributeString("rotate", (flip ? "-90" : "90")));
        } else if (flip) {
            output.append(context.toAttributeString("rotate", "180"));
        }
    }

    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentContext, WidgetFactoryContext factoryContext) {
        // value must be non-null here, because its guid names the adapter. The SWT bar takes the
        // style set during parsing.
        ModelProgressBar model = new ModelProgressBar(new org.eclipse.swt.widgets.ProgressBar(parentContext.getParent(), style), factoryContext.getModelContext(), value.getGuid());
        model.bindValue(value, factoryContext.getBindingContext());
        model.bindMinValue(this.minValue, factoryContext.getBindingContext());
        model.bindMaxValue(this.maxValue, factoryContext.getBindingContext());
        // The adapter receives the negation of flip, so an unrotated bar passes true.
        model.bindFlip(!this.flip, factoryContext.getBindingContext());
        return model;
    }

    private static class Factory extends AbstractSlider.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new ProgressBar();
        }
    }
}
