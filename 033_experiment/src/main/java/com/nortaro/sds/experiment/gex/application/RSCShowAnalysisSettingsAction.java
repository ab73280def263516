/*
 * Builds the RSC analysis settings dialog for the experiment returned by the inherited
 * getExperiment.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.analysis.settings.RSCAnalysisSettingsDialogue;

import javax.swing.JDialog;

public class RSCShowAnalysisSettingsAction extends GEXShowAnalysisSettingsAction
{

    public JDialog createAnalysisSettingsDialog()
    {
        return new RSCAnalysisSettingsDialogue(getExperiment());
    }

}
