package com.nortaro.sds.tools.filter;

import com.nortaro.sds.tools.ui.FilteredTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * FilterTableCellEditor extends DefaultCellEditor in that default cell
 * editor values are provided, depending on the cell being edited.
 * Column 1 offers the filter logic operators, column 2 the filter
 * attributes to select from, column 3 the filter conditions for the
 * selected attribute, and column 4 the value, chosen from the attribute's
 * default values where it has any.
 */
public class FilterTableCellEditor extends DefaultCellEditor {

  private Component mCurrentEditor;

  private FilterTableModel mTableModel;

  private JCheckBox mChEditor;
  private FilteredTextField mFilteredTF;
  private JColorChooser mClrChooserEditor;
  private JComboBox mCbValueEditor;

  private PopupMenuListener mPopupListener;
  private JTextField mFocusField;
  private FocusListener mFocusListener;
  private int mEditingRow;
  private int mEditingColumn;

 /** Constructs a FilterTableCellEditor object given the specified table model. */
  public FilterTableCellEditor(FilterTableModel model) {
    // The plain text field is the fallback editor for cells the switch below does not replace.
    super( new JTextField() );
    mTableModel = model;
    init();
  }

 /**
  * Returns the value in the cell after editing.
  * 
  * @return the edited value
  */
  public Object getCellEditorValue() {
    // Returns the selected object itself, not its text.
    if (mCurrentEditor==mCbValueEditor) {
      return mCbValueEditor.getSelectedItem();
    }
    else if (mCurrentEditor==mFilteredTF) {
      String number = mFilteredTF.getText();
      if(number.trim().length()==0) number = "0"; // Treat empty text as zero
      // Non-numeric text throws NumberFormatException. A Double is returned even for Integer
      // items; "" becomes 0.0.
      Double d = new Double(number);
      return d;
    }
    else {
      return super.getCellEditorValue();
    }
  }

 /**
  * Returns the component that should be added to the client's Component hierarchy.
  * 
  * @param  table the JTable that is asking the editor to edit; can be <code>null</code>
  * @param  value the value of the cell to be edited; it is up to the specific editor to interpret
  *               and draw the value. For example, if value is the string "true", it could be rendered as
  *               text or JCheckBox. If <code>value</code> is <code>null</code>, the editor is
  *               free to select a default value representing the editor itself.
  * @param  isSelected true if the cell is to be highlighted
  * @param  row  the table row being edited
  * @param  column  the table column being edited
  * @return  the component used to edit the cell
  * 
  * @see DefaultCellEditor
  */
  public Component getTableCellEditorComponent(JTable table,
                                              Object value,
                                              boolean isSelected,
                                              int row,
                                              int column) {
    if (row==mTableModel.getRowCount()-1) {  // Last row is always the 'filler'
      // Editing the filler row appends a new filler first, so the edited row becomes a real row
      // and one filler stays last.
      this.mTableModel.addRow();
    }
    // The delegate text field, loaded with the cell value, stays the editor for column 0 and for
    // column 4 values of other types.
    mCurrentEditor = super.getTableCellEditorComponent( table, value, isSelected, row, column );
    mEditingRow = row;
    mEditingColumn = column;
    FilterItem item;
    switch(column) {
      case FilterTableModel.LOGIC:
        // The one combo box is shared by columns 1 to 4, and its items are replaced on every edit.
        updateComboBoxElements(mCbValueEditor, this.mTableModel.getDefaultFilterLogicTypes());
        mCurrentEditor = mCbValueEditor;
        addUpdateListener(table);
        break;
      case FilterTableModel.COLUMN:
        updateComboBoxElements(mCbValueEditor, this.mTableModel.getFilterable().getFilterTypes());
        mCurrentEditor = mCbValueEditor;
        addUpdateListener(table);
        break;
      case FilterTableModel.CONDITION:
        // The offered conditions depend on the class of the column 2 item in the same row.
        item = (FilterItem) this.mTableModel.getValueAt(row,FilterTableModel.COLUMN);
        Object[] list = FilterTableModel.getDefaultFilterConditionForClass(item.getClassType()).getDefaultOperatorValues();
        updateComboBoxElements(mCbValueEditor, list);
        mCurrentEditor = mCbValueEditor;
        addUpdateListener(table);
        break;
      case FilterTableModel.VALUE:
        item = (FilterItem) this.mTableModel.getValueAt(row,FilterTableModel.COLUMN);
        // An item's default values take priority over its class type.
        Object[] defValues = item.getDefaultValues();
        if (defValues!=null) {
          updateComboBoxElements(mCbValueEditor, defValues);
          mCurrentEditor = mCbValueEditor;
          addUpdateListener(table);
        } else if (item.getClassType()==Integer.class) {
          // A new field is made on each edit of a numeric value, and getCellEditorValue reads it
          // back as a Double.
          mFilteredTF = new FilteredTextField(FilteredTextField.DIGITS_ONLY);
          // getCellEditorValue stores a Double, whose "." the digits-only field would drop.
          mFilteredTF.setText(value instanceof Number ? "" + ((Number) value).longValue() : value == null ? "" : value.toString());
          mCurrentEditor = mFilteredTF;
          addUpdateListener(table);
        } else if (item.getClassType()==Float.class) {
          mFilteredTF = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
          mFilteredTF.setText(value == null ? "" : value.toString());
          mCurrentEditor = mFilteredTF;
          addUpdateListener(table);
        } else {
          // Uses the delegate text field for all other types.
          addUpdateListener(table);
        }
        break;
    }
    return mCurrentEditor;
  }

