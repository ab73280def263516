/*
 * Setup panel for this workflow: it keeps all of the GEx setup panel and only replaces its
 * workspace with RSCSetupWorkspacePanel for the same experiment.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;

/**
 * A RSC setup panel
 */
public class RSCSetupPanel extends GEXSetupPanel {
	
	private static final long serialVersionUID = -4677996328486521210L;

	public RSCSetupPanel( IExperiment experiment ) {
        super( experiment );
    }
	

	@Override
	protected SetupWorkspacePanel createSetupWorkspacePanel() {
		return new RSCSetupWorkspacePanel( getExperiment() );
	}
}
