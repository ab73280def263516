/*
 * Opens the plus/minus analysis settings by overriding the dialog hook of the shared settings
 * action.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;

import javax.swing.JDialog;

public class PMAnalysisSettingsAction extends ShowAnalysisSettingsAction {

    public PMAnalysisSettingsAction() {
        super();
    }

    /**
     * Template method.
     *
     * @return the analysis settings dialog to use
     */
    public JDialog createAnalysisSettingsDialog() {
        // Builds a new dialog for the current experiment on each call.
        return new PMAnalysisSettingsDialogue(getExperiment());
    }
}
