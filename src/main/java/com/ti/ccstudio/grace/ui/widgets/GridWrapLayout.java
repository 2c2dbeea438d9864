package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ILayoutExtension;

/**
 * Grid layout that hands wrappable children their minimum width first. It then fixes row heights
 * from the final column widths, so wrapped text gets the height it needs.
 */
public class GridWrapLayout extends Layout implements ILayoutExtension
{

    public GridWrapLayout()
    {
    }

    public GridWrapLayout(int columns)
    {
        numColumns = columns;
    }

    public GridWrapLayout(int columns, int margins)
    {
        numColumns = columns;
        marginLeft = marginRight = marginTop = marginBottom = margins;
    }

    public GridWrapLayout(int columns, int margins, int gaps)
    {
        numColumns = columns;
        marginLeft = marginRight = marginTop = marginBottom = margins;
        horizontalSpacing = verticalSpacing = gaps;
    }

    public int numColumns     = 1;

    public int marginLeft     = 5;

    public int marginTop      = 5;

    public int marginRight    = 5;

    public int marginBottom   = 5;

    public int horizontalSpacing = 5;

    public int verticalSpacing = 5;

    /**
     * Overrides {@link org.eclipse.swt.widgets.Layout#layout(Composite, boolean)}
     */
    @Override
    protected void layout(Composite composite, boolean flushCache)
    {
        Rectangle r = composite.getClientArea();
        // Same pass as computeSize, but with move set, so controls are placed inside the client
        // area.
        layout(composite, true, r.x, r.y, r.width, r.height, flushCache);
    }

    /**
     * Overrides {@link org.eclipse.swt.widgets.Layout#computeSize(Composite, int, int, boolean)}
     */
    @Override
    protected Point computeSize(Composite composite, int widthHint,
            int heightHint, boolean flushCache)
    {
        // With move false no control is touched. The result still depends on hints and caches
        // filled in the child data.
        return layout(composite, false, 0, 0, widthHint, heightHint, flushCache);
    }
    
