package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.util.BigDecimalRenderer;
import com.nortaro.sds.platform.swing.util.ColorComboBoxCellRenderer;
import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.grid.AbstractStyleTableModel;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.ColorCellEditor;
import com.jidesoft.grid.DoubleCellEditor;
import com.jidesoft.grid.IntegerCellEditor;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.StringCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 
 * This class provides methods to create JTable instances using
 * a basic configuration that makes use of the editor and renderer 
 * managers provided by JIDE. See the methods for more details. 
 *
 */
public class JTableUtilities
{

   /**
    * Stays true if setup throws, so the next table creation tries again.
    */
   private static boolean mUninitialized = true;

   private static void initialize()
   {
      if (mUninitialized)
      {
         try
         {
            // Color is removed from JIDE's renderer registry; tables built here get a
            // ColorComboBoxCellRenderer set on each table instead.
            CellRendererManager.initDefaultRenderer();

            CellRendererManager.unregisterRenderer(Color.class);
            CellRendererManager.registerRenderer(BigDecimal.class, new BigDecimalRenderer(1));

            CellEditorManager.initDefaultEditor();

            mUninitialized = false;
         }
         catch (NullPointerException npe) // NOPMD
         {
            System.err.println(npe);
         }
      }
   }

   private JTableUtilities()
   {
      // do not instantiate
   }

   /**
    * Creates a JTable with a TableModel with a null default model
    * (no data content and no columns)
    * @return JTable with null data
    */
   public static JTable createJTable()
   {
      return createJTable("unnamed table", null);
   }

   /**
    * Creates a JTable with a TableModel with a null default model
    * (no data content and no columns)
    * @param name name for identifying the JTable
    * @return JTable with null data
    */
   public static JTable createJTable(String name)
   {
      return createJTable(name, null);
   }

   /**
    * Creates a JTable from a TableModel
    * @param  model data model for the JTable
    * @return JTable with the provided model as data
    */
   public static JTable createJTable(TableModel model)
   {
      // The name includes the model's toString value.
      return createJTable("unnamed table with model " + model, model, null);
   }

   /**
    * Create a JTable with the provided data model and identifying name.
    * @param name identifying name
    * @param model data model for the JTable
    * @return JTable with the provided model as data 
    */
   public static JTable createJTable(String name, TableModel model)
   {
      return createJTable(name, model, null);
   }

