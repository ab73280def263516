/*
 * Runs standard curve experiments through the GEx processor, selecting the analysis pipeline by
 * its fixed name.
 */
package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.GExExperimentProcessor;

/**
 * GEx Quantation Standard Curve Experiment Processor
 */
public class SCExperimentProcessor extends GExExperimentProcessor
{
    public static final String ANALYSIS_PIPELINE_NAME = "scAnalysisPipeline";
    
    protected String getAnalysisPipelineName()
    {
        return ANALYSIS_PIPELINE_NAME;
    }
}
