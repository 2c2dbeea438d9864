package com.ti.ccstudio.grace.internal.parser;

/**
 * The TableRow tag.
 */
class TableRow extends AbstractXmlCollection {
    
    /**
     * The factory for creating this object.
     */
    static IXmlDocumentElementFactory factory = new TableRow.Factory(); 

    /**
     * The factory for creating instances of this class.
     */
    private static class Factory extends AbstractXmlCollection.Factory {

        /**
         * Construct the factory object for this element.
         */
        Factory() {
            addXmlElementFactory("td", TableCell.factory);
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createXmlDocumentElement(java.lang.String)
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new TableRow();
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlCollection#countNumberOfTableColumns()
     */
    public int countNumberOfTableColumns() {
        // Sums the spans of the collection children. A row without any gives 0, which
        // Table.validate repairs by adding a cell.
        int columns = 0;
        for (IXmlDocumentElement element : children) {
            if (element instanceof AbstractXmlCollection) {
                columns += ((AbstractXmlCollection)element).countNumberOfTableColumns();
            }
        }
        return columns;
    }

    /**
     * Count the number of columns in this row that will grab horizontally.
     * @return the number of columns that will grab horizontally.
     */
    int countNumberOfTableColumnsThatGrab() {
        int columns = 0;
        for (IXmlDocumentElement element : children) {
            if (element instanceof AbstractXmlCollection && element.canGrabHorizontalSpace()) {
                columns += ((AbstractXmlCollection)element).countNumberOfTableColumns();
            }
        }
        return columns;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.IXmlProcessable#getTagName()
     */
    public String getTagName() {
        return "tr";
    }
    
    /**
     * Set the column width for any table cells that are inside this row.
     * 
     * @param widths to apply.
     */
    void setColumnWidths(int widths[]) {
        try {
            int j = 0;
            for (IXmlDocumentElement element : children) {
                if (element instanceof TableCell) {
                    TableCell cell = (TableCell)element;
                    int totalWidth = 0;
                    // j walks the table columns, and a cell's width is the sum of the columns it
                    // spans. With widths [49, 1, 49], a cell spanning 2 followed by a cell
                    // spanning 1 get 50 and 49.
                    for (int i = cell.countNumberOfTableColumns(); i-- > 0; ) {
                        totalWidth += widths[j++];
                    }
                    cell.setColumnWidth(totalWidth);
                }
            }
        }
        catch (Exception ex) {
            // An index past the end of the widths is caught and printed here. Cells set before it
            // keep their widths.
            ex.printStackTrace();
        }
    }
    
    /**
     * Calculate the maximum width for each table column.
     * 
     * @param maxPercentage the maximum percentage for this cell in all rows.
     */
    void calculateColumnWidths(int[] maxPercentage) {
        try {
            int j = 0;
            for (IXmlDocumentElement element : children) {
                if (element instanceof TableCell) {
                    // j ends just past the cell's last column, so a grabbing cell marks its last
                    // column with 100 minus the column count. The array is shared by all rows, so
                    // a mark set by any row stays.
                    j += ((TableCell)element).countNumberOfTableColumns();
                    if (element.canGrabHorizontalSpace()) {
                        maxPercentage[j-1] = 100 - maxPercentage.length;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
