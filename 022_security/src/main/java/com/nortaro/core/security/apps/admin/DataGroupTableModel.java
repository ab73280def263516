/*
 * Makes a table model for data groups whose cells can be edited only when the base model allows it
 * and the current user may run the data group modify action.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.common.IdentifierListModel;

class DataGroupTableModel extends IdentifierListModel
{
    public DataGroupTableModel(DataGroup[] rSecurityGroup)
    {
        super(rSecurityGroup);
    }

    public boolean isCellEditable(int row, int col)
    {
        boolean isCellEditable = super.isCellEditable(row, col);
        isCellEditable = isCellEditable && 
                    AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Datagroups:Modify");
        return isCellEditable;
    } 

}
