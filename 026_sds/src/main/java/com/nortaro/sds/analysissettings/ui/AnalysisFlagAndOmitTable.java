/*
 * A five-column Swing table that shows and edits a list of AnalysisSetting rows: name, flag,
 * condition, value and omit. Its anonymous model reads and writes the AnalysisSetting objects in
 * mFlagList directly, so an edit changes those shared objects. setFlagAndOmitList swaps in a new
 * list and refreshes the table. A "mixed" flag or omit is returned as null, and the condition and
 * value cells lock when the condition cell holds a single space.
 */
package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;
import com.nortaro.sds.tools.ui.TriStateCheckBoxRenderer;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AnalysisFlagAndOmitTable extends JTable {
  public static final int COL_NAME = 0;
  public static final int COL_FLAG = 1;
  public static final int COL_CONDITION = 2;
  public static final int COL_VALUE = 3;
  public static final int COL_OMIT = 4;
  /**
   * One static instance serves as both renderer and editor for the flag and omit columns of every
   * table.
   */
  private static final TriStateCheckBoxRenderer TRISTATE_CB_RENDERER = new TriStateCheckBoxRenderer();
  private static final TableCellRenderer GREY_CELL_RENDERER = new DefaultTableCellRenderer()
  {
    public Component getTableCellRendererComponent(final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row, final int column)
    {
      // Applying the header colours to the name cells on each call makes them look like row
      // headers.
      LookAndFeel.installColors(this, "TableHeader.background", "TableHeader.foreground");
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  };
  
  private static final TableCellRenderer CENTER_RENDERER = new DefaultTableCellRenderer()
  {
    public Component getTableCellRendererComponent(final JTable table, final Object value,
        final boolean isSelected, final boolean hasFocus, final int row, final int column)
    {
      setHorizontalAlignment(SwingConstants.CENTER);
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  };
  
  /**
   * Starts empty, so the model reports zero rows until setFlagAndOmitList is called.
   */
  private ArrayList mFlagList = new ArrayList();
  private final String mName;
  
  private final static String[] TABLE_HEADER = {"", "Flag", "Condition", "Flag Value", "Omit"};
  
  public AnalysisFlagAndOmitTable(String name) {
    super();
    mName = name; 
    final TableModel tableModel = new AbstractTableModel() {

      public boolean isCellEditable(final int row, final int col) {
        
        switch (col) {
          case COL_NAME: return false;
          case COL_FLAG: return true;
          // A null condition is shown as "", not " ", so its cell stays editable.
          case COL_CONDITION: return !(getValueAt(row,COL_CONDITION).equals(" "));
          // The value cell's lock is keyed on the condition column, not on its own contents.
          case COL_VALUE: return !(getValueAt(row,COL_CONDITION).equals(" "));
          case COL_OMIT: return true;
          default: return false;
        }
      }

      public Class getColumnClass(final int col) {
        if ((col == AnalysisFlagAndOmitTable.COL_FLAG) || (col == AnalysisFlagAndOmitTable.COL_OMIT)) {
          // Each Class object is loaded once through loadClass and cached in a static field that
          // all tables share.
          return (booleanClass == null) ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
        } else if (col == AnalysisFlagAndOmitTable.COL_VALUE) {
          return (integerClass == null) ? (integerClass = loadClass("java.lang.Integer")) : integerClass;
        }
        else {
          return (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
        }
      }

      public int  getColumnCount() { return TABLE_HEADER.length; }
      // Only the first header is built from the name given to the constructor; for example
      // "Marker" gives "Flag and Omit Markers When...".
      public String getColumnName(final int col) { return (col == COL_NAME) ? "Flag and Omit " + mName + "s When..."  : TABLE_HEADER[col]; }
      public int getRowCount() { return mFlagList.size(); }

      public Object getValueAt(final int row, final int col) {
        AnalysisSetting as = (AnalysisSetting)mFlagList.get(row);
        switch (col) {
          case COL_NAME: return as.getDisplayName();
          // null stands for the mixed state; any other flag is turned into a Boolean from
          // shouldFlag.
          case COL_FLAG: return (as.getFlag().equals("mixed")) ? null : new Boolean(as.shouldFlag());
          case COL_CONDITION: 
								if (as.getCondition() == null) return "";
								if (as.getCondition().equals("mixed")) {
									return "mixed";
								}
								return (as.getCondition());
          // A null condition is treated as not "mixed".
          case COL_VALUE:  return (as.getValue1() == null || "mixed".equals(as.getCondition())) ? "" : as.getValue1();
          // Same mixed-to-null rule as the flag column, using getOmit and shouldOmit.
          case COL_OMIT: return (as.getOmit().equals("mixed")) ? null : new Boolean(as.shouldOmit());
          default: return "default case";
        }
      }

      public void setValueAt(final Object newValue, final int row, final int col) {
        // Writes go to the row argument, the row whose cell was edited.
        AnalysisSetting as = (AnalysisSetting)mFlagList.get(row);
        if (col == COL_CONDITION) {
            as.setCondition((String)newValue);
        } else if (col == COL_FLAG) {
            as.setFlag((Boolean)newValue);
        } else if (col == COL_OMIT) {
            as.setOmit((Boolean)newValue);
        } else if (col == COL_VALUE) {
            // The value is stored as text through toString, whatever type the editor hands back.
            as.setValue1(newValue.toString());
        }
      }
    };
    getModel().addTableModelListener(new TableModelListener() { public void tableChanged(final TableModelEvent e) { System.out.println(e); }});
    
    // The renderers and editors must be attached after this call, because the five columns only
    // exist once this model is installed.
    setModel(tableModel);
    initTableHeader();
    
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  private void  initTableHeader()
  {
    final JTableHeader header = getTableHeader();
    // With reordering off, view column indexes stay equal to the COL_ constants used to look up
    // columns below.
    header.setReorderingAllowed(false);
    header.setResizingAllowed(true);

    // These are preferred widths only; the user can still resize each column.
    setColumnWidth(COL_NAME, 280);
    setColumnWidth(COL_FLAG, 20);
    setColumnWidth(COL_CONDITION, 50);
    setColumnWidth(COL_VALUE, 50);
    setColumnWidth(COL_OMIT, 20);

    final TableColumnModel tcm = getColumnModel();
    tcm.getColumn(COL_NAME).setCellRenderer(GREY_CELL_RENDERER);
    
    tcm.getColumn(COL_FLAG).setCellRenderer(TRISTATE_CB_RENDERER);
    tcm.getColumn(COL_FLAG).setCellEditor(TRISTATE_CB_RENDERER);
    tcm.getColumn(COL_OMIT).setCellRenderer(TRISTATE_CB_RENDERER);
    tcm.getColumn(COL_OMIT).setCellEditor(TRISTATE_CB_RENDERER);
    
    
    // The condition editor offers only the operators in AnalysisSettingsConstants.VALID_OPERATORS.
    tcm.getColumn(COL_CONDITION).setCellEditor(new DefaultCellEditor(new JComboBox(AnalysisSettingsConstants.VALID_OPERATORS)));
    tcm.getColumn(COL_CONDITION).setCellRenderer(CENTER_RENDERER);
    tcm.getColumn(COL_VALUE).setCellRenderer(CENTER_RENDERER);

    
  }


  private final void  setColumnWidth(int col, int width) { getColumnModel().getColumn(col).setPreferredWidth(width); }
  private final void  setMaxColumnWidth(int col, int width) { getColumnModel().getColumn(col).setMaxWidth(width); }
  
  
  /**
   * The list is kept by reference, and firing a data change makes the table reread the row count
   * and every cell.
   */
  public void setFlagAndOmitList(ArrayList list) {
    mFlagList = list;
    ((AbstractTableModel)getModel()).fireTableDataChanged();
  }

  public ArrayList getFlagAndOmitList() {
    return mFlagList;
  }

  
  // autogenerated supportprocedures
  private static Class integerClass;
  private static Class booleanClass;
  private static Class stringClass;

  

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the caching
   * expressions can call it inline.
   */
  static Class loadClass(final String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  
}
