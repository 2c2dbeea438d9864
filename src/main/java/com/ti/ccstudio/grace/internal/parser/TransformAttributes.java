package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.graphics.Rectangle;

/**
 * This class contains all of the rectangle and transform attributes
 * that are applied to graphical objects.
 */
class TransformAttributes extends RotationAttributes {

    /**
     * Make this composite shift its position +/- pixels. The default is 0.
     */
    protected static final String LEFT = "left";
    /**
     * Make this composite shift its position +/- pixels. The default is 0.
     */
    protected static final String TOP = "top";

    /**
     * Make this composite grow/shrink +/- pixels. The default is 0.
     */
    protected static final String WIDTH = "width";
    /**
     * Make this composite grow/shrink +/- pixels. The default is 0.
     */
    protected static final String HEIGHT = "height";

    /**
     * The position and size of the variable.
     */
    Rectangle pos;

    /**
     * Parse attributes if specified.
     * 
     * @param attrMap of data that was parsed when this object was constructed.
     * @param context for the processing.
     * @throws XMLParseException if unable to parse the parameters.
     */
    void parseAttributes(AttributeMap attrMap, ParserContext context) throws XMLParseException {
        // Each field defaults to 0, so a missing attribute neither moves nor resizes the object.
        int left = (int)Validator.asInteger.getAttribute(LEFT, "0", attrMap);
        int top = (int)Validator.asInteger.getAttribute(TOP, "0", attrMap);
        int width = (int)Validator.asInteger.getAttribute(WIDTH, "0", attrMap);
        int height = (int)Validator.asInteger.getAttribute(HEIGHT, "0", attrMap);
        // The position is set before the inherited attributes are parsed.
        setPosition(new Rectangle(left, top, width, height));

        super.parseAttributes(attrMap, context);
    }

    /**
     * Set the position of the variable.
     * 
     * @param r is the rectangle specifying the position and size of the variable.
     */
    void setPosition(Rectangle r) {
        pos = r;
    }
    
    /**
     * Add all of the attributes to the specified StringBuilder.
     * 
     * @param sb the StringBuilder to display the attributes in.
     * @param context of the renderer. 
     */
    void addAttributesStrings(StringBuilder sb, ParserContext context) {
        // Zero fields are omitted to match the parse defaults, so writing and re-reading gives the
        // same rectangle. pos must have been set by parseAttributes or setPosition before this
        // runs.
        if (pos.x != 0) {
            sb.append(context.toAttributeString(LEFT, Integer.toString(pos.x)));
        }
        if (pos.y != 0) {
            sb.append(context.toAttributeString(TOP, Integer.toString(pos.y)));
        }
        if (pos.width != 0) {
            sb.append(context.toAttributeString(WIDTH, Integer.toString(pos.width)));
        }
        if (pos.height != 0) {
            sb.append(context.toAttributeString(HEIGHT, Integer.toString(pos.height)));
        }
        
        super.addAttributesStrings(sb, context);
    }

}
