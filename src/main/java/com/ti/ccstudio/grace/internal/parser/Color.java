/*
 * A color element in the document tree, holding optional foreground, background and fill colors in
 * a nested Attributes object. That object parses the colors from the attribute map and writes them
 * back, as CSS declarations for HTML or as attributes otherwise. On widget creation each color
 * that is set is passed to the widget factory context as the active color. The value "default" is
 * stored as a shared sentinel object: it is written back as "default", but the getters report it
 * as null.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ColorRegistry;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * Represents color in the document tree.
 * 
 */
class Color extends AbstractXmlNode {

    /**
     * Each color field is null when unset, the DefaultColor sentinel when given as "default", and
     * a parsed java.awt.Color otherwise.
     */
    public static class Attributes {
        static final String FOREGROUND = "foreground";
        static final String BACKGROUND = "background";
        static final String FILL = "fill";
        static final String DEFAULT = "default";

        private java.awt.Color foreground;
        private java.awt.Color background;
        private java.awt.Color fill;

        /**
         * Sentinel instance marking a color that was set to "default"; it is compared by identity.
         */
        static final java.awt.Color DefaultColor = new java.awt.Color(0, 0, 0,
                0);

        protected void parseAttributes(AttributeMap map)
                throws XMLParseException {
            foreground = Validator.asColor.getAttribute(FOREGROUND, null, map);

            background = Validator.asColor.getAttribute(BACKGROUND, null, map);

            fill = Validator.asColor.getAttribute(FILL, null, map);
        }

        void addAttributesStrings(StringBuilder buffer,
                ParserContext context) {
            // HTML output appends CSS declarations instead of attributes, and colors that are
            // unset or "default" are left out entirely.
            if (context.isHtmlFile()) {
                // translate the colors into css style entries, e.g.
                // color: #FF0000;
                // background-color: #827b60;
                if (foreground != null && foreground != DefaultColor) {
                    buffer.append(" color: ");
                    buffer.append(ColorRegistry.toString(foreground));
                    buffer.append(";");
                }
                // Fill is used as background-color only when no real background is set. For
                // example, background "default" with fill "#00ff00" writes the fill as the
                // background.
                if (background != null && background != DefaultColor) {
                    buffer.append(" background-color: ");
                    buffer.append(ColorRegistry.toString(background));
                    buffer.append(";");
                } else if (fill != null && fill != DefaultColor) {
                    // the fill color is used as background when none is given
                    buffer.append(" background-color: ");
                    buffer.append(ColorRegistry.toString(fill));
                    buffer.append(";");
                }
            } else {
                // Outside HTML, each color that is set becomes its own attribute, and the sentinel
                // is written back as "default" so it is kept when the document is written out
                // again.
                if (foreground != null) {
                    String strColor;
                    if (foreground == DefaultColor) {
                        strColor = DEFAULT;
                    } else {
                        strColor = ColorRegistry
                                .toString(foreground);
                    }
                    buffer.append(context.toAttributeString(
                            FOREGROUND,
                            strColor));
                }
                if (background != null) {
                    String strColor;
                    if (background == DefaultColor) {
                        strColor = DEFAULT;
                    } else {
                        strColor = ColorRegistry
                                .toString(background);
                    }
                    buffer.append(context.toAttributeString(
                            BACKGROUND,
                            strColor));
                }
                if (fill != null) {
                    String strColor;
                    if (fill == DefaultColor) {
                        strColor = DEFAULT;
                    } else {
                        strColor = ColorRegistry.toString(fill);
                    }
                    buffer.append(
                            context.toAttributeString(FILL, strColor));
                }
            }
        }

        /**
         * The has methods return true for the sentinel as well, while the getters return null for
         * it. createWidgets therefore passes null to the context for a color given as "default".
         */
        public boolean hasForegroundColor() {
            if (foreground != null) {
                return true;
            }
            return false;
        }

        public boolean hasBackgroundColor() {
            if (background != null) {
                return true;
            }
            return false;
        }

