/*
 * Reuses the GEXSetupPanel setup panel for DDCt experiments and overrides only the workspace
 * factory, so the setup workspace is a DDCtSetupWorkspacePanel built for the same experiment.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;

public class DDCtSetupPanel extends GEXSetupPanel {
	private static final long serialVersionUID = 7411952294452444503L;
	
	public DDCtSetupPanel(IExperiment experiment) {
		super(experiment);
	}
	
	@Override
	protected SetupWorkspacePanel createSetupWorkspacePanel() {
		return new DDCtSetupWorkspacePanel(getExperiment());
	}
	
}
