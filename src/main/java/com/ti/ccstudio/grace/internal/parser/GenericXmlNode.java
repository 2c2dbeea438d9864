/*
 * Implements an XML element whose tag, accepted attribute names, allowed children and text
 * handling all come from the factory that created it. Attribute values sit in an array parallel to
 * the factory's name list. Index i of the array holds the value for name i, both when parsing and
 * when writing attributes back out. getAttributeByName looks up a value by finding the name's
 * position in that list. Nodes from one factory share that factory's name list by reference.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

class GenericXmlNode extends AbstractXmlCollectionWithText {
    
    private String tagName;
    
    private ArrayList<String> attributeNames;
    private String[] attributeValues;
    
    private boolean allowText = false;
    
    protected GenericXmlNode(String tag, GenericXmlNode.Factory fact) {
        tagName = tag;
        
        // The list is shared, not copied, so changing a factory's list after nodes exist would
        // break the alignment with their value arrays.
        attributeNames = fact.expectedAttributes;
        // The array is sized once, so it always has exactly one slot per expected name.
        attributeValues = new String[fact.expectedAttributes.size()];
        
        allowText = fact.allowText;
    }
    
    
    protected static class Factory extends AbstractXmlCollectionWithText.Factory {
        ArrayList<String> expectedAttributes;
        /**
         * Text is rejected by default unless a constructor enables it.
         */
        boolean allowText = false;
        
        Factory( boolean allowTextIn ) {
            expectedAttributes = new ArrayList<String>();
            allowText = allowTextIn;
        }
        
        Factory(boolean allowTextIn, String[] attributeNames) {
            expectedAttributes = new ArrayList<String>(attributeNames.length);
            
            for( String name : attributeNames ) {
                expectedAttributes.add(name);
            }
            
            allowText = allowTextIn;
        }

        Factory(boolean allowTextIn, String[] attributeNames, String[] published, IXmlDocumentElementFactory[] factories) {
            expectedAttributes = new ArrayList<String>(attributeNames.length);
            
            for( String name : attributeNames ) {
                expectedAttributes.add(name);
            }
            
            // Child factories are registered only when both arrays have the same length; otherwise
            // none are registered and the node accepts no published children.
            if ( published.length == factories.length) {
                for( int i = published.length; i-->0; ) {
                    addXmlElementFactory(published[i], factories[i]);
                }
            }
            
            allowText = allowTextIn;
        }
        
        /**
         * Create a new GenericXmlNode object and initialize its attributes.
         */
        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tag) {
            return new GenericXmlNode( tag, this );
        }
    }
    
    protected void parseAttributes(AttributeMap xml, ParserContext document) throws XMLParseException {
        super.parseAttributes(xml, document);
        
        // Every expected name is read with a null default, so an attribute missing from the XML
        // leaves its slot null.
        int i = attributeNames.size();
        while (i-- > 0 ) {
            attributeValues[i] = Validator.asString.getAttribute( 
                    attributeNames.get(i), 
                    null,
                    xml );
        }
    }

    public String getTagName() {
        return this.tagName;
    }

    protected void addAttributesStrings(StringBuilder xml, ParserContext document) {
        super.addAttributesStrings(xml, document);
        
        // Attributes are written in the factory's declared order, whatever their order in the
        // source XML.
        for(int i = 0; i < attributeNames.size(); i++ ) {
            xml.append( document.toAttributeString( 
                    attributeNames.get(i), 
                    attributeValues[i]));
        }
    }

    String getNodeName() {
        return this.tagName;
    }
    
    String getAttributeByName( String name ) {
        // An undeclared name returns null, which looks the same as a declared attribute that was
        // never set.
        int index = attributeNames.indexOf(name);
        if ( index >= 0 ) {
            return attributeValues[index];
        }
        
        return null;
    }
    
    @Override
    public void addText(String content) throws XMLParseException {
        // When text is not allowed, content goes to ignoreWhitespace instead of being stored.
        if ( this.allowText ) {
            super.addText(content);
        } else {
            this.ignoreWhitespace(content);
        }
    }
}
