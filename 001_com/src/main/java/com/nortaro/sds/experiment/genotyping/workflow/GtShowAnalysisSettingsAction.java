/*
 * Supplies the genotyping analysis settings dialog, built for the action's current experiment, to
 * the shared show-settings action.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.experiment.genotyping.analysis.settings.GtAnalysisSettingsDialogue;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;

import javax.swing.JDialog;

public class GtShowAnalysisSettingsAction extends ShowAnalysisSettingsAction{

	public static final String ID = "analysisSettings";
	
	@Override
	public JDialog createAnalysisSettingsDialog() {
		return new GtAnalysisSettingsDialogue( getExperiment() );
	}

}
