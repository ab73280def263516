/*
 * Renders identifier table cells with the base renderer's look, then replaces the icon with one
 * picked from AdminToolAcc.m_icons according to the concrete class of the table's model.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.common.IdentifierListModel;
import com.nortaro.core.security.common.IdentifierListRenderer;

import java.awt.Component;

import javax.swing.JTable;

class IdentifierListRendererAcc extends IdentifierListRenderer
{
    public Component getTableCellRendererComponent
    (
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column
    )

    {
        super.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);
        // The model must be an IdentifierListModel, or the cast throws. A model of none of the
        // listed classes keeps whatever icon the base call set.
        IdentifierListModel model = (IdentifierListModel)table.getModel();
        if(model instanceof UsersTableModel) setIcon(AdminToolAcc.m_icons.getIcon("USER"));
        else if(model instanceof DataGroupTableModel) setIcon(AdminToolAcc.m_icons.getIcon("SECURITY_GROUP"));
        else if(model instanceof JobtypesTableModel) setIcon(AdminToolAcc.m_icons.getIcon("RIGHTS_PROFILE"));
        else if(model instanceof WorkgroupsTableModel) setIcon(AdminToolAcc.m_icons.getIcon("USER_GROUP"));
        else if(model instanceof ApplicationsDlgModel) setIcon(AdminToolAcc.m_icons.getIcon("APPLICATIONS"));
        return this;
    }
}
