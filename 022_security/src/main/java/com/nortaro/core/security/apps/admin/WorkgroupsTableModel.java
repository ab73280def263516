/*
 * Table model for the work groups list, with cells editable only where the base model allows and
 * the current user may run the work group modify action.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.IdentifierListModel;

/**
 *  This class is the TableModel for the Workgroups ListPanel
 */
class WorkgroupsTableModel extends IdentifierListModel
{
	public WorkgroupsTableModel( WorkGroup wgs[] )
	{
		super(wgs);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		boolean isCellEditable = super.isCellEditable( row, col );
		isCellEditable = isCellEditable && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Workgroups:Modify");
		return( isCellEditable );
	}
}
