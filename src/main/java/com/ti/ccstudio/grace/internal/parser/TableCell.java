/*
 * Models a table cell. It parses and checks the column span, builds SWT widgets for its content
 * inside the parent grid, and writes the cell back out as a td element with colspan and, for HTML,
 * alignment and width styles. TableRow sums each cell's span to count columns. Table.validate
 * widens the last cell of a short row through increaseColumnSpan. Table.calculateColumnWidths
 * hands each cell its share of the width through TableRow.setColumnWidths and setColumnWidth.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * The TableCell tag.
 */
class TableCell extends AbstractXmlCollection {
    
    /**
     * The name of the column span attribute.
     */
    private static final String COLSPAN = "colspan";
    
    /**
     * The factory for creating this object.
     */
    static final IXmlDocumentElementFactory factory = new TableCell.Factory();

    /**
     * The number of columns that this cell spans.
     * At least 1
     */
    private int span = 1;
    
    /**
     * The percent of the width that this width takes after
     * the widths have been normalized.
     * 
     * The minimum size is 1%.
     */
    int columnWidth;
    
    /**
     * The factory for creating instances of this class.
     */
    private static class Factory extends AbstractXmlCollection.Factory {

        /**
         * Construct the factory object for this element.
         */
        protected Factory() {
            // Cells may hold nested tables, forms, controls and code blocks, and Header adds its
            // own entries to this same factory.
            addXmlElementFactory("table", Table.factory);
            addXmlElementFactory("form", Form.factory);
            addXmlElementFactory("control", Control.factory);
            addXmlElementFactory("code", Code.factory);
            Header.createHeaderEntries(this);
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createXmlDocumentElement(java.lang.String)
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new TableCell();
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void parseAttributes(AttributeMap attrMap, ParserContext context) throws XMLParseException {
        super.parseAttributes(attrMap, context);

        // The colspan is easy
        span = (int) Validator.asInteger.getAttribute(COLSPAN, "1", attrMap);
        // A missing colspan gets the default "1". Zero or a negative value, such as colspan="0",
        // is rejected with an error naming the attribute.
        if (span <= 0) {
            StringBuilder sb = new StringBuilder(attrMap.composeInvalidAttributeErrMsg(COLSPAN));
            sb.append("The column span must be greater than or equal to 1, not \"");
            sb.append(span);
            sb.append("\"");
            throw new XMLParseException(sb.toString());
        }

        // When running as the HTML converter, spans above 20 are reset to 1, so colspan="25"
        // yields a single-column cell while 20 itself is kept.
        if (span > 20 && context.isHtmlConverter()) {
            span = 1;
        }
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    public void createWidgets(ParentWindowStack stack, WidgetFactoryContext context) {

        Composite parent = stack.getParent();

        // The content count decides how the cell is built. An empty cell still needs a widget to
        // fill its grid slot, one child is placed straight in the parent, and two or more get a
        // wrapping composite.
        int children = Header.countChildren(this.children);
        if (children == 0) {
            // The placeholder label carries the span in the layout data type that matches the
            // parent's layout, so an empty cell still covers span columns. A parent with neither
            // grid layout gets TableWrapData.
            org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(parent, SWT.NONE);
            if (parent.getLayout() instanceof GridWrapLayout) {
                GridWrapData wrapData = new GridWrapData();
                wrapData.colspan = span;
                label.setLayoutData(wrapData);
            }
            else if (parent.getLayout() instanceof GridLayout) {
                GridData gridData = new GridData();
                gridData.horizontalSpan = span;
                label.setLayoutData(gridData);
            }
            else {
                TableWrapData tableData = new TableWrapData();
                tableData.colspan = span;
                label.setLayoutData(tableData);
            }
        }
        else if (children == 1) {
            // The single child is created directly in the parent through a fresh stack, with no
            // composite around it.
            super.createWidgets(new ParentWindowStack(stack.getParent()), context);

            // Modify the created widget's layoutData to include the colspan
            if (span > 1) {
                // The span is set afterwards on the parent's last control, taken to be the widget
                // just created. Layout data of any other type, or none, is left unchanged.
                org.eclipse.swt.widgets.Control[] tmpchildren = parent.getChildren();
                Object layoutData = tmpchildren[tmpchildren.length - 1].getLayoutData();
                if (layoutData instanceof GridWrapData) {
                    ((GridWrapData) layoutData).colspan = span;
                }
                if (layoutData instanceof GridData) {
                    ((GridData) layoutData).horizontalSpan = span;
                }
                else if (layoutData instanceof TableWrapData) {
                    ((TableWrapData) layoutData).colspan = span;
                }
            }
        }
        else {
            // Several children are laid out in one column of a composite that itself spans span
            // columns of the parent.
            super.createWidgets(createComposite(1, span, stack, context), context);
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#countNumberOfTableColumns()
     */
    protected int countNumberOfTableColumns() {
        // TableRow adds these up, so a row with cells of span 2 and 1 counts 3 columns.
        return span;
    }
    
    /**
     * Make this cell span more columns.
     * @param moreColumns to add to the span
     */
    void increaseColumnSpan(int moreColumns) {
        // Table.validate calls this on the last cell of a short row. With 3 table columns and a
        // row of span 1, that cell grows by 2.
        span += moreColumns; 
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.IXmlProcessable#getTagName()
     */
    public String getTagName() {
        return "td";
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder xml, ParserContext context) {
        
        // add the span attribute
        if (span > 1) {
            // The default span of 1 is not written, so only widened cells carry a colspan
            // attribute.
            xml.append(context.toAttributeString(COLSPAN, span));
        }

        // now do the others
        super.addAttributesStrings(xml, context);
        
        // Centering comes only from a first child that is a HyperLink whose alignment has the
        // SWT.CENTER bit set.
        if (context.isHtmlFile()) {
            // look for center alignment
            boolean c = children.size() > 0 && children.get(0) instanceof HyperLink && (((HyperLink)children.get(0)).getLayoutAlignment() & SWT.CENTER) != 0;
            
            // add the style if necessary
            if (c || columnWidth > 0) {
                xml.append(" style=\"");
                if (c) {
                    xml.append("text-align:center; ");
                }
                
                // Table.calculateColumnWidths adds 1 to every share, so a width of exactly 1 marks
                // a column with no share and is written in pixels. For example, three columns
                // where only the first grabs give [97,0,0], which is scaled by 97/97 and raised by
                // 1 to [98,1,1] and written as 98%, 1px and 1px.
                if (columnWidth > 0) {
                    xml.append("width: ");
                    xml.append(columnWidth);
                    xml.append(columnWidth == 1 ? "px;" : "%;");
                }

                xml.append("\"");
            }
        }
    }
    
    /**
     * Set the width for this column to the specified percent.
     * @param percent for the width.
     */
    void setColumnWidth(int percent) {
        // TableRow.setColumnWidths passes the sum of the shares of every column this cell spans. A
        // value of 0 means no width style is written.
        columnWidth = percent;
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#createRule(com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected IHtmlDocumentGeneratorRule createRule(ParserContext context) {
        // Each call returns a new rule object with its own firstTime flag.
        return new DefaultHtmlDocumentGeneratorRule() {

            private boolean firstTime = true;

            /* (non-Javadoc)
             * @see com.ti.ccstudio.grace.internal.parser.DefaultHtmlDocumentGeneratorRule#applyRule(com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement, java.lang.StringBuilder, java.lang.String, java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
             */
            @Override
            public IHtmlDocumentGeneratorRule applyRule(IXmlDocumentElement xmlDocumentElement,
                    StringBuilder header, String indent, StringBuilder htmlBody,
                    ParserContext context) {
                // Nothing is added before the first element, and each later element is preceded by
                // a line break (self-closing for XHTML), so the cell's children appear on separate
                // lines.
                if (firstTime) {
                    firstTime = false;
                }
                else if (context.isXHtmlFile()) {
                    htmlBody.append("<br/>");
                }
                else {
                    htmlBody.append("<br>");
                }
                return super.applyRule(xmlDocumentElement, header, indent, htmlBody, context);
            }
            
        };
    }

}
