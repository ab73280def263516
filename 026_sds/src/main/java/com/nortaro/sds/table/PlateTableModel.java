package com.nortaro.sds.table;

import com.nortaro.sds.global.IFlagModelAdapter;
import com.nortaro.sds.io.SDS2MainComponent;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * One row per well of the plate, row by row: the well name, then one column per flag that
 * FlagTableModelAdapter adds. Flag cells hold no value.
 */
public class PlateTableModel extends AbstractTableModel implements IFlagModelAdapter {
    private final SDS2MainComponent mPlate;
    private final ArrayList mFlagColumns = new ArrayList();

    public PlateTableModel(SDS2MainComponent plate) {
        mPlate = plate;
    }

    public int getRowCount() {
        return mPlate.getRowCount() * mPlate.getColCount();
    }

    public int getColumnCount() {
        return 1 + mFlagColumns.size();
    }

    public String getColumnName(int col) {
        return (col == 0) ? "Well" : String.valueOf(mFlagColumns.get(col - 1));
    }

    public Object getValueAt(int row, int col) {
        return (col == 0) ? mPlate.getWellName(row / mPlate.getColCount(), row % mPlate.getColCount()) : null;
    }

    /** pos counts among the flag columns. */
    public void addFlagColumn(Object col, int pos) {
        mFlagColumns.add(Math.min(pos, mFlagColumns.size()), col);
        fireTableStructureChanged();
    }

    public void removeFlagColumn(Object col) {
        if (mFlagColumns.remove(col)) {
            fireTableStructureChanged();
        }
    }
}
