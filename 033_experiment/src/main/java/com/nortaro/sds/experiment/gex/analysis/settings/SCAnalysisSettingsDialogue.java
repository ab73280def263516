/*
 * Settings dialogue without the comparative Ct tab; on revert to defaults it takes the analysis
 * protocol of a freshly built SC experiment as the new unsaved protocol.
 */
package com.nortaro.sds.experiment.gex.analysis.settings;

import com.nortaro.sds.experiment.gex.application.SCExperimentBuilder;
import com.nortaro.sds.platform.experiment.IExperiment;

public class SCAnalysisSettingsDialogue extends GExAnalysisSettingsDialogue
{
    public SCAnalysisSettingsDialogue(IExperiment experiment)
    {
        super(experiment, false);
        this.initialize();
    }

    protected void revertUnsavedAnalysisProtocol()
    {
        mUnsavedAnalysisProtocol = new SCExperimentBuilder().newExperiment().getAnalysisProtocol();
    }
}
