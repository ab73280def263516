/*
 * Melting-curve analysis panel: after the base setup it turns on the edit-settings action and the
 * Analyze button, and it builds its workspace as an MCAnalysisWorkspacePanel for the same
 * experiment, keeping a reference to it.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPanel;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;

public class MCAnalysisPanel extends AnalysisPanel {

	private static final long serialVersionUID = -7309913055711515299L;

	private MCAnalysisWorkspacePanel mcAnalysisWorkspacePanel;
	
	public MCAnalysisPanel(IExperiment experiment) {
		super(experiment);
	}
	
	@Override
	protected void initialize(){
		super.initialize();
		// Runs after super.initialize() so these two settings sit on top of whatever the base
		// setup left.
		this.getEditAnalysisSettingsActionCommand().setEnabled(true);
		this.getAnalyzeButton().setEnabled(true);
	}
	
	public AnalysisWorkspacePanel createAnalysisWorkspacePanel() {

		// Each call builds a new panel and replaces the stored reference.
		mcAnalysisWorkspacePanel = new MCAnalysisWorkspacePanel(this.getExperiment());
		return mcAnalysisWorkspacePanel; 
	}
	
}
