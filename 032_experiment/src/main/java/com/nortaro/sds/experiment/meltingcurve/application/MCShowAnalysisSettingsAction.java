/*
 * Menu action for melt-curve experiments that opens MCAnalysisSettingsDialog for the experiment
 * returned by getExperiment.
 */
package com.nortaro.sds.experiment.meltingcurve.application;

import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;

import javax.swing.JDialog;

/**
 * Presents ShowAnalysisSettings settings dialog.
 */
public class MCShowAnalysisSettingsAction extends ShowAnalysisSettingsAction
{
    public static final String ID = "analysisSettings";

    @Override
    public JDialog createAnalysisSettingsDialog()
    {
        // A new dialog is built on each call.
        return new MCAnalysisSettingsDialog(getExperiment());
    }
}
