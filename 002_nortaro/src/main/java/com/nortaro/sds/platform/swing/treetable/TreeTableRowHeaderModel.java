/*
 * Supplies the single Integer column of a row header, read from an index snapshot of the main tree
 * table model's rows. Only updateIndices rebuilds the snapshot. The constructor calls it once, and
 * it must be called again whenever the main model's rows change. Each rebuild fires a full data
 * change.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import javax.swing.table.AbstractTableModel;

public class TreeTableRowHeaderModel extends AbstractTableModel {

	private static final long serialVersionUID = 1211434918363343728L;
private static final String COLUMN_HEADER = I18nHelper.getMessage(TreeTableRowHeaderModel.class, "TreeTableRowHeaderModel.ColumnHeader");
    private TreeTableModel mMainModel;
    private int[]          indices;

    public TreeTableRowHeaderModel(TreeTableModel rtm) {
        mMainModel = rtm;
        updateIndices();
    }

    @Override
	public int getRowCount() {
        return indices.length;
    }

    @Override
	public int getColumnCount() {
        return 1;
    }

    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        // Group rows, marked -1, show as empty cells.
        if (indices[rowIndex] == -1)
            return null;

        return new Integer(indices[rowIndex]);
    }

    @Override
	public String getColumnName(int column) {
        return COLUMN_HEADER;
    }

    @Override
	public Class getColumnClass(int column) {
        return Integer.class;
    }

    /**
     * Numbers the non-group rows of the main model from 1; group rows get -1.
     */
    public void updateIndices() {
        int numRows = mMainModel.getRowCount();
        indices = new int[numRows];
        int currIndex = 1;
        // For rows [group, well, well, group, well], the array becomes [-1, 1, 2, -1, 3].
        for (int i = 0; i < numRows; i++) {
            Row row = mMainModel.getRowAt(i);
            if (row instanceof ExpandableRow) {
                indices[i] = -1;
            } else {
                indices[i] = currIndex++;
            }
        }
        fireTableDataChanged();
    }

}
