/*
 * Models a fill element whose FillForegnd and FillPattern children are both parsed by
 * ArbitraryXmlTextNode's factory. Its factory registers those two names and creates each Fill with
 * the element name and the factory itself.
 */
package com.ti.ccstudio.grace.internal.parser;

/**
 * Models the Visio fill element with its FillForegnd and FillPattern
 * children.
 */
public class Fill extends AbstractVisioElement {
    static IXmlDocumentElementFactory factory = new Factory();

    protected Fill(String name, Factory factory) {
        super(name, factory);
    }

    static private class Factory extends AbstractVisioElement.Factory {
        Factory() {
            super(false, new String[0]);

            IXmlDocumentElementFactory filler = ArbitraryXmlTextNode.factory;
            addXmlElementFactory("FillForegnd", filler);
            addXmlElementFactory("FillPattern", filler);
        }

        protected AbstractXmlNode createXmlDocumentElement(String elementName) {
            return new Fill(elementName, this);
        }
    }
}
