/*
 * Genotyping analysis panel that supplies a GtAnalysisWorkspacePanel for its experiment and
 * enables itself after the base initialization.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPanel;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;

public class GtAnalysisPanel extends AnalysisPanel {

	public GtAnalysisPanel(IExperiment experiment) {
		super(experiment);
	}

	@Override
	public AnalysisWorkspacePanel createAnalysisWorkspacePanel() {
		return new GtAnalysisWorkspacePanel( getExperiment() );
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Runs after super.initialize() so the enabled state set here is the final one.
		setEnabled(true);
	}
}
