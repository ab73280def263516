package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.swing.tristate.TriState;
import com.jidesoft.grid.AbstractStyleTableModel;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class acts as base class for the application's styled table models.  It sets
 * the cell background according to errors and editability, and aligns cells by
 * column class.
 */
public abstract class AbstractABStyleTableModel extends AbstractStyleTableModel
{

   public static final Color EDITABLE_BACKGROUND = UIManager.getColor("TextField.background");

   public static final Color NON_EDITABLE_BACKGROUND = UIManager.getColor("TextField.inactiveBackground");

   public static final Color ERROR_BACKGROUND = Color.RED.brighter();

   public static final Color ROW_HEADER_BACKGROUND = UIManager.getColor("TableHeader.background");

   /**
    * One CellStyle instance is reused for every cell and changed on each call, so a caller must
    * use the returned style before asking for the next cell.
    */
   protected CellStyle cellStyle;

   @Override
   public CellStyle getCellStyleAt(int row, int column)
   {
      Class<?> columnClass = getColumnClass(column);

      // Every property is set again on each call because the shared style still holds the previous
      // cell's values.
      getCellStyle().setBorder(null);

      // Error highlighting takes priority over the editable and non-editable colors, but only when
      // shouldHighlightErrors returns true.
      if (shouldHighlightErrors() && hasErrors(row, column) )
      {
         getCellStyle().setBackground(ERROR_BACKGROUND);
      }
      else if (isCellEditable(row, column))
      {
         getCellStyle().setBackground(EDITABLE_BACKGROUND);
      }
      else
      {
         getCellStyle().setBackground(NON_EDITABLE_BACKGROUND);
      }
      // Numbers are right-aligned; Boolean, Color and TriState columns are centered; all other
      // classes are left-aligned.
      if (Number.class.isAssignableFrom(columnClass))
      {
         getCellStyle().setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else if (Boolean.class.isAssignableFrom(columnClass) || Color.class.isAssignableFrom(columnClass) || TriState.class.isAssignableFrom(columnClass))
      {
         getCellStyle().setHorizontalAlignment(SwingConstants.CENTER);
      }
      else
      {
         getCellStyle().setHorizontalAlignment(SwingConstants.LEFT);
      }
      return getCellStyle();
   }

   @Override
   public boolean isCellStyleOn()
   {
      return true;
   }

   protected CellStyle getCellStyle()
   {
      // The style is created on first use.
      if (cellStyle == null)
      {
         cellStyle = new CellStyle();
      }

      return cellStyle;
   }

   /**
    * The base implementation returns false, so errors will not be highlighted. Override and return true if error highlighting is needed.
    */
   public boolean shouldHighlightErrors()
   {
      return false;
   }

   /**
    * The base implementation returns false, so errors will not be highlighted.  Override if error
    * highlighting is needed.
    */
   public boolean hasErrors(int rowIndex, int columnIndex)
   {
      return false;
   }
}
