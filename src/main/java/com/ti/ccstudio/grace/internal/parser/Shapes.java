/*
 * Supplies the element for a Visio Shapes container: its factory accepts Shape children and is
 * itself registered under Shape, so shapes and groups of shapes can nest inside each other.
 */
package com.ti.ccstudio.grace.internal.parser;

public class Shapes extends ArbitraryXmlNode {

    private static class Factory extends ArbitraryXmlNode.Factory
    {
        Factory()
        {
            super(false);
            // Shape.factory is static, so this constructor links the Shape and Shapes factories
            // both ways once, when this class loads.
            this.addXmlElementFactory("Shape", Shape.factory);
            ((AbstractXmlCollection.Factory)Shape.factory).addXmlElementFactory("Shapes", this);
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String name) {
            return new Shapes(name,this);
        }

        @Override
        public IXmlDocumentElementFactory getFactory(String name,
                AttributeMap attrs, IXmlDocumentElement parent,
                ParserContext context) throws XMLParseException {
            if(context instanceof VisioParserContext) {
                VisioParserContext vpc = (VisioParserContext)context;

                Shape shape = vpc.getVisioShape();

                // A shape whose name marks it as a control gets no factory for its nested content,
                // instead of the inherited lookup.
                if(shape != null && shape.isControl(vpc))
                    return null;
            }
            return super.getFactory(name, attrs, parent, context);

        }
    }
    static IXmlDocumentElementFactory factory = new Factory();
    protected Shapes(String tagName, Factory factory) {
        super(tagName, factory);
    }

}
