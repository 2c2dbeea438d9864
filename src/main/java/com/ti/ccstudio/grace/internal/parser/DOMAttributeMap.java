package com.ti.ccstudio.grace.internal.parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class wraps a DOM node's NamedNodeMap so that it can be used as a
 * AttributeMap.
 */
class DOMAttributeMap extends AttributeMap {
    private NamedNodeMap attributes;

    /**
     * Constructs a Map of attributes give an XML node.
     *
     * @param node
     *            to parse for attributes.
     * @param path
     *            to the XML file.
     */
    public DOMAttributeMap(Node node, String path) {
        super(path);
        // DOM returns attributes only for element nodes, so the node must be an Element. The map
        // reflects the node's current attributes.
        this.attributes = node.getAttributes();
    }

    /**
     * Returns an IAttribute.
     */
    public IAttribute getNamedItem(String name) {
        Node attr = attributes.getNamedItem(name);
        // A missing attribute yields null rather than an empty wrapper.
        return attr == null ? null : new DOMAttribute(attr);
    }

    /**
     * Returns the length of the Map.
     */
    public int getLength() {
        return attributes.getLength();
    }

    /**
     * Returns the IAttribute at the given index.
     */
    public IAttribute item(int index) {
        // A new wrapper is made on each call; the index must lie in 0..getLength()-1.
        return new DOMAttribute(attributes.item(index));
    }

    static class DOMAttribute implements IAttribute {
        Node node;

        public DOMAttribute(Node node) {
            this.node = node;
        }

        public String getNodeName() {
            return node.getNodeName();
        }

        public String getNodeValue() {
            return node.getNodeValue();
        }
    }
}
