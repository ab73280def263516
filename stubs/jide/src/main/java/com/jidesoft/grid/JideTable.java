/*
 * Stands in for JIDE's com.jidesoft.grid.JideTable: the plain Swing table the other JIDE tables
 * build on.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public JideTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    /** Whether the user may resize the columns by dragging their header edges. */
    public void setColumnResizable(boolean resizable) {
        if (getTableHeader() != null) {
            getTableHeader().setResizingAllowed(resizable);
        }
    }
}