    /**
     * Actually does the work of sizing the controls in the composite
     * 
     * @param composite
     *            the composite that holds all the controls
     * @param move
     *            - if true, actually move the controls. If false, simply
     *            calculate the size of the composite
     * @param clientX
     *            - left corner of composite
     * @param clientY
     *            - top corner of composite
     * @param width
     *            - width of the composite
     * @param height -
     *            height of the composite
     * @param flushCache -
     *            if true, then flush any cached values
     * @return a {@link Point} containing the size the composite wants.
     */
    private Point layout(Composite composite, boolean move, int clientX,
            int clientY, int width, int height, boolean flushCache)
    {
        // Data structures need for the layout: a column array of SizeData, and a 
        // row array of SizeData 
        int numRows = 0;
        int columnNo = 0;
        // Control widths and row heights are tracked per column and per row with the same helper.
        SizeData columnData[] = SizeData.createArray(numColumns);

        // get the controls to move around
        Control controls[] = composite.getChildren();

        // ensure data is valid
        if (controls.length == 0 || numColumns < 1)
        {
            // With no children or no columns, the size is just the margins.
            return new Point(marginLeft + marginRight, marginTop
                    + marginBottom);
        }

        // Work out the maximum column width needed to fit each column
        // i.e. for columns which span other columns 
        for (Control c : controls)
        {
           Object ochildData = c.getLayoutData();
            // make sure this component has valid layout data
            if (ochildData == null || !(ochildData instanceof GridWrapData))
            {
                // Children without GridWrapData get a default one permanently, even when only
                // measuring.
                ochildData = new GridWrapData();
                c.setLayoutData(ochildData);
            }
            // get the data
            GridWrapData childData = (GridWrapData) ochildData;
            if (flushCache)
            {
                // if we are recalculating don't mind if cached data is
                // invalid.
                childData.clearCache();
            }
            // deal with cases when colspan > total available columns
            if (childData.colspan + columnNo > numColumns)
            {
                // A span that runs past the row end is cut to the remaining columns, and the
                // change is stored in the child's data.
                childData.colspan = numColumns - columnNo;
            }
            // The span is recorded at the last column it covers: in 3 columns, colspan 2 starting
            // at column 0 sets maxSpan 2 on column 1. initialize sizes each column's span table
            // from this.
            columnNo += childData.colspan - 1;
            // update the maxspan variable -- this is needed to calculate the
            // correct
            // sizing of the columns. 
            // maxSpan for a each column is an array, representing each
            // column, and the maximum colspan on that column.
            columnData[columnNo].maxSpan = Math.max(
                    columnData[columnNo].maxSpan, childData.colspan);
            columnNo++;
            if (columnNo >= numColumns)
            {
                numRows++;
                columnNo = 0;
            }
        }

        // increase the row count by one, as long a we are not at the end
        // this happens if the colspan or the number of children do not 
        // nicely fit the total columns.
        if (columnNo > 0)
        {
            // A partly filled last row still counts as a row.
            numRows++;
        }

        SizeData rowData[] = SizeData.createArray(numRows);

        // initialize the data structure
        SizeData.initialize(columnData);
        // get the minimum column widths needed to fit all the children
        columnNo = 0;
        for (Control c : controls)
        {
            GridWrapData childData = (GridWrapData) c.getLayoutData();
            // The control's width, minus the inner gaps it spans, is recorded at its last column
            // for its span. With colspan 2, width 100 and spacing 5, that is 95.
            columnNo += childData.colspan - 1;
            // For controls that are set to wrap, even if they can
            // be wider than
            // the available width, we should allow them to wrap as necessary.
            // Otherwise, we
            // should use the preferred width.
            int wHint = SWT.DEFAULT;
            if (isWrapControl(c))
            {
                // Under a width constraint, wrappable controls count at their minimum (width 0) so
                // they can wrap. Otherwise the preferred size is used.
                wHint = (width != SWT.DEFAULT) ? 0 : SWT.DEFAULT;
            }
            // size control, passing down the width hint, and retrieve we get
            // back
            int cWidth = childData.computeSize(c, wHint, flushCache).x;
            // Set the minimum column width to accommodate the control width.
            // The accommodation depends on the colspan of the control.
            columnData[columnNo].setMinWidth(
                    cWidth - horizontalSpacing * (childData.colspan - 1),
                    childData.colspan,
                    childData.canGrabExcessHorizontalSpace());
            columnNo++;
            if (columnNo >= numColumns)
            {
                columnNo = 0;
            }
        }

        // calculate the entire width and all the column widths
        SizeData.calculateWidths(columnData);
        // the column widths may be wider than the current
        // composite width. the appropriate width is calculated next.
        int trimWidth = marginLeft + marginRight + horizontalSpacing
                * (numColumns - 1);
        // Column widths are cumulative, so this is the total content width plus margins and gaps.
        // When width is SWT.DEFAULT the excess is negative and no column grows.
        int adjustedWidth = SizeData.allocateExcessSpace(columnData, 
                width - trimWidth) + trimWidth;

        // for wrapping to work properly, take into account the
        // row heights before actually resizing.
        SizeData.initialize(rowData);
        columnNo = 0;
        int rowNo = 0;
        int xpos = 0;
        int ypos = 0;
        // calculate all the row heights
        for (Control c : controls)
        {
            GridWrapData childData = (GridWrapData) c.getLayoutData();
            // horizontal adjustment
            columnNo += childData.colspan - 1;
            // Column widths are running totals, so the control's own width is its end column's
            // total minus where the previous cell ended.
            int dim = columnData[columnNo].width - xpos;
            xpos += dim;
            // Wrappable controls are measured at their final width, including spanned gaps, so
            // their height reflects the wrapping. Others report their unconstrained height.
            int cHeight = childData.computeSize(c, 
                    GridWrapLayout.getWidthHint(dim + horizontalSpacing
                            * (childData.colspan - 1), c), flushCache).y;
            // set the length of the row to the maximum widget hight.
            rowData[rowNo].setMinWidth(cHeight, 1,
                    childData.canGrabExcessVerticalSpace());
            columnNo++;
            // move onto the next row (if it exists)
            if (columnNo >= numColumns)
            {
                columnNo = 0;
                rowNo++;
                xpos = 0;
            }
        }

        // calculate the row sizes to get overall height.
        SizeData.calculateWidths(rowData);
        int adjustedHeight = marginTop + marginBottom + verticalSpacing
                * (numRows - 1);
        // Rows reuse the column logic, where width means height and every span is 1.
        adjustedHeight =
                SizeData.allocateExcessSpace(rowData, height
                        - adjustedHeight)
                        + adjustedHeight;

        // Do the work of the movement
        if (move)
        {
            // xx and yy add up content sizes, while xpos and ypos add margins and one spacing per
            // column or row passed.
            int xx = 0;
            int yy = 0;
            columnNo = rowNo = 0;
            xpos = clientX + marginLeft;
            ypos = clientY + marginTop;
            for (Control c : controls)
            {
                // get each control, and the data needed to resize it correctly
                GridWrapData childData = (GridWrapData) c.getLayoutData();
                columnNo += childData.colspan - 1;
                // adjust the formatting of the controls.
                // cWidth takes into account horizontal spacing
                int cWidth = columnData[columnNo].width - xx;
                // Row totals are cumulative like columns, so subtracting yy gives this row's
                // height.
                int cHeight = rowData[rowNo].width - yy;
                // using the appropriate layout data settings, resize each
                // control appropriately.
                childData.setSize(c, xpos + xx, ypos + yy, cWidth + horizontalSpacing
                        * (childData.colspan - 1), cHeight);
                xx += cWidth;
                // Adds one spacing per spanned column, matching the inner gaps added to the cell
                // width above.
                xpos += horizontalSpacing * childData.colspan;

                columnNo++;
                if (columnNo >= numColumns)
                {
                    xx = 0;
                    yy += cHeight;
                    ypos += verticalSpacing;
                    columnNo = 0;
                    rowNo++;
                    xpos = clientX + marginLeft;
                }
            }
        }

        // The preferred size when unconstrained, or the given size when a grabbing column or row
        // filled the extra space.
        return new Point(adjustedWidth,adjustedHeight);
    }