        public boolean hasFillColor() {
            if (fill != null) {
                return true;
            }
            return false;
        }

        public java.awt.Color getForegroundColor() {
            // The comparison is by identity, so only the shared sentinel is treated as "default",
            // never some other transparent black color.
            if (foreground == DefaultColor) {
                return null;
            }
            return foreground;
        }

        public java.awt.Color getBackgroundColor() {
            if (background == DefaultColor) {
                return null;
            }
            return background;
        }

        public java.awt.Color getFillColor() {
            if (fill == DefaultColor) {
                return null;
            }
            return fill;
        }

        /**
         * A null or empty value gives null, an exact "default" gives the sentinel, and anything
         * else goes to ColorRegistry.parseRGB; a NumberFormatException may propagate, as declared.
         */
        static java.awt.Color parseColorAttribute(String attributeValue)
                throws NumberFormatException {
            java.awt.Color color = null;
            if (attributeValue != null && attributeValue.length() > 0) {
                if (attributeValue.compareTo(DEFAULT) == 0) {
                    color = DefaultColor;
                } else {
                    color = new java.awt.Color(
                            ColorRegistry
                                    .parseRGB(attributeValue));
                }
            }
            return color;
        }

        /**
         * Each setter replaces the stored color, so passing null or an empty string clears it.
         */
        public void setForegroundColor(String color)
                throws NumberFormatException {
            foreground = parseColorAttribute(color);
        }

        public void setBackgroundColor(String color)
                throws NumberFormatException {
            background = parseColorAttribute(color);
        }

        public void setFillColor(String color) throws NumberFormatException {
            fill = parseColorAttribute(color);
        }
    }

    Attributes colorAttributes;

    /**
     * Constructs a default instance of a color. This only happens when declared internally not when parsed from xml.
     */
    Color(String foregroundString, String backgroundString,
            String fillString) {
        super();
        colorAttributes = new Color.Attributes();
        // These strings go straight to ColorRegistry.parseRGB, without the "default" check that
        // parseColorAttribute makes; a null string leaves that color unset.
        if (foregroundString != null) {
            colorAttributes.foreground = new java.awt.Color(
                    ColorRegistry
                            .parseRGB(foregroundString));
        }
        if (backgroundString != null) {
            colorAttributes.background = new java.awt.Color(
                    ColorRegistry
                            .parseRGB(backgroundString));
        }
        if (fillString != null) {
            colorAttributes.fill = new java.awt.Color(
                    ColorRegistry.parseRGB(fillString));
        }
    }

    /**
     * The factory uses this constructor, so every color starts unset until parseAttributes fills
     * it from the map.
     */
    private Color() {
        colorAttributes = new Color.Attributes();
    }

    @Override
    protected void parseAttributes(AttributeMap map, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(map, context);
        // The base attributes are parsed first, and then the three colors are read from the same
        // map.
        colorAttributes.parseAttributes(map);
    }

    @Override
    protected void addAttributesStrings(StringBuilder buffer,
            ParserContext context) {
        super.addAttributesStrings(buffer, context);
        // The base attributes are written before the color entries, so the color entries always
        // come after them in the output.
        colorAttributes.addAttributesStrings(buffer, context);
    }

    @Override
    public void createWidgets(ParentWindowStack parent,
            WidgetFactoryContext context) {
        // define those shared colors; only the colors that are set
        // are passed on to the context
        if (colorAttributes.hasForegroundColor()) {
            // Only colors that are set are pushed, so a color left unset here keeps whatever
            // active color the context already holds.
            context.setActiveForegroundColor(
                    colorAttributes.getForegroundColor());
        }
        if (colorAttributes.hasBackgroundColor()) {
            context.setActiveBackgroundColor(
                    colorAttributes.getBackgroundColor());
        }
        if (colorAttributes.hasFillColor()) {
            context.setActiveFillColor(colorAttributes.getFillColor());
        }
    }

    protected static class Factory extends AbstractXmlNode.Factory {
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new Color();
        }
    }

    static final Factory factory = new Factory();
}
