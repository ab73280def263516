/*
 * Runs the inherited ddCt processing but names the RSC analysis pipeline instead.
 */
package com.nortaro.sds.experiment.gex.rsc;

import com.nortaro.sds.experiment.gex.ddct.DDCtExperimentProcessor;

public class RSCExperimentProcessor extends DDCtExperimentProcessor
{
    @Override
    protected String getAnalysisPipelineName()
    {
        return "rscAnalysisPipeline";
    }
}
