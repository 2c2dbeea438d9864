/*
 * Holds the rotate, flipHorz and flipVert attributes of a control. It parses degrees into a radian
 * angle and writes them back either as degrees or, for HTML, as a whole multiple of 90.
 */
package com.ti.ccstudio.grace.internal.parser;

class RotationAttributes {
    static final double RADS = Math.PI / 180.0;

    protected static final String ROTATE ="rotate";
    protected static final String FLIP_X ="flipHorz";
    protected static final String FLIP_Y ="flipVert";


    float angle; // in radians
    boolean flipX;
    boolean flipY;

    void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        // Example: rotate="90" stores about 1.5708, and a missing attribute stores 0.
        this.angle = (float) (RADS * Validator.asFloat.getAttribute(ROTATE, "0.0", attributes));
        this.flipX = Validator.asBoolean.getAttribute(FLIP_X, "false", attributes);
        this.flipY = Validator.asBoolean.getAttribute(FLIP_Y, "false", attributes);
    }

    void addAttributesStrings(StringBuilder output, ParserContext context) {
       if (context.isHtmlFile()) {
            // This local angle is in degrees and hides the radian field, but only within the HTML
            // branch.
            long angle = getHtmlRotateAngle();
            if (angle != 0){
                output.append(context.toAttributeString(ROTATE, Long.toString(angle)));
            }
        } else {
            if (angle != 0) {
                // Here angle is the radian field, divided by RADS to give degrees again, subject
                // to float rounding.
                output.append(context.toAttributeString(ROTATE, Float.toString((float) (angle / RADS))));
            }
            output.append(context.toAttributeString(FLIP_X, (flipX) ? "true" : null));
            output.append(context.toAttributeString(FLIP_Y, (flipY) ? "true" : null));
        }
    }

    long getHtmlRotateAngle() {
        long result = 0;
        if (angle != 0){
            // convert to a multiple of 90 degrees, and then bring the result into the range 0..360.
            result =  Math.round(- angle / (0.5 * Math.PI) ) * 90;
            while (result < 0) {
                result += 360;
            }
            while (result > 360) {
                result -= 360;
            }
        }
        return result;
    }
}
