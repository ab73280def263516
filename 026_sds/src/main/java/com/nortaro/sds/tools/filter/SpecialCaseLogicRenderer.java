package com.nortaro.sds.tools.filter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the logic column of the criteria table. The first row's "IF" can't be edited, so only
 * the later rows offer their combo box.
 */
public class SpecialCaseLogicRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        setToolTipText((row > 0) ? "Click for combo box" : null);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
