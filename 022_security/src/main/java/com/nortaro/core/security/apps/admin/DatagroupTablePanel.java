/*
 * Lists data groups from a DataGroupTableModel with the shared identifier renderer, taking both
 * the titled border and the table help from the Security_Groups resource string.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.common.IdentifierListPanel;

import javax.swing.border.TitledBorder;

class DatagroupTablePanel extends IdentifierListPanel
{
    public DatagroupTablePanel(DataGroupTableModel model)
    {
        super(model, new IdentifierListRendererAcc());
        getTable().setHelp( AdminToolAcc.m_resAcc.getString("Security_Groups") );
        setBorder(new TitledBorder(AdminToolAcc.m_resAcc.getString("Security_Groups")));
    }
}
