/*
 * Parses a popup menu element, keeps its label and rotation, and turns it into either an SWT
 * PopupMenuList wrapped in a ModelPopupMenu adapter or HTML attribute text. parseAttributes fills
 * label and rotateAttributes, and createAdapter, getScaledPosition and addAttributesStrings read
 * them, so it has to run first. Rotation is stored in radians, while the HTML path works with a
 * whole multiple of 90 degrees from RotationAttributes.getHtmlRotateAngle. addAttributesStrings
 * briefly replaces the inherited pos field and puts it back before it returns.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelPopupMenu;
import com.ti.ccstudio.grace.ui.widgets.AbstractRotatableCanvas;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.PopupMenuList;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

public class PopupMenu extends AbstractListVariable {
    /**
     * Shared factory. Because the constructor is private, Factory is the only way to get an
     * instance, and it ignores the tag name.
     */
    static AbstractControl.Factory factory = new Factory();
    protected IUriString label;
    protected RotationAttributes rotateAttributes = new RotationAttributes();

    protected static final String LABEL ="label";

    private PopupMenu() {
        super();
    }

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);
        // Read-only label with no default, so it stays null when the attribute is absent.
        label = UriString.asReadOnly.getAttribute(LABEL, null, attributes);
        rotateAttributes.parseAttributes(attributes, context);
    }



    @Override
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentContext, WidgetFactoryContext factoryContext) {
        PopupMenuList control = new PopupMenuList(parentContext.getParent(), getAlign());
        factoryContext.getToolkit().adapt(control);
        if (parentContext.getParent().getBackgroundMode() == SWT.INHERIT_FORCE) {
            control.setBackground(null); // always use the parent background
        }
        if (rotateAttributes.angle != 0.0f) {  // if it was originally rotated, then apply it now.
            // The SWT rotation takes the scaled width and height minus one, which is the largest
            // pixel offset on each axis.
            Rectangle pos = factoryContext.getScaledPosition(this.pos);
            control.setRotate(rotateAttributes.angle, rotateAttributes.flipX, rotateAttributes.flipY,
                    pos.width - 1, pos.height - 1);
        }
        ModelPopupMenu model = new ModelPopupMenu(control, factoryContext.getModelContext(), getGuid());
        model.setSorted(sorted);
        model.bindValue(value, factoryContext.getBindingContext());
        model.bindLabel(label, factoryContext.getBindingContext());
        model.bindLabels(labels, factoryContext.getBindingContext(), factoryContext.getPage());
        model.bindValues(values, factoryContext.getBindingContext());
        model.bindText(text, factoryContext.getBindingContext());
        return model;
    }

    @Override
    protected void addAttributesStrings(StringBuilder output, ParserContext context) {
        Rectangle save = pos;
        if (context.isHtmlFile()) {
            output.append(" type=\"text\"");
            // The HTML angle turns the stored angle the other way round: rotate="90" gives 270 and
            // rotate="-90" gives 90.
            long angle = rotateAttributes.getHtmlRotateAngle();
            int align = getAlign();
            // SWT.NONE counts as left, so an element with no alignment puts its button on the
            // left.
            boolean isLeftAligned = (align == SWT.NONE || align == SWT.LEFT);
            if (isLeftAligned) {
                output.append(" buttonPosition=\"left\"");
                if (angle == 90) {
                    output.append(" dropDownPosition=\"after\"");
                }
            } else if (align == SWT.RIGHT && angle == 270) {
                output.append(" dropDownPosition=\"after\"");
            }
            if (angle != 0 && context.isAbsoluteLayout()) {
                // temporarily shift the position to account for the rotation; restored below
                int dx = 0;
                int dy = 0;
                if (angle == 90) {
                    // Example: pos (10, 20, 100, 30) at 90 degrees becomes (40, 20, 100, 30), and
                    // at 180 degrees it becomes (110, 50, 100, 30).
                    dx = pos.height;
                } else if (angle == 180) {
                    dx = pos.width;
                    dy = pos.height;
                } else if (angle == 270) {
                    dy = pos.width;
                }
                pos = new Rectangle(pos.x + dx, pos.y + dy, pos.width, pos.height );
            }
        } else {
            output.append(context.toAttributeString(LABEL, label));
        }

        rotateAttributes.addAttributesStrings(output, context);
        // The superclass writes its attributes while pos may still hold the shifted rectangle, and
        // pos is restored only after it returns.
        super.addAttributesStrings(output, context);
        pos = save;
    }



    @Override
    protected Rectangle getScaledPosition(WidgetFactoryContext context) {
        Rectangle pos = this.pos;

        // When the control is rotated, the bounding box of the turned rectangle is scaled instead
        // of the plain pos, so the control gets room for its rotated shape.
        if (rotateAttributes.angle != 0.0f) {
            pos = AbstractRotatableCanvas.calculateBoundingRectangle(this.pos, rotateAttributes.angle, rotateAttributes.flipX, rotateAttributes.flipY);
        }
        return context.getScaledPosition(pos);
    }

    @Override
    protected String getDojoWidgetName() {
        // SafeDropList is chosen only when value and labels both exist and UriUtility.isValue
        // accepts both of their strings. Any other case, including a null, gives Select.
        if (value != null && UriUtility.isValue(value.toString()) && labels != null && UriUtility.isValue(labels.toString())) {
           return "SafeDropList";
        }
        return "Select";
    }

    @Override
    protected String getCSSClassNames() {
        return "popupmenu";
    }

    private static class Factory extends AbstractListVariable.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new PopupMenu();
        }
    }

    @Override
    protected String getWidgetID() {
        String result = getTooltipGuid();
        // Matches .devicePinSetting[a][b].functionIndex anywhere in the guid. For example,
        // devicePinSetting[0][3].functionIndex becomes pinFunction_P1_3: the first index is raised
        // by one and the second is kept.
        String pinRegEx = "\\.devicePinSetting\\[(\\d+)\\]\\[(\\d+)\\]\\.functionIndex";
        Pattern p = Pattern.compile(pinRegEx);
        Matcher m = p.matcher(result);
        if (m.find()) {
            // A first index too large for an int makes parseInt throw NumberFormatException.
            int pinNum = Integer.parseInt(m.group(1)) + 1;
            result = "pinFunction_P" + pinNum + "_" + m.group(2);
        }
        // Without a match, the tooltip guid is returned unchanged.
        return result;
    }

}
