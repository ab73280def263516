/*
 * Builds a panel holding a filter table, where each row holds a logic operator, an attribute, a
 * condition and a value, and passes those rows to an IFilterable. The table model, cell editor and
 * cell renderer are created lazily and share one FilterTableModel, so editing and drawing work on
 * the same rows, the last of which is an empty filler. apply() copies every row except the filler
 * into an array and hands it to setFilter. getFilterableComponent() runs apply() first, so reading
 * the component also applies the filter.
 */
package com.nortaro.sds.tools.filter;

import com.nortaro.sds.tools.ui.CalendarWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class FilterQueryPanel extends JPanel implements MouseListener {
  private final static String BDR_LABEL = "Show Objects Matching This Criteria";
  private final static String BTN_CLEAR = "Clear";

  /**
   * Target of apply(); when it is null, the table is built disabled and no editor or renderer is
   * installed.
   */
  private IFilterable mFilterModel;
  private JPanel mAuxPanel;
  private JTable mTable; 
  private TableCellEditor mCellEditor;
  private TableCellRenderer mCellRenderer;
  private TableModel mTableModel;

  /** Create a panel used by the user to choose filter selections and apply them. */
  public FilterQueryPanel(JPanel auxPanel, IFilterable filterable, TableModel tm) {
      mFilterModel = filterable;
      // Without a panel from the caller, a default panel with a Clear button is placed under the
      // table.
      mAuxPanel = (auxPanel!=null)? auxPanel: new DefaultPanel();
      // This may be null here; init() then creates a FilterTableModel bound to the filterable.
      mTableModel = tm;
      init();
  }

  /** Create a panel used by the user to choose filter selections and apply them. */
  public FilterQueryPanel(IFilterable filterable) {
      this(null, filterable, null);
  }

  /** Create a panel used by the user to choose filter selections and apply them. */
  public FilterQueryPanel(JPanel auxPanel, IFilterable filterable) {
      this(auxPanel, filterable, null);
  }

  /** Create a panel used by the user to choose filter selections and apply them. */
  public FilterQueryPanel(TableModel tm) {
      this(null, null, tm);
  }

  public void setFilterableComponent(IFilterable filterableComponent) {
      mFilterModel =  filterableComponent;
  }

  public IFilterable getFilterableComponent() {
    // The current rows are pushed to the filterable before it is returned, which is how the
    // dialog's Apply button takes effect.
    apply();
    return mFilterModel;
  }

  public void apply() {
    FilterItemAttribute[] fattributes = null;
    // The model must be a FilterTableModel; the cast fails for any other TableModel passed to the
    // constructor.
    ArrayList vData = ((FilterTableModel)mTableModel).getData();
    
    if (vData!=null) {
      // For example, three rows in the data list give two attributes, because the last row is the
      // filler that the editor appends.
      int size = vData.size() - 1; // Exclude the filler
      fattributes = new FilterItemAttribute[size]; 
      vData.toArray(fattributes);
      // The explicit copy fills this array even when toArray returns a new array instead, which it
      // does whenever the list is longer than the array.
      for(int i=0; i<size; i++) {
        fattributes[i] = (FilterItemAttribute)vData.get(i);
      }
    }
 
  // Set attribute filters
    mFilterModel.setFilter(fattributes);
  }

  public void clear() {
    int[] rows = mTable.getSelectedRows();
    if (rows.length>0) {
      // Removing from the highest selected index down keeps the lower indexes valid; removing
      // upward would shift later rows and delete the wrong ones.
      for(int i=rows.length-1; i>=0; i--) {
        ((FilterTableModel)mTableModel).removeRow(rows[i]);
      }
    }
    ((FilterTableModel)mTableModel).fireTableDataChanged();
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getSource()==mTable) {
      int row = mTable.getSelectedRow();
      int col = mTable.getSelectedColumn();
      if (row==-1 || col==-1) return;
      if (mTable.isCellEditable(row, col)==false) return;
      // Column 4 holds the value, and column 2 holds the FilterItem whose class type decides how
      // the value is entered.
      if (col==4) {
        FilterItem item = (FilterItem)mTableModel.getValueAt(row, 2);
        if (item.getClassType()==Date.class) {
          CalendarWidget cframe = new CalendarWidget(new Date(), true);
          cframe.setModal(true);
          cframe.setLocationRelativeTo(this);
          // The widget is modal, so this call blocks until the user closes it, and the check below
          // sees the final choice.
          cframe.setVisible(true);
          // The user's choice is read from a static field of CalendarWidget, not from this
          // instance.
          if (CalendarWidget.USER_ACTION == CalendarWidget.OK_ACTION) {
            Date date = cframe.getDate();
            mTable.setValueAt(date, row, col);
          }
        } // if
      } // if
    }
  }

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  protected TableCellEditor getTableCellEditor() {
    if (mCellEditor==null) { 
      mCellEditor = new FilterTableCellEditor((FilterTableModel)getTableModel());
      return mCellEditor;
    }
    else {
      return mCellEditor;
    }
  }

  protected TableCellRenderer getTableCellRenderer() {
    if (mCellRenderer==null) {
      mCellRenderer = new FilterTableCellRenderer((FilterTableModel)getTableModel());
      return mCellRenderer;
    }
    else {
      return mCellRenderer;
    }
  }

  protected TableModel getTableModel() {
    if (mTableModel==null) { 
      mTableModel = new FilterTableModel(mFilterModel);
    }
    return mTableModel;
  }

  protected void init() {
      JPanel mainPanel = new JPanel();
      setLayout( new BorderLayout() );
      mainPanel.setLayout( new BorderLayout() );
    
      // The model must exist before the editor and renderer are built, because both cast it and
      // keep it.
      mTableModel = getTableModel();
      mCellEditor = getTableCellEditor();
      mCellRenderer = getTableCellRenderer();
      mTable = new JTable(mTableModel);
      mTable.getTableHeader().setReorderingAllowed(false);
      
      mTable.setColumnSelectionAllowed(false);
      mTable.setRowSelectionAllowed(true);
      mTable.setRowHeight(20);
      // With no filterable there is nothing to apply rows to, so editing is turned off.
      mTable.setEnabled(mFilterModel!=null);
      if (mTable.isEnabled()) {
        mTable.setCellEditor(mCellEditor);
        int size = mTableModel.getColumnCount();
        for(int i=0; i<size; i++) {
          TableColumn col = mTable.getColumnModel().getColumn(i);
          col.setCellEditor(mCellEditor);
          col.setCellRenderer(mCellRenderer);
        }
      }
      String borderTitle = (mTable.isEnabled())? BDR_LABEL : BDR_LABEL + " (disabled)";
      mainPanel.setBorder(new TitledBorder(borderTitle));

      // Narrow the first column, where the row number is displayed
      mTable.getColumnModel().getColumn(0).setMaxWidth(25);
      mTable.getColumnModel().getColumn(0).setMinWidth(25);
      Dimension d = new Dimension(mTable.getPreferredSize());
      d.height += 240;  // room for 12 more rows of height 20
      mTable.setPreferredScrollableViewportSize(d);
      JScrollPane jsPane = new JScrollPane(mTable);
      jsPane.getViewport().setBackground(Color.white);
      mainPanel.add(jsPane, BorderLayout.CENTER);
      mainPanel.add(mAuxPanel, BorderLayout.SOUTH);
      add(mainPanel, BorderLayout.CENTER);
      mTable.addMouseListener(this);
  }

  private class DefaultPanel extends JPanel {

    public DefaultPanel() {
      Box clrBox = Box.createHorizontalBox();
      JButton clear = new JButton(BTN_CLEAR);
      clear.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          clear();
        }
      });
      clrBox.add(Box.createRigidArea(new Dimension(40,40)));
      clrBox.add(Box.createHorizontalGlue());
      clrBox.add(clear);
      clrBox.add(Box.createHorizontalStrut(5));
        
      setLayout(new BorderLayout());
      add(clrBox, BorderLayout.CENTER);
    }
  }
}