   /**
    * Creates a SortableJTable from a TableModel
    * @param  model data model for the JTable
    * @return JTable with the provided model as data
    */
   public static SortableTable createSortableJTable(TableModel model)
   {
      initialize();

      SortableTable table = new SortableTable(model)
      {
         private static final long serialVersionUID = 5001078481739516730L;

         @Override
         public void changeSelection(int row, int column, boolean toggle, boolean extend)
         {
            // super runs first so the selection is updated before editing of the new cell starts.
            super.changeSelection(row, column, toggle, extend);
            doChangeSelection(this, row, column, toggle, extend);
         }
      };
      setJTableProperties(table);
      return table;
   }
   
  
   /**
    * A model that extends AbstractStyleTableModel gets a CellStyleTable so getCellStyleAt is used.
    * Any other model gets a plain JTable whose getValueAt returns null outside the table instead
    * of throwing.
    */
   public static JTable createJTable(String name, TableModel model, TableColumnModel columnModel)
   {
      initialize();

      // if the model is "stylable", then use the version of JTable that supports styling
      if (model != null && model instanceof AbstractStyleTableModel)
      {
         JTable table = new CellStyleTable(model, columnModel)
         {
            private static final long serialVersionUID = 2528745482711633389L;

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
               super.changeSelection(row, column, toggle, extend);
               doChangeSelection(this, row, column, toggle, extend);
            }
         };
         table.setName(name);
         setJTableProperties(table);
         return table;
      }
      else
      {
         JTable table = new JTable(model, columnModel)
         {
            private static final long serialVersionUID = 3617853092687787316L;

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
               super.changeSelection(row, column, toggle, extend);
               doChangeSelection(this, row, column, toggle, extend);
            }

            @Override
            public Object getValueAt(int row, int column)
            {
               // returns null for cells outside the table
               if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
               {
                  return super.getValueAt(row, column);
               }
               else
               {
                  return null;
               }
            }

         };
         table.setName(name);
         setJTableProperties(table);
         return table;
      }
   }

   /**
    * Both branches build a SortableTable. Only a model that is not an AbstractTableModel gets the
    * bounds-checked getValueAt and the name.
    */
   public static JTable createSortableJTable(String name, SortableTableModel stm, TableColumnModel columnModel)
   {
      initialize();

      if (stm != null && stm instanceof AbstractTableModel)
      {
         JTable table = new SortableTable(stm, columnModel)
         {
            private static final long serialVersionUID = 2528745482711633389L;

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
               super.changeSelection(row, column, toggle, extend);
               doChangeSelection(this, row, column, toggle, extend);
            }
         };
         setJTableProperties(table);
         return table;
      }
      else
      {
         JTable table = new SortableTable(stm, columnModel)
         {
            private static final long serialVersionUID = 3617853092687787316L;

            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
               super.changeSelection(row, column, toggle, extend);
               doChangeSelection(this, row, column, toggle, extend);
            }

            @Override
            public Object getValueAt(int row, int column)
            {
               // returns null for cells outside the table
               if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
               {
                  return super.getValueAt(row, column);
               }
               else
               {
                  return null;
               }
            }

         };
         table.setName(name);
         setJTableProperties(table);
         return table;
      }
   }

   /**
    * Starts editing the newly selected cell when it is inside the table, editable, and not in a
    * TriState column. Any exception is swallowed, so the selection change made by super stands.
    */
   private static void doChangeSelection(JTable table, int row, int column, boolean toggle, boolean extend)
   {
      try{
         if (    row >= 0 && row < table.getRowCount() 
              && column >= 0 && column < table.getColumnCount()
              && table.isCellEditable(row, column)
              && !TriState.class.equals(table.getColumnClass(column)))
         {
            // changing the selection starts editing the cell and focuses its editor
            if ( row != -1 && column != -1 && table.editCellAt(row, column))
            {
               // editCellAt returned true, so an editor component exists here.
               table.getEditorComponent().requestFocusInWindow();
            }
         }
      }
      catch (Exception ignore)
      {
         // just ignore if something goes wrong here
         // can safely proceed with default selection behavior
      }
   }
   /**
    * Sets up a JTable with the standard table properties.
    * @param table to which the desired properties should be applied
    */
   public static final void setJTableProperties(JTable table)
   {
      // Row height is 30 pixels; createScrollerFor sizes its viewport from this height.
      table.setRowHeight(30);
      table.setGridColor(UIManager.getColor("Table.gridColor"));
      // Typing starts editing, and editing ends when focus leaves the table.
      table.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      // The editor takes focus when a keystroke starts editing.
      table.setSurrendersFocusOnKeystroke(true);
      table.getTableHeader().setReorderingAllowed(false);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // A missing renderer or editor is printed, and the table keeps the properties already set
      // above.
      try
      {
         setDefaultEditors(table);
         setDefaultRenderers(table);
      }
      catch (NullPointerException npe) // NOPMD
      {
         System.err.println(npe);
      }
   }

   /**
    * Sets up a JTable to use defaults Renderers based upon the default Renderers from JTable and JIDE.
    * @param table to which the desired properties should be applied
    */
   public static void setDefaultRenderers(JTable table)
   {
      table.setDefaultRenderer(String.class, CellRendererManager.getRenderer(String.class));
      table.setDefaultRenderer(Integer.class, CellRendererManager.getRenderer(Integer.class));
      table.setDefaultRenderer(Double.class, CellRendererManager.getRenderer(Double.class));
      table.setDefaultRenderer(Color.class, new ColorComboBoxCellRenderer());
      table.setDefaultRenderer(BigDecimal.class, CellRendererManager.getRenderer(BigDecimal.class));
   }

   /**
    * Sets up a JTable to use defaults Editors based upon the default Editors from JTable and JIDE.
    * @param table to which the desired properties should be applied
    */
   public static void setDefaultEditors(JTable table)
   {
      table.setDefaultEditor(String.class, new StringCellEditor());
      table.setDefaultEditor(Integer.class, new IntegerCellEditor());
      table.setDefaultEditor(Double.class, new DoubleCellEditor());
      table.setDefaultEditor(Color.class, new ColorCellEditor()
      {
         private static final long serialVersionUID = -4581939854384089420L;

         @Override
         public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
         {
            Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            // The default-color choice is turned off and the text field is read-only and blank, so
            // a color can only be picked from the combo.
            if (c instanceof ColorComboBox)
            {
               // disable the default/no color choice
               ((ColorComboBox) c).setAllowDefaultColor(false);
               // make the text editor read-only and empty
               Component e = ((ColorComboBox) c).getEditor().getEditorComponent();
               if (e instanceof JTextField)
               {
                  ((JTextField) e).setEditable(false);
                  ((JTextField) e).setText("");
               }
            }
            return c;
         }
      });
   }

   public static void addTopLeftBorder(JTable table)
   {
      // The header gets a full line border and the table only a 1-pixel left edge, with the header
      // closing the top.
      table.getTableHeader().setBorder(BorderFactory.createLineBorder(table.getGridColor()));
      table.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, table.getGridColor()));
   }

   /**
    * Creates a transparent scroller for the table whose preferred height fits
    * maxRowsBeforeScrolling rows plus two more.
    */
   public static JScrollPane createScrollerFor(JTable table, int maxRowsBeforeScrolling)
   {
      // Example: 5 rows at 30 pixels each gives a preferred height of (5 + 2) × 30 = 210 pixels.
      maxRowsBeforeScrolling = maxRowsBeforeScrolling + 2;
      JScrollPane scroller = new JScrollPane(table);
      // The scroller and viewport are non-opaque so the parent's background shows through.
      scroller.setOpaque(false);
      scroller.getViewport().setOpaque(false);

      Dimension preferredSize = scroller.getPreferredSize();
      scroller.setPreferredSize(new Dimension((int) preferredSize.getWidth(), table.getRowHeight() * maxRowsBeforeScrolling));
      return scroller;
   }

   /**
    * Focus is requested later on the event thread. Editing starts only when the table actually
    * gains focus, and the listener then removes itself so it runs once.
    */
   public static void focusCellAt(JTable table, int rowIndex, int columnIndex)
   {
      FocusListener focusAdapter;
      
              focusAdapter = new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent event)
                {
                    table.removeFocusListener(this);
                    if (table.editCellAt(rowIndex, columnIndex))
                    {
                        table.getEditorComponent().requestFocusInWindow();
                    }
                }

                @Override
                public void focusLost(FocusEvent event) {}
            };
      
      SwingUtilities.invokeLater(new Runnable()
      {
          public void run()
          {
             // The listener is added only when the focus request is not refused outright;
             // otherwise no cell is edited.
             if (table.requestFocusInWindow())
             {
                 table.addFocusListener(focusAdapter);
             }
          }
      }
      );
   }
}
