package com.nortaro.watt.util;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose cells can be made read-only as a whole.
 */
public class BetterDefaultTableModel extends DefaultTableModel
{
    protected boolean mEditable = true;

    public BetterDefaultTableModel(int rowCount, int columnCount)
    {
        super(rowCount, columnCount);
    }

    public void setEditable(boolean editable)
    {
        mEditable = editable;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return mEditable;
    }
}
