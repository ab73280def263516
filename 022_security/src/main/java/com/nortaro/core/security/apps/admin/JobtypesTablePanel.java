/*
 * List panel of job type identifiers, drawn with IdentifierListRendererAcc, whose help text and
 * titled border both use the Profiles resource string.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.common.IdentifierListPanel;

import javax.swing.border.TitledBorder;

class JobtypesTablePanel extends IdentifierListPanel {
	JobtypesTablePanel(JobtypesTableModel model) {
		super(model, new IdentifierListRendererAcc());

		getTable().setHelp(AdminToolAcc.m_resAcc.getString("Profiles"));
		this.setBorder(new TitledBorder(AdminToolAcc.m_resAcc.getString("Profiles")));
	}
}
