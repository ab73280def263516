/*
 * Settings dialogue that shows the comparative Ct tab and, on revert to defaults, takes the
 * analysis protocol of a freshly built DDCt experiment as the new unsaved protocol.
 */
package com.nortaro.sds.experiment.gex.analysis.settings;

import com.nortaro.sds.experiment.gex.application.DDCtExperimentBuilder;
import com.nortaro.sds.platform.experiment.IExperiment;

public class DDCtAnalysisSettingsDialogue extends GExAnalysisSettingsDialogue
{
    public DDCtAnalysisSettingsDialogue(IExperiment experiment)
    {
        super(experiment, true);
        this.initialize();
    }

    protected void revertUnsavedAnalysisProtocol()
    {
        mUnsavedAnalysisProtocol = new DDCtExperimentBuilder().newExperiment().getAnalysisProtocol();
    }
}
