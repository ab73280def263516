/*
 * Table model whose columns come from the owner's m_columnAttributes. Every cell read, write and
 * editability check goes to the owning DefaultPagingTable. getColumnClass tells the table which
 * renderer and editor type fits each column.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.util.Date;
import java.util.Vector;

import javax.swing.JRadioButton;

class PagingTableModel extends AuditBaseTableModel {
    private DefaultPagingTable m_dpt;

    PagingTableModel(DefaultPagingTable dpt) {
        m_dpt = dpt;
        // Reads m_dpt.m_columnAttributes right away, so the owner must fill that list before it
        // creates this model.
        setColumns();
    }

    protected void setColumns() {
        // Clearing first lets setColumns run again without adding the columns twice.
        removeAllColumns();
        for (int i = 0; i < m_dpt.m_columnAttributes.size(); i++) {
            addColumn((TableColumnAttribute) m_dpt.m_columnAttributes.get(i));
        }
    }

    // Maps the column's cell style, then its cell format, to a value class.
    public Class getColumnClass(int column) {
        // The cell style is checked before the format, so a checkbox column is Boolean even if its
        // format is INTEGER_TEXT_FORMAT. Any other format falls through to String.
        TableColumnAttribute colData = getColumn(column);
        if (colData.getColumnCellStyle() == TableColumnAttribute.ICON_COLOR_TEXTFIELD_STYLE) {
            return TableCellWrapObject.class;
        } else if (colData.getColumnCellStyle() == TableColumnAttribute.RADIO_BUTTON_STYLE) {
            return JRadioButton.class;
        } else if (colData.getColumnCellStyle() == TableColumnAttribute.CHECKBOX_STYLE) {
            return Boolean.class;
        } else if (colData.getColumnCellFormat() == TableColumnAttribute.DATETIME_TEXT_FORMAT) {
            return Date.class;
        } else if (colData.getColumnCellFormat() == TableColumnAttribute.DOUBLE_TEXT_FORMAT) {
            return Double.class;
        } else if (colData.getColumnCellFormat() == TableColumnAttribute.FLOAT_TEXT_FORMAT) {
            return Float.class;
        } else if (colData.getColumnCellFormat() == TableColumnAttribute.INTEGER_TEXT_FORMAT) {
            return Integer.class;
        } else if (colData.getColumnCellFormat() == TableColumnAttribute.LONG_TEXT_FORMAT) {
            return Long.class;
        } else {
            return String.class;
        }

    }

    public boolean isCellEditable(int row, int col) {
        return m_dpt.isCellEditable(row, col);
    }

    public Object getValueAt(int row, int col) {
        return m_dpt.getValueAt(row, col);
    }

    public void setValueAt(Object value, int row, int col) {
        m_dpt.setValueAt(value, row, col);
    }

    Vector getModelRows() {
        return m_rowData;
    }
}
