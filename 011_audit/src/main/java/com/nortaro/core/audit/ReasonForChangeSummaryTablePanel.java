/*
 * Table panel that passes its summary model straight to JTablePanelBase and adds nothing else.
 */
package com.nortaro.core.audit;

import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

class ReasonForChangeSummaryTablePanel extends JTablePanelBase 
{
	ReasonForChangeSummaryTablePanel(ReasonForChangeSummaryTableModel model) {
		super (model);
	}
}
