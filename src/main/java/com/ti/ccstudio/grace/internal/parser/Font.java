package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * Font
 */
class Font extends com.ti.ccstudio.grace.internal.parser.AbstractXmlNode {
    
    /**
     * Shared factory; every Font element gets a new Font, whatever its tag.
     */
    static final Font.Factory factory = new Font.Factory();
    
    /**
     * Holds the parsed font values. The node hands parsing and writing to this object.
     */
    Attributes fontAttributes = new Attributes();
    
    @Override
    protected void parseAttributes(AttributeMap xml, ParserContext document) throws XMLParseException {
        super.parseAttributes(xml, document);
        fontAttributes.parseAttributes(xml);
    }
    
    @Override
    protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
        super.addAttributesStrings(builder, context);
        fontAttributes.addAttributesStrings(builder, context);
    }
    
    public static class Attributes {
        static final String FONTNAME = "fontname";
        static final String FONTHEIGHT = "fontHeight";
        static final String BOLD = "bold";
        static final String ITALIC = "italic";
        
        /**
         * The default font height.
         */
        final static int DEFAULT_FONT_HEIGHT = 8;
        
        /**
         * The font name.
         */
        protected String fontName;
        
        /**
         * The font height in points. Zero stands for the default height.
         */
        private int pitchSize;
        
        /**
         * Controls if the text is bold
         */
        protected boolean bold;
        
        /**
         * Controls if the text is italic
         */
        protected boolean italic;
        
        /**
         * This method is used by the SAX Parser to initialize this object with the attribute values found in the XML
         * source file.
         * 
         * @param xml The attributes of the XML element.
         */
        protected void parseAttributes(AttributeMap xml) throws XMLParseException {
            // Extract the font attributes
            fontName = Validator.asString.getAttribute(FONTNAME, null, xml);
            // A missing fontHeight becomes 0, which stands for DEFAULT_FONT_HEIGHT in
            // getFontHeight.
            pitchSize = (int)Validator.asInteger.getAttribute(FONTHEIGHT, "0", xml);
            
            // Get the boolean attributes
            bold = Validator.asBoolean.getAttribute(BOLD, "false", xml);
            italic = Validator.asBoolean.getAttribute(ITALIC, "false", xml);
        }
        
        /**
         * This method writes the font attributes, either as CSS style properties when generating HTML or as
         * XML attributes otherwise.
         * 
         * @param xml The builder receiving the attribute text.
         */
        protected void addAttributesStrings(StringBuilder xml, ParserContext document ) {
            // HTML output writes CSS declarations, each with a leading space and a closing ';',
            // e.g. " font-family: Arial; font-size: 10pt;". Other output writes XML attributes
            // through the context.
            if ( document.isHtmlFile() ) {
                // add the font family = name
                if ((fontName != null) && (fontName.length() != 0)) {
                    xml.append(" font-family: ");
                    xml.append(fontName);
                    xml.append(";");
                }

                // A zero height writes no font-size, so the surrounding CSS size applies.
                if ( pitchSize != 0 ) {
                    // font will include "points" font size
                    xml.append(" font-size: ");
                    xml.append(pitchSize==0 ? Attributes.DEFAULT_FONT_HEIGHT : pitchSize);
                    xml.append("pt;");
                }

                // add font-weight
                if (bold) {
                    xml.append(" font-weight: bold;");
                }
            
                // add font style
                if (italic) {
                    xml.append(" font-style: italic;");
                }
                
            } else {
                // The font name is always handed to the context, even when it is null. How a null
                // value is written depends on toAttributeString.
                xml.append(document.toAttributeString(FONTNAME, fontName));
                
                // the default height is not written out
                if ( (pitchSize != Attributes.DEFAULT_FONT_HEIGHT) && (pitchSize != 0) ) {
                    xml.append(document.toAttributeString(FONTHEIGHT, Integer.toString(pitchSize)));
                }
                
                // Only true flags are written, because a missing attribute parses back as false.
                if (bold) {
                    xml.append(document.toAttributeString(BOLD, "true"));
                }
            
                if (italic) {
                    xml.append(document.toAttributeString(ITALIC, "true"));
                }
            }
        }

        /**
         * Gets the font pitch size.
         * 
         * @return	The font pitch size.
         * 
         * @see #isFontHeightDefault()
         */
        public int getFontHeight() { 
            // Zero maps to the default, e.g. 0 gives 8 and 12 gives 12.
            return pitchSize == 0 ? DEFAULT_FONT_HEIGHT : pitchSize; 
        }

        /**
         * Sets the font pitch size.
         * 
         * @param new_fontHeight	The font pitch size.
         * 
         * @see #isFontHeightDefault()
         */
        public void setFontHeight(int new_fontHeight) { 
            // Storing 8 as 0 keeps one form for the default, so isFontHeightDefault is true after
            // setFontHeight(8).
            this.pitchSize = new_fontHeight == DEFAULT_FONT_HEIGHT 
                ? 0 
                : new_fontHeight; 
        }

        /**
         * Tells if the font height holds the default value.
         * 
         * @return true, if the default value is used.  
         * 
         * @see #getFontHeight()
         * @see #setFontHeight(int)
         */
        public boolean isFontHeightDefault() {
            // Only a stored zero counts as default. A height of 8 stored directly by the
            // constructor reports false here.
            if ( pitchSize == 0 ) {
                return true;
            }
            
            return false;
        }
    }

    protected static class Factory extends AbstractXmlNode.Factory {
        
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Font();
        }
    }
    
    /**
     * Constructor used by the Factory.
     */
    protected Font() {
    }
    
    /**
     * Font constructor
     * 
     * @param name the font name
     * @param height the height of the font in point
     * @param bold is the bold style on
     * @param italic is the italic style on
     */
    Font(String name, int height, boolean bold, boolean italic) {
        // The values go straight into the fields, without the 8-to-0 mapping done by
        // setFontHeight.
        fontAttributes.fontName = name;
        fontAttributes.pitchSize = height;
        fontAttributes.bold = bold;
        fontAttributes.italic = italic;
    }

    
    
	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
	 */
	@Override
	public void createWidgets(ParentWindowStack parent, WidgetFactoryContext context) {
		// The stored pitchSize is passed as is, so a default height reaches createFont as 0, not
		// 8.
		context.setActiveFont( 
				context.createFont( fontAttributes.fontName, fontAttributes.pitchSize, fontAttributes.bold, fontAttributes.italic) );
	}
}
