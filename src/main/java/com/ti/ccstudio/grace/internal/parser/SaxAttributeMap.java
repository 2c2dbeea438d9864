/*
 * Adapts a SAX Attributes list to AttributeMap. It hands out SaxAttribute views that hold only an
 * index and read the name and value from the wrapped list on each call.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.xml.sax.Attributes;

class SaxAttributeMap extends AttributeMap {
    private Attributes attributes;

    SaxAttributeMap(Attributes attributes, String tagName) {
        super(tagName);
        this.attributes = attributes;
    }

    @Override
    public IAttribute getNamedItem(String name) {
        int index = this.attributes.getIndex(name);
        // SAX returns -1 for an unknown name, which becomes null here.
        return (index < 0) ? null  : new SaxAttribute(index);
    }

    @Override
    public int getLength() {
        return this.attributes.getLength();
    }

    @Override
    public IAttribute item(int index) {
        return new SaxAttribute(index);
    }

    class SaxAttribute implements IAttribute {
       private int index;

       public SaxAttribute(int index) {
           this.index = index;
       }

       @Override
       public String getNodeName() {
           // Reports the qualified name, which is the same form that getNamedItem looks up by.
           return attributes.getQName(this.index);
       }

       @Override
       public String getNodeValue() {
           return attributes.getValue(this.index);
       }
    }
}
