package com.nortaro.watt.ui.comparesettings;

import com.jidesoft.grid.MultiTableModel;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;

/**
 * Sorts the compare settings replicate table with alternating row styles and keeps the column
 * types and table indices of the multi-table model it wraps.
 */
public class CompareSettingsStyledSortableTableModel extends AlternatingRowStyledSortableTableModel implements MultiTableModel
{
    private static final long serialVersionUID = 1L;

    public CompareSettingsStyledSortableTableModel(MultiTableModel model)
    {
        super(model);
    }

    public int getColumnType(int column)
    {
        return ((MultiTableModel) getActualModel()).getColumnType(column);
    }

    public int getTableIndex(int column)
    {
        return ((MultiTableModel) getActualModel()).getTableIndex(column);
    }
}
