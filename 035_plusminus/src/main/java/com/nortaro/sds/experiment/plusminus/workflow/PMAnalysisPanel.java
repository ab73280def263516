/*
 * Specialises the platform analysis panel so that its workspace is a PMAnalysisWorkspacePanel
 * built for the same experiment given to the constructor.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPanel;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;

public class PMAnalysisPanel extends AnalysisPanel {

	private static final long serialVersionUID = -8304452567778965463L;

	public PMAnalysisPanel(IExperiment experiment) {
		super(experiment);

	}

	public AnalysisWorkspacePanel createAnalysisWorkspacePanel() {
		return new PMAnalysisWorkspacePanel(getExperiment());
	}
}
