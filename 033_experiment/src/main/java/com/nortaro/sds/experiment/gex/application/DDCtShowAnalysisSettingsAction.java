/*
 * Opens a new DDCt analysis settings dialog for the action's current experiment each time it is
 * created.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.analysis.settings.DDCtAnalysisSettingsDialogue;

import javax.swing.JDialog;

public class DDCtShowAnalysisSettingsAction extends GEXShowAnalysisSettingsAction {
	
	public JDialog createAnalysisSettingsDialog(){
		return new DDCtAnalysisSettingsDialogue(getExperiment());
	}
}
