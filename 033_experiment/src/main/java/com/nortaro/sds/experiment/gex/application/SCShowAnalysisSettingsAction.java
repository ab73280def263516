/*
 * Builds the SC analysis settings dialog for the experiment returned by the inherited
 * getExperiment.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.analysis.settings.SCAnalysisSettingsDialogue;

import javax.swing.JDialog;

public class SCShowAnalysisSettingsAction extends GEXShowAnalysisSettingsAction
{
    public JDialog createAnalysisSettingsDialog()
    {
        return new SCAnalysisSettingsDialogue(getExperiment());
    }
}
