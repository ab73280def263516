/*
 * Runs experiments through the default processor, selecting the analysis pipeline registered under
 * the name "mcAnalysisPipeline".
 */
package com.nortaro.sds.experiment.meltingcurve;

import com.nortaro.sds.platform.experiment.DefaultExperimentProcessor;

public class MCExperimentProcessor extends DefaultExperimentProcessor {

    protected String getAnalysisPipelineName() {
        return "mcAnalysisPipeline";
    }

}
