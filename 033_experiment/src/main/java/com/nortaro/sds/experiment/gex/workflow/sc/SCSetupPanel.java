/*
 * Setup panel that keeps all of GEXSetupPanel's behaviour and only substitutes an
 * SCSetupWorkspacePanel, built on the same experiment, as its workspace.
 */
package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXSetupPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;

public class SCSetupPanel extends GEXSetupPanel
{
	private static final long serialVersionUID = 5564322624801232808L;

	public SCSetupPanel(IExperiment experiment)
	{
		super(experiment);
	}
	
    protected SetupWorkspacePanel createSetupWorkspacePanel()
    {
        return new SCSetupWorkspacePanel(getExperiment());
    }
}
