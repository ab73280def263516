/*
 * Draws the cells of a filter table whose row count comes from FilterTableModel. Column 0 shows a
 * button with the 1-based row number, or "*" on the model's last row. Other columns on that last
 * row show a blank label. Other rows use the default renderer and then restyle the cell by value
 * type, or hand TriState and Boolean values to their own renderers. The one button and one label
 * are reused for every cell, so each call overwrites their text.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.util.BooleanTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FilterTableCellRenderer extends DefaultTableCellRenderer
{
    private static final String ROW_CURSOR = "*";
    private Color bgColor; 
    private FilterTableModel mFilterModel;
    private JButton mBtnRenderer;
    private JLabel mRenderer;
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG);
    
    public FilterTableCellRenderer(FilterTableModel model)
    {
        mFilterModel = model;
        mRenderer = new JLabel();
        mBtnRenderer = new JButton();
        mBtnRenderer.setMargin(new java.awt.Insets(0,0,0,0));
        bgColor = getBackground();
    }
    
    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // The default renderer is one reused component, so an icon and centred alignment left by
        // an earlier ImageIcon cell must be cleared here.
        if (comp instanceof JLabel) {
            ((JLabel)comp).setIcon(null);
            ((JLabel)comp).setHorizontalAlignment(SwingConstants.LEADING);
        }
        
        if (!isSelected) {
            // always make background white, even if last row.
            // if its not we get a mark (like focus rect)
            comp.setBackground(Color.WHITE);
            comp.setForeground(Color.BLACK);
        }
        if (column == 0) 
        {
            comp = mBtnRenderer;
            // The model counts its trailing template row in getRowCount, so with 3 rows, rows 0
            // and 1 show "1" and "2" and row 2 shows "*".
            if (row == mFilterModel.getRowCount()-1) {
                mBtnRenderer.setText(ROW_CURSOR);
            }
            else {
                mBtnRenderer.setText((row+1) + "");
            }
            mRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        } 
        else 
        {
            if (row == mFilterModel.getRowCount()-1) 
            {
                comp = mRenderer;
                if (column != 0)
                    mRenderer.setText("");
            }
            else 
            {
                // The colour replaces the white background set above, so it shows even when the
                // cell is not selected.
                if (value instanceof Color) {
                    ((JLabel)comp).setText("");
                    comp.setBackground((Color)value);
                }
                else if (value instanceof Date) {
                    ((JLabel)comp).setText(DATE_FORMAT.format((Date)value));
                }
                else if (value instanceof ImageIcon) {
                    JLabel lb = (JLabel)comp;
                    lb.setIcon((ImageIcon)value);
                    lb.setText("");
                    lb.setHorizontalAlignment(SwingConstants.CENTER);
                }
				else if (value instanceof TriState)
				{
					// This returns a different component, so the white background and black text
					// set above do not apply to it.
					comp = new TriStateRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
				else if (value instanceof Boolean)
				{
					comp = new BooleanTableCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				}
            }
        }
        return comp;
    }
}
