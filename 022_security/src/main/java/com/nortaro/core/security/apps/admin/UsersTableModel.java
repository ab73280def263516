package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.security.User;
import com.nortaro.core.security.common.IdentifierListModel;
import com.nortaro.core.security.impl.AdministratableUser;

import java.util.Date;

/**
 * Base table for the admin user lists. Each subclass supplies the rows through getNewList() and
 * says whether it is the retired or unretired list through getTableType().
 */
abstract class UsersTableModel extends IdentifierListModel
{
   static final int UNRETIREDLIST = 1;
   static final int RETIREDLIST   = 2;

   /** Column index constants */
   static final int COLUMN_FULLNAME     = 2;
   static final int COLUMN_USER_STATUS  = 3;
   static final int COLUMN_ACCT_CREATED = 4;
   static final int COLUMN_PSWD_CHANGED = 5;
   /**
    * This column is only added for UNRETIREDLIST tables, so retired tables have no index 6.
    */
   static final int COLUMN_PREEXPIRE    = 6;

   /** Administration application */
   AdminToolAcc m_app;

   /** ComboBox for editing user status */
   StatusCombo m_comboStatus = new StatusCombo();

   /** Implement to return the list to refresh the table from. */
   abstract User[] getNewList();

   /** Implement to return the type of table. */
   abstract int getTableType();

   /**
    * Creates the users table model and adds the user specific columns.
    *
    * @param app   Administration application used for GUI information
    * @param users the users shown in the table
    */
   UsersTableModel(AdminToolAcc app, User[] users)
   {
      super(users);
      m_app = app;

      // Add custom columns for User List
      addColumn(new JTableColumn("Full name",
            "Full name of user", String.class, false, 195));
      addColumn(new JTableColumn("Status",
            "Current status of user", String.class, true, 70));
      addColumn(new JTableColumn("Account Created",
            "Date this account was created", Date.class, false, 125));
      addColumn(new JTableColumn("Pswd Changed",
            "Date password changed", Date.class, false, 125));
      // This runs from the superclass-side constructor before any subclass fields are initialised,
      // so getTableType() must not read subclass instance state.
      if (getTableType() == UNRETIREDLIST)
         addColumn(new JTableColumn("Pre-Expire",
               "Force user to change password at next login", Boolean.class, true, 95));
   }

   /**
    * Method to determine if a cell may be edited by a user in the GUI.
    *
    * @param row row (0..n) relative to the visual corner of the table
    * @param col column (0..n) relative to the visual corner of the table
    *
    * @return true if the field may be edited; false otherwise
    */
   public boolean isCellEditable(int row, int col)
   {
      boolean isCellEditable = super.isCellEditable(row, col);

      isCellEditable = isCellEditable &&
            AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Users:Modify");

      return isCellEditable;
   }

   /**
    * Retrieves the value of the requested row/column.
    *
    * @param row row (0..n) relative to the visual corner of the table
    * @param col column (0..n) relative to the visual corner of the table
    *
    * @return the object at the specified row/column
    */
   public Object getValueAt(int row, int col)
   {
      Object retVal = super.getValueAt(row, col);
      // Row is a view index. getSortedRow maps it to the model row, so the value follows the
      // current sort.
      User   user   = (User) getRow(getSortedRow(row));

      switch (col)
      {
         case COLUMN_FULLNAME:
            retVal = user.getFullName();
            break;
         case COLUMN_USER_STATUS:
            // The account state is used directly as an array index. A state outside
            // ACCOUNT_STATE_STRINGS throws ArrayIndexOutOfBoundsException.
            retVal = AdministratableUser.ACCOUNT_STATE_STRINGS[user.getAccountState()];
            break;
         case COLUMN_ACCT_CREATED:
            retVal = user.getAccountCreationDate();
            break;
         case COLUMN_PSWD_CHANGED:
            retVal = user.getLastPasswordChangeDate();
            break;
         case COLUMN_PREEXPIRE:
            retVal = new Boolean(user.isPasswordExpired());
            break;
      }
      return retVal;
   }

   /**
    * Sets a value in a cell. Causes a table repaint when complete.
    *
    * @param obj Value to set in the table
    * @param row row (0..n) relative to the visual corner of the table
    * @param col column (0..n) relative to the visual corner of the table
    */
   public void setValueAt(Object obj, int row, int col)
   {
      super.setValueAt(obj, row, col);
      AdministratableUser user = (AdministratableUser) getRow(getSortedRow(row));

      switch (col)
      {
         case COLUMN_USER_STATUS:

            // The combo editor hands back an ApvSelectionObject wrapping a StatusComboItem. The
            // new state is looked up from the item's display text.
            StatusComboItem si   = (StatusComboItem) 
            		((ApvSelectionObject) obj).getData();
            int             newstate = StatusCombo.getState(si.m_text);
            int             oldstate = user.getAccountState();
            boolean         waschanged = UserCommon.changeStatus(oldstate, newstate, m_app, user,
                  m_comboStatus, m_app.getCommands().getSaveAction(), null);

            if (waschanged)
            {
               // Signal cell update
               fireTableCellUpdated(row, col);
            }

            // Refresh data to ensure we're seeing what the server has
            setRows(getNewList());
            break;

         case COLUMN_PREEXPIRE:

            Boolean b = (Boolean) obj;
            user.expirePassword(b);
            fireTableCellUpdated(row, col);
            break;
      }
   }
}
