package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;

/**
 * Represents a bitmap in the document tree.
 */
class Bitmap extends HotSpot {
    private static class Factory extends HotSpot.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new Bitmap(null);
        }

    }

    static AbstractControl.Factory factory = new Factory();

    Bitmap(IUriString src) {
        image = src;
    }

    @Override
    protected void parseAttributes(AttributeMap map, ParserContext context)
            throws XMLParseException {
        super.parseAttributes(map, context);
        // These widgets are unlike the href version and cannot have
        // link the page attribute.  We explicitly disallow these,
        // so that we can flag an error as not understood.
        map.explicitlyDisallowAttribute("link");
        map.explicitlyDisallowAttribute("page");
    }

    /**
     * Returns true if this graphic can be scaled false if it can't
     * 
     * @return true if it can be scaled
     */
    boolean isScalable() {
        if (image != null
                && image.toString().endsWith(".gif")) {
            return false;
        }
        return true;
    }
}
