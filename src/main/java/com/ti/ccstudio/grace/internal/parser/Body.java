/*
 * A body element in the document tree. Its factory registers child factories for table, form,
 * control and code, plus the header entries. Widget creation puts a GridWrapLayout on the parent
 * composite and then lets the inherited collection code create the children. HTML output writes
 * only the tag body, so the element's own enclosing tag is left out.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * Represents a body in the document tree.
 * 
 */
class Body extends AbstractXmlCollection {
    protected static class Factory extends AbstractXmlCollection.Factory {
        protected Factory() {
            addXmlElementFactory("table", Table.factory);
            addXmlElementFactory("form", Form.factory);
            addXmlElementFactory("control", Control.factory);
            addXmlElementFactory("code", Code.factory);
            Header.createHeaderEntries(this);
        }

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new Body();
        }
    }

    static final IXmlDocumentElementFactory factory = new Factory();

    @Override
    public void createWidgets(ParentWindowStack parent,
            WidgetFactoryContext context) {
        // set the layout of the parent
        parent.getParent().setLayout(new GridWrapLayout());
        // The layout is installed on the same composite before the inherited call creates the
        // child widgets inside it.
        super.createWidgets(parent, context);
    }

    @Override
    public String toXmlString(String preSpacers, StringBuilder scratchBuffer,
            ParserContext context) {
        // For HTML files only the inner content is returned; every other format keeps the full tag
        // from the superclass.
        if (context.isHtmlFile()) {
            return getTagBody(preSpacers, scratchBuffer, context);
        }
        return super.toXmlString(preSpacers, scratchBuffer, context);
    }
}
