/*
 * Settings dialogue that shows the comparative Ct tab and, on revert to defaults, takes the
 * analysis protocol of a freshly built RSC experiment as the new unsaved protocol.
 */
package com.nortaro.sds.experiment.gex.analysis.settings;

import com.nortaro.sds.experiment.gex.application.RSCExperimentBuilder;
import com.nortaro.sds.platform.experiment.IExperiment;

public class RSCAnalysisSettingsDialogue extends GExAnalysisSettingsDialogue
{
    public RSCAnalysisSettingsDialogue(IExperiment experiment)
    {
        super(experiment, true);
        this.initialize();
    }

    protected void revertUnsavedAnalysisProtocol()
    {
        mUnsavedAnalysisProtocol = new RSCExperimentBuilder().newExperiment().getAnalysisProtocol();
    }
}
