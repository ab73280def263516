/*
 * Wraps a table model in JIDE's sortable model and styles every cell by row parity: even-indexed
 * rows get a pale green background, odd rows white, both in the look-and-feel label font.
 */
package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

public class AlternatingRowStyledSortableTableModel extends SortableTableModel implements StyleModel
{
   private static final long serialVersionUID = 4129450988930540682L;
   public static final CellStyle ODD_ROW_CELL_STYLE = new CellStyle();
   public static final CellStyle EVEN_ROW_CELL_STYLE = new CellStyle();
   public static final CellStyle ANALYSIS_EVEN_ROW_CELL_STYLE = new CellStyle();

   /**
    * These styles are static, so every instance and every table using this model shares them, and
    * changing one restyles them all.
    */
   static
   {
      ODD_ROW_CELL_STYLE.setBackground(Color.WHITE);
      ODD_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
      EVEN_ROW_CELL_STYLE.setBackground(UIConstants.PALE_BLUE_COLOR);
      EVEN_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
      ANALYSIS_EVEN_ROW_CELL_STYLE.setFont(UIManager.getFont("Label.font"));
      ANALYSIS_EVEN_ROW_CELL_STYLE.setBackground(new Color(232, 247, 205));
   }

   public AlternatingRowStyledSortableTableModel(TableModel model)
   {
      super(model);
   }

   public CellStyle getCellStyleAt(int rowIndex, int columnIndex)
   {
      // Row 0 or 4 gets the green style and row 3 the white one, by the row index the table passes
      // in.
      if (rowIndex % 2 == 0)
      {
         return ANALYSIS_EVEN_ROW_CELL_STYLE;
      }
      return ODD_ROW_CELL_STYLE;
   }

   public boolean isCellStyleOn()
   {
      return true;
   }

}
