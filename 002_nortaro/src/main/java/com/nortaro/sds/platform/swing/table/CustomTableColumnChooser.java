package com.nortaro.sds.platform.swing.table;

import com.jidesoft.grid.TableColumnChooser;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class can be used as an alternate table column chooser than the base
 * implementation available from JIDE. The only notable difference with this class
 * is that it allows columns that are moved around via dragging to be remembered
 * when toggled on or off after toggling. With the base JIDE {@link TableColumnChooser}
 * any moving of columns is "forgotten" after any toggling.
 */
public class CustomTableColumnChooser extends TableColumnChooser
{

   /**
    * Holds one entry per column, hidden ones included, in the order the user arranged them.
    * refreshModel compares its size with the table's column count to detect a new set of columns.
    */
   private List<ColumnInfo> columnsInOrder = null;
   /**
    * Set while actionPerformed moves a re-added column into place, so that move is not recorded as
    * a user drag.
    */
   private boolean ignoreEvents = false;

   /**
    * @param table JTable whose columns this chooser tracks and hides again after
    * its model changes.
    */
   public CustomTableColumnChooser(final JTable table)
   {
      // add any listeners that set our columnsInOrder member 
      table.getColumnModel().addColumnModelListener(new TableColumnModelListener()
      {
         
         @Override
         public void columnSelectionChanged(ListSelectionEvent e) {}

         @Override
         public void columnRemoved(TableColumnModelEvent e) {}

         @Override
         public void columnMoved(TableColumnModelEvent e)
         {
            
            if (!ignoreEvents)
            {
               //the model indexes for the columns involved in the move
               int from = e.getFromIndex();
               // Entries are matched by model index, so the view indices reported by the event are
               // converted first.
               int fromModelIndex = table.convertColumnIndexToModel(from);
               int to = e.getToIndex();
               int toModelIndex = table.convertColumnIndexToModel(to);
               //the column information associated with the move
               ColumnInfo fromColumn = getColumnByModelIndex(fromModelIndex);
               ColumnInfo toColumn = getColumnByModelIndex(toModelIndex);
               //the index of our from/to columns within columnsInOrder
               int swapFromIndex = columnsInOrder.indexOf(fromColumn);
               int swapToIndex = columnsInOrder.indexOf(toColumn);
               // just do the same swap as was performed by dragging
               if ( swapFromIndex != swapToIndex)
               {
                  Collections.swap(columnsInOrder, swapFromIndex, swapToIndex);
               }
            }
         }
         
         @Override
         public void columnMarginChanged(ChangeEvent e) {}
         
         @Override
         public void columnAdded(TableColumnModelEvent e) {}
      });
      // A new model or column model rebuilds the table's columns, so hidden columns have to be
      // removed again.
      table.addPropertyChangeListener(new PropertyChangeListener()
      {

         @Override
         public void propertyChange(PropertyChangeEvent evt)
         {

            if (evt.getPropertyName().equals("model") || evt.getPropertyName().equals("columnModel"))
            {
               refreshModel(table);
            }

         }
      });
      columnsInOrder = new ArrayList<ColumnInfo>();
      refreshModel(table);

   }

   private void refreshModel(JTable table)
   {
      TableColumnModel model = table.getColumnModel();
      int count = table.getColumnCount();
      // A size mismatch is treated as a new set of columns, and every column is recorded as
      // visible.
      if (columnsInOrder.size() != count)
      {
         // something new happened, initialize our list
         columnsInOrder.clear();
         for (int i = 0; i < count; i++)
         {
            TableColumn c = model.getColumn(i);
            columnsInOrder.add(new ColumnInfo(c, true));
         }
      }
      else
      {
         // blow away any columns that should not be visible
         for (int i = count - 1; i >= 0; i--)
         {
            if (!columnsInOrder.get(i).isVisible)
            {
               model.removeColumn(model.getColumn(i));
            }
         }
      }
   }

   /**
    * Returns null when no entry has the given model index.
    */
   private ColumnInfo getColumnByModelIndex(int index)
   {

      for (ColumnInfo c : columnsInOrder)
      {
         if (c.column.getModelIndex() == index)
         {
            return c;
         }
      }
      return null;
   }

   @Override
   public void actionPerformed(ActionEvent ae)
   {
      JMenuItem item = (JMenuItem) ae.getSource();
      // The menu item carries its column's model index and the table as client properties.
      int columnIndex = (Integer) item.getClientProperty("TableColumnChooser.ColumnIndex");
      JTable table = (JTable) item.getClientProperty("TableColumnChooser.Table");
      TableColumnModel columnModel = table.getColumnModel();
      // The menuItem means checked or not. If the menuItem is not selected, remove this column. Otherwise, add it back.

      if (!item.isSelected())
      {
         int count = columnModel.getColumnCount();
         // the last remaining column is never removed
         if (count > 1)
         {
            for (int i = 0; i < count; i++)
            {
               TableColumn col = columnModel.getColumn(i);
               if (col.getModelIndex() == columnIndex)
               {
                  columnModel.removeColumn(col);
                  ColumnInfo columnInfo = getColumnByModelIndex(columnIndex);
                  columnInfo.isVisible = false;
                  return;
               }
            }
         }
      }
      else
      {
         // The new column is appended at the last view position and is moved into place below.
         TableColumn newColumn = new TableColumn(columnIndex);
         table.addColumn(newColumn);
         ColumnInfo columnInfo = getColumnByModelIndex(columnIndex);
         columnInfo.isVisible = true;
         int targetViewIndex = adjustTargetViewIndex(columnInfo);
         // Suppresses columnMoved so this move is not swapped into columnsInOrder.
         ignoreEvents = true;
         // after this add, the column will be in the right side of the table. We have to move it to the place it was originally there.
         if ( targetViewIndex > table.getColumnCount() - 1 )
         {
            targetViewIndex = table.getColumnCount() - 1;
         }
         table.moveColumn(table.getColumnCount() - 1, targetViewIndex);
         ignoreEvents = false;
      }

   }
   

   /* Returns the view index for the given column: its position within
    * columnsInOrder, less 1 for each non-visible column before it, since
    * the JTable does not hold non-visible columns.
    */
   private int adjustTargetViewIndex(ColumnInfo column)
   {
      // Example: the order is A, B (hidden), C (hidden), D, and D is being shown again. D's list
      // index is 3, less 2 hidden columns, which gives view index 1, right after A.
      int targetViewIndex = columnsInOrder.indexOf(column);
      int adjustedViewIndex = targetViewIndex;
      
      for (int i = 0; i < targetViewIndex; i++)
      {
         ColumnInfo c = columnsInOrder.get(i);
         if (!c.isVisible)
         {
            adjustedViewIndex--;
         }
      }
      return adjustedViewIndex;
   }

   // small inner class to hold column information and to make this implementation a bit easier to follow
   private class ColumnInfo
   {
      TableColumn column;
      boolean isVisible;

      ColumnInfo(TableColumn column, boolean visible)
      {
         this.column = column;
         this.isVisible = visible;
      }
   }
}
