package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.common.IdentifierListPanel;

import javax.swing.DefaultCellEditor;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

class UsersTablePanel extends IdentifierListPanel
{
   /**
    * Constructor
    *
    * @param model the users table model to display
    */
   public UsersTablePanel(UsersTableModel model)
   {
      super(model, new IdentifierListRendererAcc());

      getTable().setHelp(AdminToolAcc.m_resUac.getString("Users"));
      setBorder(new TitledBorder(AdminToolAcc.m_resUac.getString("Users")));

      // Account Status cell shows a combo box when clicked
      TableColumn stateColumn = getTable().getColumnModel().getColumn(UsersTableModel.COLUMN_USER_STATUS);
      // The editor uses the model's own combo, the same instance UserCommon.changeStatus receives
      // when a status edit is applied.
      stateColumn.setCellEditor(new DefaultCellEditor(model.m_comboStatus));
      stateColumn.setCellRenderer(new StatusCellRenderer());
   }
}
