package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ITabularDataSource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Inspects given Swing JTable and allows to iterate across it's rows.
 */
public class SwingTabularDataSource implements ITabularDataSource {
    private TableModel mTableModel;
    private TableColumnModel mColumnModel;
    private final List<String> mFields;
    private final HashMap<String, String> mFieldNames;

    // for each column in column model order, the index of that column in the table model
    private final List<Integer> mSortedColumnIndexInTable;

    /**
     * Starts before the first row, so nextRow must be called before any value is read.
     */
    private int currentRow;

    /**
     * @param table
     *            Swing table contains the data
     */
    public SwingTabularDataSource(JTable table) {
        mFields = new ArrayList<String>();
        mFieldNames = new HashMap<String, String>();
        mSortedColumnIndexInTable = new ArrayList<Integer>();
        currentRow = -1;

        mTableModel = table.getModel();
        mColumnModel = table.getColumnModel();
        updateFields();
    }

    /**
     * Fields follow column model order, so columns reordered or removed in the view are exported
     * as the view shows them.
     */
    private void updateFields() {
        mFields.clear();
        mFieldNames.clear();
        mSortedColumnIndexInTable.clear();

        // build the list of column names in table model order
        ArrayList<String> tableColumnNames = new ArrayList<String>();
        for (int i = 0; i < mTableModel.getColumnCount(); i++)
            tableColumnNames.add(mTableModel.getColumnName(i));

        Enumeration<TableColumn> e = mColumnModel.getColumns();
        String fieldKey;
        String fieldName;
        TableColumn tc;

        while (e.hasMoreElements()) {
            tc = e.nextElement();

            fieldKey = tc.getIdentifier().toString();
            fieldName = tc.getHeaderValue().toString();
            mFields.add(fieldKey);
            mFieldNames.put(fieldKey, fieldName);

            // The model column is taken from the table column's own model index, so header text
            // and duplicate names do not affect which column is read.
            mSortedColumnIndexInTable.add(tc.getModelIndex());
        }
    }

    public int getFieldCount() {
        return mFields.size();
    }

    public Object getFieldIdentifier(int index) {
        return mFields.get(index);
    }

    public String getFieldName(int index) {
        return mFieldNames.get(getFieldIdentifier(index));
    }

    public Object getFieldValue(int index) {
        return mTableModel.getValueAt(currentRow, mSortedColumnIndexInTable.get(index));
    }

    public boolean nextRow() {
        // Rows follow table model order, not any view sorting; an empty table returns false on the
        // first call.
        if (currentRow >= (mTableModel.getRowCount() - 1)) {
            return false;
        }

        currentRow++;
        return true;
    }

    public int getTotalNumberOfRows() {
        return mTableModel.getRowCount();
    }
}
