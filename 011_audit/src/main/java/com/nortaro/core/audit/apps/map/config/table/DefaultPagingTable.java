/*
 * A Swing table view that shows one page of rows at a time and hands most display work to an inner
 * PagingTable built by makeTable. Each constructor or setColumnAttributes call builds a fresh
 * model, data manipulator and table from the column attributes and keeps the manipulator in
 * m_tableModel, which all row operations then go through. displayRows(start, end, titles,
 * directions) turns sort titles into model indices and looks the page up in m_cachedRowSet by a
 * makeKey string. On a miss it fetches through the overridable getRowDatas. It then refills the
 * model, sorts it again and restores a trailing blank row if one was present. Paging listeners
 * live in a Vector that add and remove replace with modified clones.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class DefaultPagingTable extends AuditBaseTableView implements IPagingTable
{
    /**
     * Aliases of the ListSelectionModel modes, meant as arguments to setSelectionMode.
     */
    final static int SINGLE_SELECTION          = javax.swing.ListSelectionModel.SINGLE_SELECTION;
    final static int SINGLE_INTERVAL_SELECTION = javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION;
    final static int MULTIPLE_SELECTION        = javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    /**
     * Page bounds used by the no-argument displayRows; with no sort they produce the cache key
     * "1--1" through makeKey.
     */
    final static int DEFAULT_START_ROW        = 1;
    final static int DEFAULT_END_ROW          = -1;
    /**
     * Empty arrays, so the no-argument displayRows adds no sort part to the key and skips the
     * re-sort step.
     */
    final static String[] DEFAULT_SORT_COLUMNS = new String[0];
    final static boolean[] DEFAULT_SORT_DIRECTIONS = new boolean[0];

    /**
     * The full column list, hidden columns included; only the non-hidden ones reach the inner
     * table, but setValueAt and setLastBlankRow size new rows from this full list.
     */
    protected ArrayList m_columnAttributes = null;
    /**
     * Page cache keyed by makeKey strings, with each value a list of rows; the capacity limits how
     * many pages it keeps.
     */
    protected HashTableExt m_cachedRowSet = new HashTableExt();
    /**
     * Manipulator of the most recently built table; makeTable replaces it each time a table is
     * built.
     */
    PagingTableDataManipulator m_tableModel = null;
    /**
     * Replaced rather than changed in place by add and remove, so firePagingDataChanged can
     * iterate the Vector it read without locking.
     */
    Vector m_pagingDataListeners = new Vector();

     //---------------------------------------------------------------------
    /*--- The row number columns, if used
    ----------------------------------------------------------------------*/
    protected RowNumberHeaderModel m_rowNumberHeaderModel = null;

    //---------------------------------------------------------------------
    /*--- The total number of rows found by the request
    ----------------------------------------------------------------------*/
    protected int m_totalRowCount = -1;

    //---------------------------------------------------------------------
    /*--- Constructors
    ----------------------------------------------------------------------*/
    public DefaultPagingTable()
    {
        // getColumnAttributes is overridable and runs here inside the constructor, before a
        // subclass's own field initializers; in this class it returns the still-null field, so
        // makeTable returns null and the view gets no inner table.
        m_columnAttributes = getColumnAttributes();

        super.setTable(makeTable(getDisplayedColumnAttributes(m_columnAttributes)));
    }

    /**
     * Builds columCount placeholder columns titled "A0", "A1", ... (for example 3 gives A0, A1,
     * A2), each 200 wide and left aligned; they reach makeTable without the hidden-column filter.
     */
    public DefaultPagingTable(int columCount)
    {
        m_columnAttributes = new ArrayList();
        for(int i=0; i<columCount; i++)
        {
            TableColumnAttribute colData = new TableColumnAttribute("A"+i, 200, TableColumnAttribute.ALIGNMENT_LEFT);
            m_columnAttributes.add(colData);
        }
        super.setTable(makeTable(m_columnAttributes));
    }

    /**
     * Keeps the caller's list by reference, so later changes to it also change m_columnAttributes.
     */
    public DefaultPagingTable(ArrayList columnAttributes)
    {
        m_columnAttributes = columnAttributes;

        super.setTable(makeTable(getDisplayedColumnAttributes(m_columnAttributes)));
    }

    /**
     * Reads the editor component from the inner table; editCellAt uses it to move focus into a
     * cell that has just started editing.
     */
    public Component getEditorComponent()
    {
        return getTable().getEditorComponent();
    }


    /**
     * Casts the inner table to PagingTable, which holds only for tables built by makeTable.
     */
    public TableCellEditor getCellEditor()
    {

        return ((PagingTable)getTable()).super_getCellEditor();
    }

    public TableCellEditor getCellEditor(int nRow, int nCol)
    {
        return  ((PagingTable)getTable()).super_getCellEditor(nRow, nCol);

    }

    public void mouseClicked(MouseEvent e)
    {
        ((PagingTable)getTable()).super_mouseClicked(e);
    }

    /**
     * Has no body here, so calls do nothing unless a subclass overrides it.
     */
    protected void sortByColumn(int column, boolean ascending)
    {

    }


    /**
     * Returns the live list, hidden columns included, not the filtered list the inner table was
     * built from.
     */
    public ArrayList getColumnAttributes()
    {
        return m_columnAttributes;
    }
    /**
     * Returns the same list as getColumnAttributes; the declared exception is never thrown here.
     */
    public ArrayList getAllTableColumns() throws AuditGuiException
    {
        return m_columnAttributes;
    }

    /**
     * Keeps the order and drops hidden columns; for example [A, B hidden, C] gives [A, C]. A null
     * input returns null, which makeTable turns into no table.
     */
    private ArrayList getDisplayedColumnAttributes(ArrayList colAtts)
    {
        if(colAtts == null) return null;
        ArrayList cols = new ArrayList();
        for(int i=0; i<colAtts.size(); i++)
        {
            TableColumnAttribute att = (TableColumnAttribute)colAtts.get(i);
            if(!att.isHidden())
            {
                cols.add(att);
            }
        }
        return cols;
    }

    /**
     * Rebuilds the whole inner table, so m_tableModel is replaced and earlier rows are gone from
     * the view; the page cache is left as it was.
     */
    public void setColumnAttributes(ArrayList columnAttributes) throws AuditGuiException
    {
        m_columnAttributes = columnAttributes;

        super.setTable(makeTable(getDisplayedColumnAttributes(m_columnAttributes)));
    }

    /**
     * Needed before data that changed at the source can show, because displayRows reuses any page
     * whose key is still present.
     */
    public void clearCachedRowSet()
    {
        // This creates a new cache that keeps the capacity set by setCachePageCount.
        int capacity = m_cachedRowSet.getCapacity();
        m_cachedRowSet = new HashTableExt();
        m_cachedRowSet.setCapacity(capacity);
    }

    public void setRowHeight(int rowHeight)
    {
        getTable().setRowHeight(rowHeight);
    }

    public void setupPopupMenu(Action[] actions)
    {
        getTable().setupPopupMenu(actions);
    }



    public void setupPopupMenu(JPopupMenu popupMenu)
    {
        getTable().setupPopupMenu(popupMenu);
    }

    public void setupHeaderPopupMenu(Action[] actions)
    {
        getTable().setupHeaderPopupMenu(actions);
    }

    /**
     * The wiring order is model first, then a manipulator wrapping it, then the table set up over
     * the manipulator. A null column list returns null and leaves m_tableModel unchanged.
     */
    protected AuditBaseTable makeTable(ArrayList colAttribues)
    {
        if(colAttribues == null) return null;

        PagingTableModel model = new PagingTableModel(this);
        PagingTableDataManipulator dataHandler = new PagingTableDataManipulator(this, model);
        PagingTable table = new PagingTable(this);
        table.setupTable(dataHandler, colAttribues);
        m_tableModel = dataHandler;
        return table;
    }

    public void setSelectionMode(int selectionMode)
    {
        getTable().setSelectionMode(selectionMode);
    }

    public void showHorizontalLines(boolean showLine)
    {
        getTable().setShowHorizontalLines(showLine);
    }

    public void showVerticalLines(boolean showLine)
    {
        getTable().setShowVerticalLines(showLine);
    }

    public void removeSelectedRows()
    {
        getTable().removeSelectedRows();
    }

    public int rowAtPoint(Point point)
    {
        return getTable().rowAtPoint(point);
    }

    public int columnAtPoint(Point point)
    {
        return getTable().columnAtPoint(point);
    }

    public int[] getSelectedRows()
    {
        return getTable().getSelectedRows();
    }

    public int getSelectedRow()
    {
        return getTable().getSelectedRow();
    }

    public ArrayList getSelectedRowData()
    {
        return getRow(getTable().getSelectedRow());
    }

    /**
     * Returns null rather than an empty list when nothing is selected; otherwise it returns one
     * row list per selected index, in the order getSelectedRows gives.
     */
    public ArrayList getSelectedRowsData()
    {
        int[] ndxes = getSelectedRows();
        if(ndxes.length == 0) return null;

        ArrayList rets = new ArrayList();
        int len = ndxes.length;
        for(int i=0; i<len; i++) { rets.add(getRow(ndxes[i]));}
        return rets;
    }

    public int getColumnCount()
    {
        return getTable().getColumnCount();
    }
    public void setRowSelectionInterval(int startRow, int endRow)
    {
        getTable().setRowSelectionInterval(startRow, endRow);
    }

    /**
     * Swaps the rows in the manipulator only; the selection does not follow, which is why moveUp
     * and moveDown set it again.
     */
    public void switchRows(int row1, int row2)
    {
        m_tableModel.switchRows(row1, row2);
    }

    /**
     * Row 0 and negative rows have nowhere to go. For example, moveUp(3) swaps rows 3 and 2 and
     * selects row 2, so the moved row stays selected.
     */
    public void moveUp(int rowToMove)
    {
        if(rowToMove<0 || rowToMove == 0) return;
        switchRows(rowToMove, rowToMove-1);
        setRowSelectionInterval(rowToMove-1, rowToMove-1);
    }

    /**
     * Negative rows and the last row are left alone. For example, with 5 rows moveDown(1) swaps
     * rows 1 and 2 and selects row 2.
     */
    public void moveDown(int rowToMove)
    {
        if (rowToMove<0 || rowToMove == getRowCount() -1)return;
        switchRows(rowToMove, rowToMove+1);
        setRowSelectionInterval(rowToMove+1, rowToMove+1);
    }

    public ListSelectionModel getSelectionModel()
    {
        return getTable().getSelectionModel();
    }

    public int getEditingColumn()
    {
        return getTable().getEditingColumn();
    }

    public int getEditingRow()
    {
        return getTable().getEditingRow();
    }

    public void editingStopped(ChangeEvent e)
    {
        ((PagingTable)getTable()).super_editingStopped(e);
    }

    /**
     * When editing starts, the row is selected and the editor takes focus so keystrokes go into
     * the cell. On false, nothing else changes.
     */
    public boolean editCellAt(int row, int col)
    {
        boolean b = ((PagingTable)getTable()).super_editCellAt(row, col);
        if(b)
        {
            setRowSelectionInterval(row, row);
            getEditorComponent().requestFocus();
        }
        return b;
    }

    /**
     * Returns the manipulator, not the PagingTableModel it wraps.
     */
    public AuditBaseTableModel getTableModel()
    {
        return m_tableModel;
    }

    /**
     * The manipulator's row data is cast to ArrayList, so each row must be stored as one.
     */
    public ArrayList getRow(int Row)
    {
        return (ArrayList)m_tableModel.getRowData(Row);
    }


    /**
     * Counts only the rows loaded for the current page, not the total reported by
     * getTotalRowCount.
     */
    public int getCurrentPageRowCount()
    {
        return m_tableModel.getRowCount();
    }

    /**
     * Collects getRow for indices 0 to count-1 into a new outer list.
     */
    public ArrayList getAllRowsDataInCurrentPage()
    {
        ArrayList retRowDatas = new ArrayList();
        int size = getCurrentPageRowCount();
        for (int i=0; i< size; i++)
        {
            retRowDatas.add(getRow(i));
        }
        return retRowDatas;
    }

    public void addRow(ArrayList rowData)
    {
        m_tableModel.addRow(rowData);
    }

    /**
     * Strips an ITableCellValueWrapper so callers get the wrapped object; other values are
     * returned as stored.
     */
    public Object getCellValue(int row, int col)
    {
        Object val = m_tableModel.getValueAt(row, col);
        if(val instanceof ITableCellValueWrapper)
            return ((ITableCellValueWrapper)val).getObject();
        else
            return val;
    }

    public void setCellValue(Object cellVal, int row, int col)
    {
        m_tableModel.setValueAt(cellVal, row, col);
    }

    /**
     * Editability depends only on the column's read-only flag, so every row of a column is treated
     * alike.
     */
    public boolean isCellEditable(int row, int col)
    {
        return !m_tableModel.getColumn(col).getReadOnly();
    }

    /**
     * Reads the PagingTableModel's rows directly and skips the manipulator; the row is
     * bounds-checked against getRowCount and returns null when out of range, while col is not
     * checked.
     */
    protected Object getValueAt(int row, int col)
    {
        if(row<0 || row>= getRowCount()) return null;

        ArrayList rowdata = (ArrayList)((PagingTableModel)m_tableModel.getModel()).getModelRows().elementAt(row);
        return rowdata.get(col);
    }

    /**
     * A null value is ignored. Writes go to the underlying PagingTableModel, and each change fires
     * a cell-updated event.
     */
    protected void setValueAt(Object cellVal, int row, int col)
    {
        if (cellVal == null)
            return;

        PagingTableModel realModel = (PagingTableModel)m_tableModel.getModel();

        ArrayList rowData = null;
        //---------------------------------------------------------------------
        /*--- If it is the last row and it is a blank row
        ----------------------------------------------------------------------*/
        if (row == getRowCount()-1 && isLastRowBlank())
        {
            // Typing an empty string into the blank row is ignored, so the blank row does not turn
            // into an empty data row.
            if (cellVal.toString().length() == 0)
                return;

                //---------------------------------------------------------------------
                /*--- We have a new row not in the table model yet
                ----------------------------------------------------------------------*/
                rowData = new ArrayList(m_columnAttributes.size());
                // New row defaults match setLastBlankRow: "" for text-area columns, false for
                // checkbox columns and null for others, one per column in the full list.
                int size = m_columnAttributes.size();
                for(int i=0; i<size; i++)
                {
                    TableColumnAttribute colData = (TableColumnAttribute)m_columnAttributes.get(i);
                    if(colData.getColumnCellStyle() == TableColumnAttribute.TEXTAREA_STYLE)
                        rowData.add("");
                    else if (colData.getColumnCellStyle() == TableColumnAttribute.CHECKBOX_STYLE)
                        rowData.add(new Boolean(false));
                    else
                        rowData.add(null);
                }
                // The new row enters the underlying model at the blank row's index before the
                // value is written into it.
                realModel.insertRow(row, rowData);
        }
        else
        {
            //---------------------------------------------------------------------
            /*--- It is an existing row we are dealing with
             ----------------------------------------------------------------------*/
            rowData = (ArrayList)realModel.getRowData(row);
        }
        // An existing row with no data gets a list of nulls as long as the full column list, so
        // the set below has a slot at col.
        if(rowData == null) { rowData = new ArrayList(Collections.nCopies(m_columnAttributes.size(), null)); realModel.setRow(row, rowData);}

        //---------------------------------------------------------------------
        /*--- Done with old or new row. Set value
        ----------------------------------------------------------------------*/
        rowData.set(col, cellVal);

        //---------------------------------------------------------------------
        /*--- Notify the model's listeners that the cell changed
        ----------------------------------------------------------------------*/
        realModel.fireTableCellUpdated(row, col);

    }

    /**
     * Row insertion, removal and clearing below go through the manipulator, except removeRowPr.
     */
    public void insertRow(int row, Object rowData)
    {
        m_tableModel.insertRow(row, rowData);
    }
    public void removeRow(int row_ndx)
    {
        m_tableModel.removeRow(row_ndx);
    }

    /**
     * Removes the row from the underlying model directly, skipping the manipulator.
     */
    protected void removeRowPr(int row)
    {
        m_tableModel.getModel().removeRow(row);
    }

    public void removeRows(int[] rows)
    {
        m_tableModel.removeRows(rows);
    }
    public void removeRows(IntVector rows)
    {
        m_tableModel.removeRows(rows);
    }

    public void RemoveAllRows()
    {
        m_tableModel.RemoveAllRows();
    }

    /**
     * Builds a default row (text area "", checkbox false, else null) over all columns and passes
     * it to the manipulator as the trailing blank row.
     */
    public void setLastBlankRow()
    {
        ArrayList rowData = new ArrayList(m_columnAttributes.size());
        int size = m_columnAttributes.size();
        for(int i=0; i<size; i++)
        {
            TableColumnAttribute colData = (TableColumnAttribute)m_columnAttributes.get(i);
            if(colData.getColumnCellStyle() == TableColumnAttribute.TEXTAREA_STYLE)
                rowData.add("");
            else if (colData.getColumnCellStyle() == TableColumnAttribute.CHECKBOX_STYLE)
                rowData.add(new Boolean(false));
            else
                rowData.add(null);
        }
        m_tableModel.setLastBlankRow(rowData);
    }

    public boolean isLastRowBlank()
    {
        return m_tableModel.isLastRowBlank();
    }

    //---------------------------------------------------------------------
    /*--- For sub classes to query for data
    ----------------------------------------------------------------------*/
    protected ArrayList getRowDatas(int startPos, int endPos, int[] sortColumns, boolean[] sortAscendin) throws AuditGuiException
    {
        // Returns null in this class; displayRows treats null as an empty page and caches that
        // empty page.
        return null;
    }

    /**
     * Fetches a range through getRowDatas and, if sortColumns is non-empty, returns a new list in
     * sorted order. sortColumns must not be null, because its length is read. A null or empty
     * result comes back unchanged.
     */
    public ArrayList fetchRowDatas(
        int     startPos,
        int     endPos,
        int[]   sortColumns,
        boolean[] sortAscendin) throws AuditGuiException
    {

        //---------------------------------------------------------------------
        /*--- Fetch the rows for the selected position
        ----------------------------------------------------------------------*/
        ArrayList dataList = getRowDatas(startPos, endPos, sortColumns, sortAscendin);

        //---------------------------------------------------------------------
        /*--- If no data, return it as is
        ----------------------------------------------------------------------*/
        if(dataList==null || dataList.size() == 0)
            return dataList;

        ArrayList retList = null;

        //---------------------------------------------------------------------
        /*--- Sort here
        ----------------------------------------------------------------------*/
        if(sortColumns.length > 0)
        {
            // The table's own manipulator does the sorting: it is loaded with the fetched list,
            // sorted, read back row by row and then detached with setDataList(null).
            PagingTableDataManipulator dataHandler = (PagingTableDataManipulator)getTable().getModel();
            dataHandler.setDataList(dataList);
            dataHandler.sortByMultiColumns(sortColumns,sortAscendin);
            retList = new ArrayList();
            int count = dataList.size();
            for(int i=0;i<count;i++)
            {
                retList.add(dataHandler.getRowData(i));
            }
            dataHandler.setDataList(null);
        }
        else
            retList = dataList;

        return retList;
    }

    /**
     * A negative count means unknown; initDisplay sets -1, and isRowCountInitialized tests for a
     * value of 0 or more.
     */
    protected void setTotalRowCount(int totalRowCount)
    {
        m_totalRowCount = totalRowCount;
    }


    /**
     * Convenience method to determine whether this table
     * has had its total row count initialized, i.e. the count is not negative.
     */
    public boolean isRowCountInitialized()
            throws AuditGuiException
    {
        return getTotalRowCount() >= 0;
    }

    /**
     * Rows in the manipulator for the current page only.
     */
    public int getRowCount()
    {
        return m_tableModel.getRowCount();
    }

    /**
     * Search for a string in cells.  Takes a direction so we can search next and prev.
     * @return the row number of match, or -1 if not found
     */
    public int findRow(int direction, String searchTxt)
    {
        if (getRowCount() < 0 ) {return -1;}

        //---------------------------------------------------------------------
       /*--- Start the search at the current row
       ----------------------------------------------------------------------*/
        int currRow = getSelectedRow();
        // With no selection, a forward search starts from -1, so row 0 is checked first. A
        // backward search starts from the row count, so the last row is checked first. With a
        // selection, the selected row itself is skipped, and the search does not wrap around.
        if (currRow == -1)
        {
            if (direction > 0)
                {currRow = -1;}
            else
                {currRow = getRowCount();}
        }

        // Any direction above zero searches down; zero or below searches up. For example, with row
        // 4 selected, direction 1 checks rows 5 onward and -1 checks rows 3 down to 0.
        if (direction > 0)
        {
            //---------------------------------------------------------------------
           /*--- Search forward down
           ----------------------------------------------------------------------*/
            int mm = getRowCount ();
            for (int ii = currRow + 1; ii < mm; ii++)
            {
                int nn = getColumnCount ();
                // Starting at index 3 leaves columns 0 to 2 out. A match is a case-sensitive
                // substring of the cell's toString.
                for (int jj = 3; jj < nn; jj++)
                {
                    //---------------------------------------------------------------------
                   /*--- The first three columns are not searched
                   ----------------------------------------------------------------------*/
                    if (m_tableModel.getValueAt (ii, jj) != null)
                    {
                        String str = m_tableModel.getValueAt (ii, jj).toString ();
                        // if found return it
                        if (str.indexOf (searchTxt) != -1)
                            { return ii; }
                    }
                }
            }
        }
        else
        {
            //---------------------------------------------------------------------
           /*--- Search up
           ----------------------------------------------------------------------*/
            for (int ii = currRow - 1; ii >= 0; ii--)
            {
                // Same column range and match rule as the downward loop.
                int nn = getColumnCount ();
                for (int jj = 3; jj < nn; jj++)
                {
                    //---------------------------------------------------------------------
                   /*--- The first three columns are not searched
                   ----------------------------------------------------------------------*/
                    if (m_tableModel.getValueAt (ii, jj) != null)
                    {
                        String str = m_tableModel.getValueAt (ii, jj).toString ();
                        // if found return it
                        if (str != null)
                        {
                            if (str.indexOf (searchTxt) != -1)
                                { return ii; }
                        }
                    }
                }
            }
        }

        //---------------------------------------------------------------------
       /*--- No match
       ----------------------------------------------------------------------*/
        return -1;
    }

    //---------------------------------------------------------------------
    /*--- Return the key that corresponds to the retrieval parameters
    ----------------------------------------------------------------------*/
    protected String makeKey(int startRow, int endRow, int[] sortColumns, boolean[] sortAscendin)
    {
        // Builds a key such as start 21, end 40, columns [2, 0], directions [true, false] giving
        // "21-40-(2~true)-(0~false)". sortAscendin must be at least as long as sortColumns, and a
        // null sortColumns gives just "21-40".
        String key = startRow+"-"+endRow;
        if(sortColumns == null) return key;

        int size = sortColumns.length;
        for(int i=0; i<size; i++)
        {
            key += "-("+sortColumns[i]+"~"+sortAscendin[i]+")";
        }
        return key;
    }

    /**
     * Sorts only the rows already loaded, with no fetch and no cache update; the multi-column
     * version below works the same way.
     */
    public void sortInTable(int sortColumn, boolean sortAscending)
    {
        PagingTableDataManipulator dataHandler = (PagingTableDataManipulator)getTable().getModel();
        dataHandler.sortByColumn(sortColumn, sortAscending);
    }

    public void sortMultiColumnsInTable(int[] columns, boolean[] sortAscending)
    {
        PagingTableDataManipulator dataHandler = (PagingTableDataManipulator)getTable().getModel();
        dataHandler.sortByMultiColumns(columns, sortAscending);
    }

    public void setAutoResizeMode(int mode)
    {
        getTable().setAutoResizeMode(mode);
    }

    public void setColumnReorderAllowed(boolean allowed)
    {
        getTable().getTableHeader().setReorderingAllowed(allowed);
    }

    public synchronized void removePagingDataListener(PagingDataListener listener)
    {
        // A missing listener leaves the Vector untouched; otherwise the listener is removed from a
        // clone, which then replaces the field.
        if ( m_pagingDataListeners != null && m_pagingDataListeners.contains(listener))
        {
            Vector v = (Vector)m_pagingDataListeners.clone();
            v.removeElement(listener);
            m_pagingDataListeners = v;
        }
    }

    public synchronized void addPagingDataListener(PagingDataListener listener)
    {
        // Adding a listener that is already present changes nothing; a null Vector is replaced by
        // a new one.
        Vector v = m_pagingDataListeners == null ? new Vector(2) : (Vector)m_pagingDataListeners.clone();
        if (!v.contains(listener)) {
            v.addElement(listener);
            m_pagingDataListeners = v;
        }
    }

    /**
     * Not synchronized; the field is read once into a local, so adds or removes during delivery
     * replace the field and leave this loop's Vector alone. Listeners are called in the order they
     * were added.
     */
    protected void firePagingDataChanged(PagingDataEvent e)
    {
        if (m_pagingDataListeners != null) {
            Vector listeners = m_pagingDataListeners;
            int                      count     = listeners.size();
            for (int i = 0; i < count; i++) {
                ((PagingDataListener)listeners.elementAt(i)).PagingDataChanged(e);
            }
        }
    }

    @Override
    public void setRowNumberHeader()
    {
        // displayRows later updates this model's start number, so row numbers follow the page.
        m_rowNumberHeaderModel = new RowNumberHeaderModel();
        setRowHeaderView(new RowHeader(getTable(), m_rowNumberHeaderModel));
    }

    @Override
    public void setRowNumberHeaderStar()
    {
        // The header shows the star model wrapped around m_rowNumberHeaderModel, and displayRows
        // still updates the wrapped model.
        m_rowNumberHeaderModel = new RowNumberHeaderModel();
        setRowHeaderView(new RowHeader(getTable(), new RowHeaderStarModel(m_rowNumberHeaderModel)));
    }

    /**
     * Replaces the rows with the given list, with no cache and no sorting. A blank row is added
     * again if the model still reports one after the rows are loaded.
     */
    public void displayRows(ArrayList rowDatas) throws AuditGuiException
    {
        RemoveAllRows();
        for(int i=0; i<rowDatas.size(); i++)
        {
            addRow((ArrayList)rowDatas.get(i));
        }

        //---------------------------------------------------------------------
        /*--- Set the last row blank if needed
        ----------------------------------------------------------------------*/
        if(isLastRowBlank())
            setLastBlankRow();
    }



    public void displayRows(int startPos, int endPos, String[] sortColumns, boolean[] sortAscendin) throws AuditGuiException
    {
        // Matches titles against the full column list and takes the first match's model index; a
        // title with no match leaves 0 there. For example, ["Name"] with Name at model index 3
        // gives [3].
        int[] sortColumnNdx = getColumnNdxsByTitle(sortColumns);
        //---------------------------------------------------------------------
        /*--- See if the data is already cached
        ----------------------------------------------------------------------*/
        String rowKey = makeKey(startPos, endPos, sortColumnNdx, sortAscendin);

        //---------------------------------------------------------------------
        /*--- If cached... use it
        ----------------------------------------------------------------------*/
        ArrayList rowDatas  = (ArrayList)m_cachedRowSet.get(rowKey);

        //---------------------------------------------------------------------
        /*--- Data wasn't cached, get the rows from the actual data source
        ----------------------------------------------------------------------*/
        if(rowDatas == null)
        {
            // A cache miss fetches from the data source; a hit skips the fetch and reuses the
            // cached list.
            rowDatas =  getRowDatas(startPos, endPos, sortColumnNdx, sortAscendin);
			
			// Turns null into an empty list so the page can be cached and the code below needs no
			// null checks.
			if(rowDatas == null)
			{
			    rowDatas = new ArrayList();
			}
			
            // When the cache already holds as many pages as its capacity, this put first evicts
            // the entry with the oldest timestamp.
            m_cachedRowSet.put(rowKey, rowDatas);
        }
        //---------------------------------------------------------------------
        /*--- Synchronize the row header model IF it exists
        ----------------------------------------------------------------------*/
        if(m_rowNumberHeaderModel != null)
            m_rowNumberHeaderModel.setStartNumber(startPos);



        //---------------------------------------------------------------------
        /*--- Remember the blank last row state before clearing rows
        ----------------------------------------------------------------------*/
        boolean lastRowBlank = isLastRowBlank();

        // The blank-row state is saved first, the flag is cleared before the rows are removed, and
        // setLastBlankRow at the end adds a fresh blank row after the page's rows.
        if(lastRowBlank)
        {
            m_tableModel.clearLastEmptyRowFlag();
        }

        RemoveAllRows();
        // An empty page skips both the row loop and the re-sort.
        if (rowDatas.size() > 0)
        {

        	for(int i=0; i<rowDatas.size(); i++)
            {
                addRow((ArrayList)rowDatas.get(i));
            }
            //---------------------------------------------------------------------
            /*--- Reapply the sort order to the displayed rows
            ----------------------------------------------------------------------*/
    		PagingTableDataManipulator dataHandler = (PagingTableDataManipulator)getTable().getModel();
    		// Tests the title array, while the sort itself uses the indices found from those
    		// titles.
    		if(sortColumns.length > 0)
        	{
    		   		dataHandler.sortByMultiColumns(sortColumnNdx, sortAscendin);
        	}
        }


        //---------------------------------------------------------------------
        /*--- Set the last row blank if needed
        ----------------------------------------------------------------------*/
        if(lastRowBlank)
            setLastBlankRow();

        //---------------------------------------------------------------------
        /*--- Repaint the table after paging
        ----------------------------------------------------------------------*/
        repaint();
    }

    /**
     * Shows the page from DEFAULT_START_ROW to DEFAULT_END_ROW with no sort, under the cache key
     * "1--1".
     */
    public void displayRows() throws AuditGuiException
    {
        displayRows(DEFAULT_START_ROW, DEFAULT_END_ROW, DEFAULT_SORT_COLUMNS, DEFAULT_SORT_DIRECTIONS);
    }

    /**
     * columnTitles must not be null. Hidden columns are matched too, since the full list is
     * searched.
     */
    protected int[] getColumnNdxsByTitle(String[] columnTitles)
    {
       int[] columNdxs = new int[columnTitles.length];
       for(int i=0;i<columnTitles.length;i++ )
       {
            for(int ii=0;ii<m_columnAttributes.size();ii++)
            {
                TableColumnAttribute cAtt = (TableColumnAttribute)m_columnAttributes.get(ii);
                if(columnTitles[i].equals(cAtt.getColumnTitle()))
                { columNdxs[i] = cAtt.getModelIndex();break;}
            }
       }
       return columNdxs;
    }

    /**
     * Returns the stored count, -1 until setTotalRowCount runs; subclasses may override this.
     */
    public int getTotalRowCount()
            throws AuditGuiException
    {
        //---------------------------------------------------------------------
        /*--- For subclasses to use
        ----------------------------------------------------------------------*/
        return m_totalRowCount;
    }

    /**
     * Clears the displayed rows and marks the total as unknown; cached pages are kept.
     */
    public void initDisplay() throws AuditGuiException
    {
        RemoveAllRows();
        setTotalRowCount(-1);
    }


    /**
     * The cache's page limit, 50 by default.
     */
    public int getCachePageCount()
    {
       return m_cachedRowSet.getCapacity();
    }

    /**
     * Changes only the stored limit; the cache compares against it when a page is put.
     */
    public void setCachePageCount(int cachePageCount)
    {
        m_cachedRowSet.setCapacity(cachePageCount);
    }

}
