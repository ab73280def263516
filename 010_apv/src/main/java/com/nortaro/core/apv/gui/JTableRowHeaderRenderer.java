/*
 * One label draws every row header entry with the value's text, or nothing for null; selection and
 * focus leave it unchanged.
 */
package com.nortaro.core.apv.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Renders row header entries in the look of the table's column headers.
 */
public class JTableRowHeaderRenderer extends JLabel implements ListCellRenderer
{
    public JTableRowHeaderRenderer(JTable table)
    {
        // The header's colours and font are read once here, so the table must have a header now,
        // and later changes to that header don't reach this renderer.
        JTableHeader header = table.getTableHeader();
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(CENTER);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus)
    {
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
