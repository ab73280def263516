/*
 * Job type list model whose cells are editable only when the base model allows it and the user may
 * run the Jobtypes modify action.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.JobType;
import com.nortaro.core.security.common.IdentifierListModel;

class JobtypesTableModel extends IdentifierListModel {
	public JobtypesTableModel(JobType[] rProfiles) {
		super(rProfiles);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		boolean isCellEditable = super.isCellEditable(row, col);
		isCellEditable = isCellEditable && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Jobtypes:Modify");
		return isCellEditable;
	}
}
