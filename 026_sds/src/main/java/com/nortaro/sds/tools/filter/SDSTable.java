package com.nortaro.sds.tools.filter;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** An extension to JTable to allow for:
 |
 | - Filtering
 | - Sorting by column
 | - Optionally grouping on multiple repeating columns
 |
 +*/

public class SDSTable extends JTable implements IFilterable {
    /** Constructs a default SDSTable that is initialized with a default data
     * model,
     * a default column model, and a default selection model.
     *
     * @see #createDefaultDataModel
     * @see #createDefaultColumnModel
     * @see #createDefaultSelectionModel
     */
    public SDSTable() {
        this(null, null, null);
    }

    /** Constructs an SDSTable that is initialized with dm as the data model,
        a default column model, and a default selection model.
     |
     |   @param  dm               the data model for the table
     |
     +*/
    public SDSTable(TableModel dm) {
        this(dm, null, null);
    }

    /** Constructs an SDSTable that is initialized with dm as the data model,
        cm as the column model, and a default selection model.
     |
     |   @param  dm               the data model for the table
     |   @param  cm               the column model for the table
     |
     +*/
    public SDSTable(TableModel dm, TableColumnModel cm) {
        this(dm, cm, null);
    }

    /** Constructs an SDSTable that is initialized with dm as the data model,
        cm as the column model, and sm as the selection model.
        If any of the parameters are null this method
        will initialize the table with the corresponding default model.
        The <code>autoCreateColumnsFromModel</code> flag is set to false
        if cm is non-null, otherwise it is set to true and the column model
        is populated with suitable <code>TableColumns</code> for the columns in dm.
     |
     |   @param  dm               the data model for the table
     |   @param  cm               the column model for the table
     |   @param  sm               the row selection model for the table
     |
     +*/
    public SDSTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        // Field initializers run after super(...) returns, so mRowsPerWell is already 1 here,
        // while mRowModel was still null during JTable's constructor.
        mRowModel = new SimpleRowModel(this, mRowsPerWell);
        mSortColumn = -1;
        mAscending = true;
        // Bit mask of unsortable columns: bit 0 is set, so column 0 is never sorted.
        mCantSortColumns = 1;
        // -4 is binary ...11111100: every column from 2 upward is a multi column, and columns 0
        // and 1 are not.
        mMultiColumns = -4;
        // Sorting needs a double click on a header.
        addHeaderSortListener(2);
        getTableHeader().setDefaultRenderer(new Renderers.SDSSortStatus(this));
    }

    /** Implemented set/get Methods - Subclasses should not override any of these
        methods without reason.
     |
     +*/
    public void setAscending(boolean inAscending) {
        // Re-sorts only on an actual change.
        if (inAscending != mAscending) {
            mAscending = inAscending;
            reSort();
        }
    }

    public boolean isAscending() {
        return mAscending;
    }

    /**
     * inColumns is a bit mask: bit c set blocks sorting on column c. For example, 5 (binary 101)
     * blocks columns 0 and 2.
     */
    public void setCantSortColumns(int inColumns) {
        mCantSortColumns = inColumns;
    }

    /**
        Returns true if the cell at <code>row</code> and <code>column</code>
        is editable.  Otherwise, invoking <code>setValueAt</code> on the cell
        will have no effect.
        <p>
        Note: The column is specified in the table view's display
              order, and not in the <code>TableModel</code>'s column
              index order.  This is an important distinction because
              as the user rearranges the columns in the table,
              the column at a given index in the view will change.
              Meanwhile the user's index in the <code>TableModel</code> (where they
              put the data) will remain constant.
     |
     |   @param   row             the row whose value is to be looked up
     |   @param   column          the column whose value is to be looked up
     |   @return                  true if the cell is editable.
     |   @see #setValueAt
     +*/
    public boolean isCellEditable(int row, int column) {
        // Both indices are converted to model indices: the row through the RowModel, the column
        // through the column model.
        row = mRowModel.convertRowIndexToModel(row);

        return getModel().isCellEditable(row, convertColumnIndexToModel(column));
    }

    /** Returns the rectangle occupied by the cell at row and column
        If includeSpacing, include the intercell spacing.
     |
     |   @param   row             the visual row
     |   @param   column          the visual column
     |   @param   includeSpacing  spacing included
     |   @return                  the rectangle of the cell
     +*/
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        final Rectangle r = super.getCellRect(row, column, includeSpacing);

        return r;
    }

    public void setColumnAndAscending(int inColumn, boolean inAscending) {
        // Column 0 means no sort and is stored as -1. Unlike setSortColumn, an unsortable column
        // is stored anyway; reSort then leaves the order as is.
        mSortColumn = (inColumn != 0) ? inColumn : -1;
        mAscending = inAscending;
        reSort();
    }

    /** Set the list of filter conditions
     |
     +*/
    public void setFilter(FilterItemAttribute[] filterItems) {
        mRowModel.setFilter(filterItems);
    }

    /** Retrieve the current list of filter conditions
     |
     +*/
    public FilterItemAttribute[] getFilter() {
        return mRowModel.getFilter();
    }

    /** Return an array of FilterItems to be applied to the table, one per
        column, unless there is more than one row per well and multi columns
        are defined; then the grouped filter types are returned.
     |
     +*/
    public FilterItem[] getFilterTypes() {
        if (mFilterTypes == null) {
            // The grouped list is rebuilt on every call and never stored; only the one-per-column
            // list is cached.
            if ((mRowsPerWell > 1) && (mMultiColumns != 0)) {
                return getGroupedFilterTypes(mRowsPerWell);
            } else {
                // Cached until setRowsPerWell or setMultiColumns clears it.
                mFilterTypes = new FilterItem[getColumnCount()];

                for (int c = 0; c < getColumnCount(); c++) {
                    final FilterItem fi = new FilterItem(getColumnClass(c),
                            getColumnName(c), null);
                    fi.setColumnNumber(c);
                    mFilterTypes[c] = fi;
                }
            }
        }

        return mFilterTypes;
    }

    /** Set the number of rows per well and install a new SimpleRowModel for it.
        With more than one row per well, grouped filter types are used.
     |
     +*/
    public void setRowsPerWell(int inRowsPerWell) {
        mRowsPerWell = inRowsPerWell;
        // Replaces the row model instead of updating it, and clears the cached filter types so the
        // next call regroups.
        setRowModel(new SimpleRowModel(this, mRowsPerWell));
        mFilterTypes = null;
    }

    public void setMultiColumns(int inColumns) {
        mMultiColumns = inColumns;
        mFilterTypes = null;
    }

    /** Methods that override JTable
     |
     +*/
    public int getRowCount() {
        // mRowModel is null until the constructor body assigns it, including while JTable's
        // constructor runs; -1 is returned then.
        return (mRowModel == null) ? -1 : mRowModel.getRowCount();
    }

    /** Set a new row model
     |
     |   @param  inRowModel
     |                    must be non-null
     +*/
    public void setRowModel(RowModel inRowModel) {
        assertNonNull(inRowModel, "setRowModel, RowModel");
        mRowModel = inRowModel;
        // A null event makes JTable treat the whole model as changed.
        tableChanged(null);
    }

    /** Return the current RowModel
     |
     +*/
    public RowModel getRowModel() {
        return mRowModel;
    }

    /** get the simple filter row model
     |
     +*/
    public SimpleRowModel getSFRowModel(String keyName) {
        // Requires a non-empty filter whose first entry and its item are non-null.
        final String attr = mRowModel.getFilter()[0].getFilterItem().getName();

        // With several rows per well and a named first filter, sort by column 1. Otherwise clear
        // sorting, because column 0 becomes -1.
        if ((mRowsPerWell > 1) && !attr.equals("")) {
            setColumnAndAscending(1, true);
        } else {
            setColumnAndAscending(0, true);
        }

        // Throws ClassCastException unless the current row model is a SimpleRowModel.
        return (SimpleRowModel) mRowModel;
    }

    /** Return the selected row converted through the RowModel
     |
     +*/
    public int getSelectedRow() {
        // Returns a model index, not a view index. With no selection, getMinSelectionIndex gives
        // -1, which is passed to the row model as is.
        return mRowModel.convertRowIndexToModel(selectionModel.getMinSelectionIndex());
    }

    /** Return the selected rows converted through the RowModel
     |
     +*/
    public int[] getSelectedRows() {
        final int[] result = super.getSelectedRows();

        for (int i = 0; i < result.length; i++) {
            // Each entry is converted in place from a view index to a model index.
            result[i] = mRowModel.convertRowIndexToModel(result[i]);
        }

        return result;
    }

    /**
     * Set the sort column within the model, it this is different, cause the
     * model to resort.
     *
     * @param column the new sort column, &lt;0 for no sort column
     */
    public void setSortColumn(int column) {
        // Ignored when unchanged or unsortable. Any negative value clears sorting.
        if ((column != mSortColumn) && ((column < 0) || canSort(column))) {
            mSortColumn = (column < 0) ? -1 : column;
            reSort();
        }
    }

    /**
     * Return the sort column as stored within the model
     *
     * @return the sort column or a value &lt;0 if not sorted
     * @see #getUISortColumn
     */
    public int getSortColumn() {
        return mSortColumn;
    }

    /**
     * Return the sort column converted to the view's column index, so it
     * reflects the visual state of the JTable.
     *
     * @return the view index of the sort column
     * @see #getSortColumn
     */
    public int getUISortColumn() {
        // A negative mSortColumn maps to -1.
        return convertColumnIndexToView(mSortColumn);
    }

    /** Sets the value for the cell at column and row. aValue is the new value.
        The row and column are converted to model indices before the value
        is passed to the TableModel.
     |
     |   @param   aValue          the new value
     |   @param   row             the row whose value is to be changed
     |   @param   column          the column whose value is to be changed
     |   @see #getValueAt
     |   @see #isCellEditable
     +*/
    public void setValueAt(Object aValue, int row, int column) {
        row = mRowModel.convertRowIndexToModel(row);
        getModel().setValueAt(aValue, row, convertColumnIndexToModel(column));
    }

    /**  Returns the value for the cell at column and row. In the first two
         columns a value equal to the one in the row above is returned as an
         empty string.
     |
     |   @param   row             the row whose value is to be looked up
     |   @param   column          the column whose value is to be looked up
     |   @return                  the Object at the specified cell
     |   @see #setValueAt
     +*/
    public Object getValueAt(int row, int column) {
        final int viewRow = row;
        row = mRowModel.convertRowIndexToModel(row);
        column = convertColumnIndexToModel(column);

        Object result = getModel().getValueAt(row, column);

        // Model columns 0 and 1 show a blank where the value equals that of the row shown above.
        // Both values must be non-null, since toString is called on
        // them.
        if (((column == 0) || (column == 1)) && (viewRow > 0) &&
                getModel().getValueAt(mRowModel.convertRowIndexToModel(viewRow - 1), column).toString()
                              .equals(result.toString())) {
            result = "";
        }

        return result;
    }

    /** Add a header mouse listener to the receiver. Clicking a header sorts
        by that column, clicking the current sort column toggles the order.
     |
     |   @param  inMinClicks      the minimum number of mouse clicks to trigger a
     |                             sort
     |   @return                   The MouseListener that was added
     +*/
    public MouseListener addHeaderSortListener(final int inMinClicks) {
        final SDSTable table = this;
        // Don't allow user to set column selection

        table.setColumnSelectionAllowed(false);

        final MouseAdapter listMouseListener =
        new MouseAdapter() {
            final int minClicks = inMinClicks;

            public void mouseClicked(MouseEvent e) {
                final TableColumnModel columnModel = table.getColumnModel();
                // A click outside every column gives -1, which convertColumnIndexToModel keeps, so
                // the click clears sorting.
                final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                final int column = table.convertColumnIndexToModel(viewColumn);

                if (e.getClickCount() >= minClicks) {
                    // Clicking the current sort column flips the order. Another column sorts
                    // ascending, or descending with Shift held.
                    if (column == table.mSortColumn) {
                        table.toggleAscending();
                    } else {
                        final int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                        table.setColumnAndAscending(column, shiftPressed == 0);
                    }

                    // Update the table header
                    table.getTableHeader().repaint();
                    table.repaint();
                }
            } // mouseClicked
        };
        final JTableHeader th = table.getTableHeader();
        th.addMouseListener(listMouseListener);

        return listMouseListener;
    } // addHeaderSortListener

    /**
     * Throw an IllegalArgumentException if test is null. Does nothing otherwise
     *
     * @param test the Object to be tested
     */
    public static void assertNonNull(Object test, String message) {
        if (test == null) {
            throw new IllegalArgumentException(message + " may not be null.");
        }
    }

    /**
     * Test to see if inColumn is among the columns set to be multi columns
     *
     * @param inColumn the column to test
     * @return true if the column is a multi column
     */
    public boolean isMulti(int inColumn) {
        // << binds tighter than &, so this tests bit inColumn of mMultiColumns. Java masks the
        // shift count to five bits, so column 32 tests bit 0 again.
        return (inColumn >= 0) && ((1 << inColumn & mMultiColumns) != 0);
    }

    /**
     *  Test to see if inColumn is among the columns set to be sortable columns
     *
     *  @param  inColumn
     *  @return  true if the column is a sortable columns
     */
    public boolean canSort(int inColumn) {
        // Negative columns are never sortable, which is why reSort accepts -1 separately.
        return (inColumn >= 0) && ((1 << inColumn & mCantSortColumns) == 0);
    }

    /**
     * Passes the event on to JTable; subclasses may override if necessary.
     */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
    }

    /**
     * Reverses the sort order and resorts the table.
     */
    public void toggleAscending() {
        mAscending = !mAscending;
        reSort();
    }

    /**
     * Return an array of FilterItems implied by the defined multi columns and
     * rows residing in each set.
     */
    protected FilterItem[] getGroupedFilterTypes(int inRows) {
        final ArrayList al = new ArrayList();

        for (int c = 0; c < getColumnCount(); c++) {
            if (isMulti(c)) {
                // Each multi column yields items numbered -2, -1, then 1 to inRows, skipping 0.
                // With inRows 3 that makes five items, all with column number c.
                for (int i = -2; i <= inRows; i++) {
                    if (i != 0) {
                        final FilterItem fi = new FilterItem(getColumnClass(c),
                                getColumnName(c), i);
                        fi.setColumnNumber(c);
                        al.add(fi);
                    }
                }
            } else {
                final FilterItem fi = new FilterItem(getColumnClass(c),
                        getColumnName(c), null);
                fi.setColumnNumber(c);
                al.add(fi);
            }
        }

        final FilterItem[] result = new FilterItem[al.size()];

        return (FilterItem[]) al.toArray(result);
    } // getGroupedFilterTypes

    /** Method called internally to sort the indirection array. To override the
        canned sort, create a derived class and override this method.
     +*/
    protected void reSort() {
        // An unsortable column leaves the current order. -1 is passed on to the row model as "no
        // sort column".
        if (canSort(mSortColumn) || (mSortColumn == -1)) {
            mRowModel.sortByColumn(mSortColumn, mAscending);
        }
    }

    /** Method to create the header
     +*/
    protected JTableHeader createDefaultTableHeader() {
        // Installs the header that supplies fallback tooltips.
        return new SDSTableHeader(getColumnModel());
    }

    /**
       <p>
       A sub-class of JTableHeader that shows the header value as tool tip
       when no other tool tip is set.
     */
    public static class SDSTableHeader extends JTableHeader {
        //
        // Method(s)
        //

        public SDSTableHeader() {
        }

        public SDSTableHeader(TableColumnModel model) {
            super(model);
        }

        /*
           * Override getToolTipText to display text for truncated headers.
         */
        public String getToolTipText(MouseEvent e) {
            String tip = super.getToolTipText(e);

            // When no tooltip is set, the header text is shown. Outside all columns the index is
            // -1 and no tip is shown; a null header value would throw.
            if (tip == null) {
                int index = columnModel.getColumnIndexAtX(e.getPoint().x);

                if (index >= 0) {
                    tip = columnModel.getColumn(index).getHeaderValue().toString();
                }
            }

            return tip;
        }
    } // SDSTableHeader

    //
    // Non-Public Member(s)
    //
    protected RowModel mRowModel;
    protected FilterItem[] mFilterTypes;
    protected boolean mAscending;
    protected int mCantSortColumns;
    protected int mMultiColumns;
    /**
     * Already 1 when the constructor body creates the first SimpleRowModel.
     */
    protected int mRowsPerWell = 1;
    /**
     * -1 means unsorted.
     */
    protected int mSortColumn;
}
