/*
 * Models an XML container element that holds nested control and container elements and turns them
 * into widgets. Its factory registers "control" and itself under "container", and parsed children
 * are handed to an inner collection through addChild. Attribute parsing and attribute output go
 * first to that collection and then to the base class. When widgets are built, the collection
 * creates a composite and fills it with the children's widgets, and the container returns an
 * adapter over that composite.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Composite;

/**
 * Implements the class modeling XML <container> elements.
 */
public class Container extends AbstractControl {
    static final IXmlDocumentElementFactory factory = new Factory();

    /**
     * The empty anonymous subclass gives the container a concrete collection to hold its children,
     * while the container itself extends AbstractControl.
     */
    private AbstractXmlCollection children = new AbstractXmlCollection() {};

    static class Factory extends AbstractXmlCollection.Factory {
        private Factory() {
            addXmlElementFactory("control", Control.factory);
            // Registering this same factory under "container" lets containers nest inside
            // containers to any depth.
            addXmlElementFactory("container", this);
        }

        protected AbstractXmlNode createXmlDocumentElement(String elementName) {
            return new Container();
        }
    }

    private Container() {
    }

    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        children.parseAttributes(attributes, context);
        super.parseAttributes(attributes, context);
    }

    protected void addAttributesStrings(StringBuilder sb, ParserContext context) {
        children.addAttributesStrings(sb, context);
        super.addAttributesStrings(sb, context);
    }

    protected ModelControl<?, ?> createAdapter(ParentWindowStack parentWindowStack, WidgetFactoryContext context) {
        // The composite must exist before createWidgets runs so that the children are placed
        // inside it.
        ParentWindowStack childrenParent = children.createComposite(1, 1, parentWindowStack, context);
        Composite parent = childrenParent.getParent();
        children.createWidgets(childrenParent, context);
        // The null second argument and the empty doValueChanged mean the container binds no value
        // of its own.
        return new ModelControl<Composite, WidgetBindingsAdapter>(parent, new WidgetBindingsAdapter(
                context.getModelContext(), null)) {
            protected void doValueChanged() {
            }
        };
    }

    public void addChild(IXmlDocumentElement child) throws XMLParseException {
        children.addChild(child);
    }
}