  private void addUpdateListener(final JTable table) {
    if (mPopupListener != null) {
        mCbValueEditor.removePopupMenuListener(mPopupListener);
        mPopupListener = null;
    }
    if (mFocusField != null) {
        mFocusField.removeFocusListener(mFocusListener);
        mFocusField = null;
    }
    final int editRow = mEditingRow;
    final int editColumn = mEditingColumn;
    if (mCurrentEditor instanceof JComboBox) {
        final JComboBox cb = (JComboBox) mCurrentEditor;
        cb.addPopupMenuListener(mPopupListener = new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Writes to the cell that was being edited when this listener was added.
                int row = editRow;
                int column = editColumn;
                table.setValueAt(cb.getSelectedItem(), row, column);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
        });
    } else if (mCurrentEditor instanceof JTextField) {
        final JTextField tf = (JTextField) mCurrentEditor;
        mFocusField = tf;
        tf.addFocusListener(mFocusListener = new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            public void focusLost(FocusEvent e) {
                int row = editRow;
                int column = editColumn;
                // Writes the raw text, not a parsed value.
                table.setValueAt(tf.getText(), row, column);
            }
        });
    }
  }

 /**
  * Return the cell editor suitable for the specified java.lang.Class
  *
  * @param  classType the java.lang.Class of the cell editor to get
  */
  protected Component getDefaultEditorForClass(Class classType) {
    // Falls back to the delegate text field for any class other than Color and boolean.
    Component comp = getComponent();
    if (classType==Color.class) {
      comp = mClrChooserEditor;
    }
    else if (classType==boolean.class) {
      comp = mChEditor;
    }
    return comp;
  }

    protected void init() {
      mCbValueEditor = new JComboBox();
        mClrChooserEditor = new JColorChooser();
    }

 /**
  * Set the filter values of the combobox.
  * 
  * @param cb the javax.swing.JComboBox to set
  * @param items the new set of combobox values; can contain any kind of java.lang.Object
  */
  protected void updateComboBoxElements(JComboBox cb, Object[] items) {
    // Clears the items first so each column's list does not pile onto the previous one; items must
    // not be null.
    cb.removeAllItems();
    for(int i=0; i<items.length; i++) {
      cb.addItem(items[i]);
    }
  }

}
