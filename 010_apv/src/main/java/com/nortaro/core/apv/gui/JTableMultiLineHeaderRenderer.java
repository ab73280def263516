/*
 * One JList serves every header cell. Each call copies the header's colours and font, splits the
 * value's text into lines, shows them as list items and returns itself.
 */
package com.nortaro.core.apv.gui;

import java.awt.Component;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer that shows a header value on several centred lines, one per line of its
 * text ("\n" separated).
 */
public class JTableMultiLineHeaderRenderer extends JList implements TableCellRenderer
{
    public JTableMultiLineHeaderRenderer()
    {
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // Centring applies only when the list's renderer is a DefaultListCellRenderer; any other
        // renderer keeps its own alignment.
        ListCellRenderer renderer = getCellRenderer();
        if (renderer instanceof DefaultListCellRenderer)
            ((DefaultListCellRenderer) renderer).setHorizontalAlignment(JLabel.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        // With no table, or a table without a header, the list keeps whatever colours and font it
        // already has.
        JTableHeader header = (table == null) ? null : table.getTableHeader();
        if (header != null)
        {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        Vector lines = new Vector();
        // StringTokenizer skips empty tokens, so "A\n\nB" shows two lines, and a null value shows
        // none.
        StringTokenizer tokens = new StringTokenizer((value == null) ? "" : value.toString(), "\n");
        while (tokens.hasMoreTokens())
            lines.addElement(tokens.nextToken());
        setListData(lines);
        return this;
    }
}
