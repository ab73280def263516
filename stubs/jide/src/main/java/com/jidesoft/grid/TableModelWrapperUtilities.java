/*
 * Stands in for JIDE's com.jidesoft.grid.TableModelWrapperUtilities: maps a row of a wrapping
 * (sorted or filtered) table model to the row of the innermost model.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtilities {
    private TableModelWrapperUtilities() {
    }

    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof DefaultTableModelWrapper && row >= 0) {
            DefaultTableModelWrapper wrapper = (DefaultTableModelWrapper) model;
            row = wrapper.getActualRowAt(row);
            model = wrapper.getActualModel();
        }
        return row;
    }

    /** The inverse of getActualRowAt: the row of the outer model showing the innermost row, or -1. */
    static int getVisualRowAt(TableModel model, int actualRow) {
        if (model instanceof DefaultTableModelWrapper) {
            DefaultTableModelWrapper wrapper = (DefaultTableModelWrapper) model;
            int inner = getVisualRowAt(wrapper.getActualModel(), actualRow);
            return inner < 0 ? -1 : wrapper.getVisualRowAt(inner);
        }
        return actualRow;
    }
}