    /**
     * Check if a control can wrap: either it has the {@link SWT#WRAP} style,
     * or it is a composite whose layout is an {@link ILayoutExtension}
     * @param c - the control
     * @return true if the control can wrap
     */
    private static boolean isWrapControl(Control c)
    {
        if ((c.getStyle() & SWT.WRAP) != 0)
        {
            return true;
        }
        if (c instanceof Composite)
        {
            Composite composite = (Composite) c;
            // A composite is treated as wrappable when its layout supports min/max width queries.
            return composite.getLayout() instanceof ILayoutExtension;
        }
        return false;
    }

    /**
     * Modify the original hint based on whether the widget can be wrapped.
     * @param hHint - the original width hint
     * @param c - the control
     * @return the hint if the control can wrap, otherwise -1
     */
    private static int getWidthHint(int hHint, Control c)
    {
        if (isWrapControl(c))
        {
            return hHint;
        }
        return SWT.DEFAULT;
    }

    /**
     * Keeps the hint only for composites laid out by ColumnLayout.
     */
    public static int getHeightHint(int vHint, Control c)
    {
        if (c instanceof Composite)
        {
            Composite composite = (Composite) c;
            if (composite.getLayout() instanceof ColumnLayout)
            {
                return vHint;
            }
        }
        return SWT.DEFAULT;
    }

    public int computeMinimumWidth(Composite composite, boolean flushCache)
    {
        // Width 0 measures wrappable children at their minimum.
        return computeSize(composite, 0, SWT.DEFAULT, flushCache).x;
    }

    public int computeMaximumWidth(Composite composite, boolean flushCache)
    {
        // SWT.DEFAULT measures every child at its preferred width.
        return computeSize(composite, SWT.DEFAULT, 0, flushCache).x;
    }

