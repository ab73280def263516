package com.nortaro.watt.ui.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A TableModel to create rows based on objects.
 */
public class RowTableModel<T> extends AbstractTableModel
{
    /**
     * Column index that makes getValueAt return the row's toString instead of asking the value
     * provider.
     */
    public static final int META_COLUMN = Integer.MAX_VALUE;
    private static final long serialVersionUID = 1L;

    /**
     * Holds the object to be displayed as a row
     */
    protected List<? extends T> mRowData;

    /**
     * Used to fill up a row
     */
    protected ITableValueProvider mTVP;

    /**
     * Create the table model with a list of objects.
     */
    public RowTableModel( List<? extends T> rowObjects, ITableValueProvider tvp)
    {
        assert rowObjects != null;
        assert tvp != null;
        // The list is kept by reference and not copied. Changes made to it elsewhere fire no table
        // event.
        mRowData = rowObjects;
        mTVP = tvp;
    }

    /**
     * Set the backing list of row objects.
     */
    public void setRowList(List<? extends T> rowObjects)
    {
        assert rowObjects != null;
        mRowData = rowObjects;
        fireTableDataChanged();
    }

    /**
     * Get the row objects associated with a row.
     */
    public List<T> getRows(int[] rows)
    {
        List<T> result = new ArrayList<T>();
        for (int row : rows)
        {
            // Indices are positions in the row list. An out-of-range index throws from List.get.
            result.add(mRowData.get(row));
        }
        return result;
    }

    /**
     * Get the row objects for all rows
     */
    public List<T> getRows()
    {
        List<T> result = new ArrayList<T>();
        for (T res : mRowData)
        {
            result.add(res);
        }
        return result;
    }

    /**
     * Retrieve the object associated with a row.
     */
    public T getRow(int row)
    {
        return mRowData.get(row);
    }

    /**
     * Get all the selected objects of the TableModel, where the selection is represented by a ListSelectionModel.
     * The ListSelectionModel makes the most sense when it is obtained as table.getSelectionModel().
     */
    public List<T> getSelectedObjects(ListSelectionModel lsm)
    {
        ArrayList<T> list = new ArrayList<T>();
        // For an empty selection both ends are -1, so the loop does not run and the result is
        // empty. Gaps between min and max are skipped by isSelectedIndex.
        int min = lsm.getMinSelectionIndex();
        int max = lsm.getMaxSelectionIndex();
        for (int i = min; i <= max; ++i)
        {
            if (lsm.isSelectedIndex(i))
            {
                list.add(getRow(i));
            }
        }
        return list;
    }

    /**
     * Get all the selected objects of the JTable.
     */
    public static List getSelectedObjects(JTable jt)
    {
        return ((RowTableModel) jt.getModel()).getSelectedObjects(jt.getSelectionModel());
    }

    /**
     * Select all the objects stored in the collection setMe.
     */
    public void setSelectedObjects(Collection<T> setMe, ListSelectionModel lsm)
    {
        // Bracketing with valueIsAdjusting lets listeners that ignore adjusting events react once
        // to the final selection, not once per added row.
        lsm.setValueIsAdjusting(true);
        lsm.clearSelection();
        for (T t : setMe)
        {
            // indexOf matches by equals. Objects not in the list are ignored, and for duplicates
            // only the first matching row is selected.
            int found = mRowData.indexOf(t);
            if (found >= 0)
            {
                lsm.addSelectionInterval(found, found);
            }
        }
        lsm.setValueIsAdjusting(false);
    }

    /**
     * Select all the objects stored in the collection setMe.
     */
    public static void setSelectedObjects(Collection setMe, JTable jt)
    {
        ((RowTableModel) jt.getModel()).setSelectedObjects(setMe, jt.getSelectionModel());
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return mTVP.getColumnClass(column);
    }

    public int getColumnCount()
    {
        return mTVP.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return mTVP.getColumnName(column);
    }

    public int getRowCount()
    {
        return mRowData.size();
    }

    public Object getValueAt(int row, int column)
    {
        Object result;
        if (column == META_COLUMN)
        {
            result = getMetaInformation(row);
        }
        else
        {
            result = mTVP.getValueForColumn(mRowData.get(row), column);
        }
        return result;
    }

    /**
     * Get some meta information about a row.
     */
    public String getMetaInformation(int row)
    {
        return mRowData.get(row).toString();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        return mTVP.isColumnEditable(colIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        mTVP.setValueForColumn(aValue, getRow(rowIndex), columnIndex);
        // Only the edited row is reported as changed after the provider writes the value.
        fireTableRowsUpdated(rowIndex, rowIndex);
    }
}
