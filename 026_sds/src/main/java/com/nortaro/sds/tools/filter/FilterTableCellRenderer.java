package com.nortaro.sds.tools.filter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * FilterTableCellRenderer extends DefaultTableCellRenderer in that column
 * zero is drawn as a button showing the row number, or a "*" character on
 * the last row, which is the empty filler row. The other cells of the
 * filler row are drawn as an empty JLabel.
 */
public class FilterTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Shown in column 0 of the filler row in place of a row number.
     */
    private static final String ROW_CURSOR = "*";

    private FilterTableModel mFilterModel;
    private JLabel mRenderer;
    private JButton mBtnRenderer;

   /** 
    * Constructs the cell viewer for the filter table, given its data model. 
    */
    public FilterTableCellRenderer(FilterTableModel model) {
      // The model is kept to find the filler row, which is always the last row.
      mFilterModel = model;
      this.mRenderer = new JLabel();
      this.mBtnRenderer = new JButton();
      // Zero margins let the row number fit in the 25-pixel first column.
      mBtnRenderer.setMargin(new Insets(0,0,0,0));
    }

    /**
    * Returns the component used for drawing the cell.  This method is
    * used to configure the renderer appropriately before drawing.
    *
    * @param   table       the <code>JTable</code> that is asking the
    *                      renderer to draw; can be <code>null</code>
    * @param   value       the value of the cell to be rendered; it is
    *                      up to the specific renderer to interpret
    *                      and draw the value.  For example, if
    *                      <code>value</code>
    *                      is the string "true", it could be rendered as a
    *                      string or it could be rendered as a check
    *                      box that is checked.  <code>null</code> is a
    *                      valid value
    * @param   isSelected  true if the cell is to be rendered with the
    *                      selection highlighted; otherwise false
    * @param   hasFocus    if true, render cell appropriately.  For
    *                      example, put a special border on the cell, if
    *                      the cell can be edited, render in the color used
    *                      to indicate editing
    * @return	the component used for drawing the cell
    */
    public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column ) {
      // The label configured by the superclass is used for every cell not handled below.
      Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
      if (column==0) {
        // One button instance is reconfigured for every row-number cell before it is drawn.
        comp = mBtnRenderer;
        if(row==mFilterModel.getRowCount()-1) {
          mBtnRenderer.setText(ROW_CURSOR);
        }
        else {
          // Row numbers are shown starting from 1; for example, row index 0 shows "1".
          mBtnRenderer.setText(""+(row+1));
        }
        mRenderer.setHorizontalAlignment(JLabel.CENTER);
      }
      else if (row==mFilterModel.getRowCount()-1) {  // The last row is the empty filler row
        // Filler cells are blank whatever value the model holds.
        comp = mRenderer;
        if(column!=0) {
          mRenderer.setText("");
        }
      }
      return comp;
    }

}