    /**
     * Per column or row sizing. width is cumulative: the end offset of the column's content from
     * the first column, not counting margins or spacing.
     */
    private static class SizeData
    {
        // boolean to indicate whether the row or column can grab excess space
        private boolean  canGrabExcess = false;
        // the maximum width to accommodate target widgets as well as the span
        private int      width         = 0;
        // the maximum size in the row/column that spans colspan
        // some cells in the column have larger spans, and hence it dominates 
        // the size. For example, columns 3.2 and 3.4 span two columns (3, 4).
        // And 3.1, 3.3, 3.5 have no span. We want to calculate the colspan, 
        // where the contribution 3.2 and 3.4 are dominated by those of 3.1, 3.3,
        // and 3.5.
        private int      maxSpan       = 1;
        // the minimum (not preferred) widths that can span over minSpan columns
        private int      minSpanWidths[];

        static SizeData[] createArray(int numRows)
        {
            SizeData result[] = new SizeData[numRows];
            for (int i = numRows; i-- > 0;)
            {
                result[i] = new SizeData();
            }

            return result;
        }

        static void initialize(SizeData datas[])
        {
            // Index k of minSpanWidths holds the widest control spanning k + 1 cells and ending
            // here.
            for (SizeData data : datas)
            {
                // the minSpanWidths stores for each colspan, the maximum widths
                // needed to fit the
                // controls that have this colspan
                data.minSpanWidths = new int[data.maxSpan];
            }
        }

        /**
         * columnSpan must be between 1 and maxSpan, or the index is out of range.
         */
        void setMinWidth(int minWidth, int columnSpan, boolean canGrabExcess)
        {
            // minPropagation depends an a particular column span 
            minSpanWidths[columnSpan - 1] = Math.max(
                    minSpanWidths[columnSpan - 1], minWidth);
            // any control that can grab excess space, grabs the excess space for
            // all the columns.
            this.canGrabExcess = this.canGrabExcess || canGrabExcess;
        }

        static int countHowManyCanGrab(SizeData sizeData[])
        {
            int result = 0;
            for (SizeData d : sizeData)
            {
                if (d.canGrabExcess)
                {
                    result++;    
                }
            }
            return result;
        }

        static int allocateExcessSpace(SizeData datas[], int excessSpace)
        {
            // The last cumulative width is the total. For example, with a total of 100, excess 130
            // and grabbing columns 0 and 2 of 3, columns get +15, +15 and +30.
            int lastWidth = datas[datas.length - 1].width;
            if (excessSpace > lastWidth)
            {
                int grabCount = countHowManyCanGrab(datas);
                if (grabCount > 0)
                {
                    int available = excessSpace - lastWidth;
                    int propagation = 0;
                    for (int i = 0; i < datas.length; i++)
                    {
                        SizeData data = datas[i];
                        if (data.canGrabExcess)
                        {
                            // Integer division gives the remainder to later grabbers: 31 over two
                            // gives 15, then 16.
                            int spread = available / grabCount;
                            available -= spread;
                            propagation += spread;
                            grabCount--;
                        }
                        // propagation keeps growing, so every later cumulative width also moves by
                        // what earlier grabbers took.
                        data.width += propagation;
                    }
                    return excessSpace;
                }
            }

            return lastWidth;
        }

        int getMaxWidth(SizeData datas[], int me, int minWidths[])
        {
            // calculate what the maximum width is, by considering all the column spans
            int max = width;
            // A span of i + 1 cells ending here starts after entry me - i - 1. When i equals me it
            // starts at 0.
            for (int i = maxSpan; i-- > 0;)
            {
                max = Math.max(
                        max,
                        minWidths[i]
                                + (me == i ? 0
                                        : datas[me - i - 1].width));
            }
            return max;
        }

        static void calculateWidths(SizeData datas[])
        {
            for (int i = 0; i < datas.length; i++)
            {
                SizeData data = datas[i];
                // Each entry relies on earlier entries already being final, so the order must stay
                // ascending.
                data.width = data.getMaxWidth(datas, i, data.minSpanWidths);
            }
        }
    }

}
