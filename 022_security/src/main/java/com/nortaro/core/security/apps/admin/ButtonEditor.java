/*
 * Shows a table cell as a button that opens the association dialog for that row. A click records
 * the row and label, and the button's listener stops editing. The table then reads
 * getCellEditorValue, which opens AssocUserJobtypeDatagroupDlg for the row's identifier and the
 * tree navigator's current selection. The label is returned unchanged, so the cell text stays the
 * same.
 */
package com.nortaro.core.security.apps.admin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

class ButtonEditor extends DefaultCellEditor
{
  protected JButton m_button;
  private String     m_label;
  private boolean    m_isPushed;
  private AssocUserJobtypeModel m_model;
  private int               m_row;

  public ButtonEditor(AssocUserJobtypeModel model)
  {
    // DefaultCellEditor needs a component to wrap, but the button returned below is what is shown,
    // not this checkbox.
    super(new JCheckBox());
    m_model = model;
    m_button = new JButton();
    m_button.setOpaque(true);
    m_button.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         fireEditingStopped();
       }});
  }

//----------------------------------------------------------------------------
  public Component getTableCellEditorComponent(JTable table, Object value, 
                                               boolean isSelected,
                                               int row, int column)
  {
    if (isSelected) {
      m_button.setForeground(table.getSelectionForeground());
      m_button.setBackground(table.getSelectionBackground());
    } else{
      m_button.setForeground(table.getForeground());
      m_button.setBackground(table.getBackground());
    }
    m_label = (value ==null) ? "" : value.toString();
    m_button.setText( m_label );
    // Setting this flag lets the next getCellEditorValue know that the editing stop came from this
    // cell's button.
    m_isPushed = true;
    m_row = row;
    return m_button;
  }

//----------------------------------------------------------------------------
  public Object getCellEditorValue()
  {
    if (m_isPushed)  {
      // If nothing is selected in the tree navigator, no dialog opens and the label is still
      // returned.
      Object [] sbos = m_model.m_app.m_treeNavigator.getSelection();
      
      if(sbos != null)
      {
          Object[] objsInSelection = sbos;
          // The view row is passed through getSortedRow before the identifier is looked up in the
          // model.
          Object objInAssocTable = m_model.getIdentifierAt(m_model.getSortedRow(m_row));
          AssocUserJobtypeDatagroupDlg dlg = new AssocUserJobtypeDatagroupDlg(objInAssocTable, objsInSelection,
                  m_model.m_app);
          
          dlg.show();
      }
    }
    
    // The flag is cleared so that a later read of the value does not open the dialog again.
    m_isPushed = false;
    return new String(m_label) ;
  }

//----------------------------------------------------------------------------
  public boolean stopCellEditing()
  {
    // The flag is cleared before the superclass fires the stop, so a stop requested from outside
    // the button reads the value without opening the dialog.
    m_isPushed = false;
    return super.stopCellEditing();
  }

//----------------------------------------------------------------------------
  protected void fireEditingStopped()
  {
    // This is called by the button's listener, and the table responds by calling
    // getCellEditorValue.
    super.fireEditingStopped();
  }
}
