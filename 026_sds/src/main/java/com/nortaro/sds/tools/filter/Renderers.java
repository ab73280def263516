package com.nortaro.sds.tools.filter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderers of the filter tables. This one shows a status value: an Icon as itself,
 * anything else as its text.
 */
public class Renderers extends DefaultTableCellRenderer {

    protected void setValue(Object value) {
        setIcon((value instanceof Icon) ? (Icon) value : null);
        setText((value instanceof Icon || value == null) ? "" : value.toString());
    }

    /** Shows a Color value as a block of that color. */
    public static class ColorBlock extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            if (value instanceof Color) {
                setBackground((Color) value);
            }
            return this;
        }
    }

    /** Shows an ImageIcon value as its image, other values as text. */
    public static class IconImage extends Renderers {
    }

    /** A header cell that marks the column the table is sorted on and its direction. */
    public static class SDSSortStatus extends DefaultTableCellRenderer {
        private final SDSTable mTable;

        public SDSSortStatus(SDSTable table) {
            mTable = table;
            setHorizontalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            setText(value == null ? "" : value.toString());
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            boolean sorted = column >= 0 && column == mTable.getUISortColumn();
            setIcon(sorted ? UIManager.getIcon(mTable.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon") : null);
            return this;
        }
    }
}
