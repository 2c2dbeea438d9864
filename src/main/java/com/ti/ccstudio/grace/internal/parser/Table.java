package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * The Table tag.
 */
class Table extends AbstractXmlCollection {
    
    /**
     * The factory for creating this object.
     */
    static IXmlDocumentElementFactory factory = new Table.Factory(); 

    /**
     * True if this table can grab horizontal space.
     */
    private boolean canGrabHorizontalSpace = false;
    
    /**
     * True if this table is in a header.
     */
    private boolean inHeader = false;
    
    /**
     * The factory for creating instances of this class.
     */
    private static class Factory extends AbstractXmlCollection.Factory {

        /**
         * Construct the factory object for this element.
         */
        Factory() {
            // Registers rows as children, then registers this factory with TableCell's so that
            // cells can hold nested tables. This is done here as well as in TableCell because,
            // when Table is initialized first, TableCell's factory is built while Table.factory is
            // still null.
            addXmlElementFactory("tr", TableRow.factory);
            ((AbstractXmlCollection.Factory) TableCell.factory).addXmlElementFactory("table", this);
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createXmlDocumentElement(java.lang.String)
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Table();
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    public void createWidgets(ParentWindowStack stack, WidgetFactoryContext context) {
        // The flag is set only by validate, so validate must run before this. Otherwise the table
        // never grabs.
        if (canGrabHorizontalSpace()) {
            stack.grabHorizontalSpace();
        }

        // The column count comes from the first row only. After validate has padded short rows, it
        // equals the widest row.
        super.createWidgets(createComposite(countNumberOfTableColumns(), 1, stack, context), context);
    }

    /**
     * Only count the number of columns in the first table row and the direct children.
     * 
     * So, a table containing:<ul>
     *    <li>row 1 with 3 columns.</li>
     *    <li>row 2 with 2 columns.</li>
     * </ul>
     * has 3 tableColumns.
     * 
     * @return the number of columns in this table.
     */
    protected int countNumberOfTableColumns() {
        // An empty table, or one whose first child is not a collection, counts as one column.
        if (children.size() > 0) {
            IXmlDocumentElement element = children.get(0);
            if (element != null && element instanceof AbstractXmlCollection) {
                return ((AbstractXmlCollection)element).countNumberOfTableColumns();
            }
        }
        return 1;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#validate(com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    public void validate(ParserContext context) throws XMLParseException {
        super.validate(context);

        // how many columns are there
        int tableColumns = 1;
        // The table is as wide as its widest row and never narrower than 1. Rows spanning 3 and 1
        // columns give 3.
        for (IXmlDocumentElement element : children) {
            if (element instanceof TableRow) {
                tableColumns = Math.max(tableColumns, ((TableRow)element).countNumberOfTableColumns());
            }
        }
        
        // make sure all rows have the same number of columns
        for (IXmlDocumentElement element : children) {
            if (element instanceof TableRow) {
                TableRow row = (TableRow)element;
                int thisRowColumns = row.countNumberOfTableColumns();
                
                // All rows need a cell
                if (thisRowColumns == 0) {
                    // A row with no cells gets an empty one so every row fills at least one slot.
                    // It is then widened below like any other short row.
                    row.addChild(new TableCell());
                    thisRowColumns = 1;
                }

                if (thisRowColumns < tableColumns) {
                    // Short rows are padded by widening their last child, if that child is a cell.
                    // A single-cell row in a 3-column table gets span 3. If the last child is not
                    // a cell, the row stays short.
                    IXmlDocumentElement cell = row.children.get(row.children.size()-1);
                    if (cell != null && cell instanceof TableCell) {
                        ((TableCell)cell).increaseColumnSpan(tableColumns - thisRowColumns); 
                    }
                }
            }
        }

        // The inherited answer is cached only after the children are validated and the spans
        // padded, because the width calculation reads the final spans. The override below returns
        // only this cached value.
        canGrabHorizontalSpace = super.canGrabHorizontalSpace();
        if (canGrabHorizontalSpace) {
            calculateColumnWidths(tableColumns);
        }
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#canGrabHorizontalSpace()
     */
    @Override
    public boolean canGrabHorizontalSpace() {
        return canGrabHorizontalSpace;
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected void addAttributesStrings(StringBuilder xml, ParserContext context) {
        super.addAttributesStrings(xml, context);

        if (context.isHtmlFile()) {
            // remove cell spacing and padding for header tables in PowerUser files
            if (inHeader && context.getFilename().getName().startsWith("PowerUser")) {
                xml.append(" cellspacing=\"0\" cellpadding=\"0\"");
            }

            if (canGrabHorizontalSpace()) {
                // In HTML, a grabbing table stretches to the full width.
                xml.append(" style=\" width: 100%;\"");
            }
        }
    }
    
    /**
     * Calculate the maximum width for each table column.
     * 
     * @param numberOfTableColumns the number of columns in this table.
     */
    void calculateColumnWidths(int numberOfTableColumns) {
        // get the maximum width for each column in every row
        int[] percentage = new int[numberOfTableColumns];
        for (IXmlDocumentElement element : children) {
            if (element instanceof TableRow) {
                ((TableRow)element).calculateColumnWidths(percentage);
            }
        }
        
        // figure out the total
        int totalPercent = 0;
        for (int i = numberOfTableColumns; i-- > 0; ) {
            totalPercent += percentage[i];
        }

        // figure out formula to spread 100%
        // newPercentage = percentage / common Denominator
        if (totalPercent > 0) {
            // Scaling by 100 minus the column count and then adding 1 keeps every column at 1 or
            // more and the sum at 100 or less. With 3 columns marked [97, 0, 97], the total is
            // 194, so the columns get 97*97/194+1 = 49, then 0+1 = 1, then 49, which is 99 in all.
            for (int i = numberOfTableColumns; i-- > 0; ) {
                percentage[i] *= 100 - numberOfTableColumns;
                percentage[i] /= totalPercent;
                percentage[i]++;
            }
    
            // take the spread and apply to all rows
            setColumnWidths(percentage);
        }
    }

    /**
     * Set the column width for any table cells that are inside this table.
     * 
     * @param widths to apply.
     */
    private void setColumnWidths(int widths[]) {
        for (IXmlDocumentElement element : children) {
            if (element instanceof TableRow) {
                ((TableRow)element).setColumnWidths(widths);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#createRule(com.ti.ccstudio.grace.internal.parser.ParserContext)
     */
    @Override
    protected IHtmlDocumentGeneratorRule createRule(ParserContext context) {
        if (context.isHtmlFile()) {
            return new HtmlDocumentFactory.InsertContainerRule("tbody", null);
        }
        return super.createRule(context);
    }

    /**
     * Flag this table as being in the header.
     * @param b true if this table is in the header.
     */
    public void setInHeader(boolean b) {
        inHeader = b;
    }

}
