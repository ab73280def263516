/*
 * Prepares a plus/minus experiment for the inherited analysis run. analyze first marks the final
 * analysis as not completed when the experiment has no multicomponent data, or when that data has
 * no TC stage flags. It then attaches the unknown-flag filter to each analysis flag of the
 * protocol, and only after that delegates to the default processor. The default processor gets the
 * pipeline to use through getAnalysisPipelineName.
 */
package com.nortaro.sds.experiment.plusminus.service;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.UnknownFlagFilter;
import com.nortaro.sds.platform.experiment.DefaultExperimentProcessor;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.log4j.Logger;

/** PMExperiment-Specific Implementation of IExperimentProcessor.
 */
public class PMExperimentProcessor extends DefaultExperimentProcessor
{
    private static final Logger LOGGER = Logger.getLogger(PMExperimentProcessor.class);

    private Command[] mAnalysisCommands;

    public Map analyze(IExperiment experiment, List rawDatas, final boolean bRealTimeMonitoring)
    {
        MulticomponentData mcData =  experiment.getMulticomponentData();
        if(mcData != null)
        {
            // Without TC stage flags the final analysis is not considered complete.
            if(mcData.getTCStageFlags() == null)
            {
                experiment.setFinalAnalysisCompleted(false);
            }
        }
        else
        {
            experiment.setFinalAnalysisCompleted(false);
        }

        // Filters are attached before super.analyze, so the flags already carry them when the
        // pipeline runs.
        addTaskBasedFlagFilter(experiment);

        return super.analyze(experiment, rawDatas, bRealTimeMonitoring);
    }

    /**
     * Adds an {@link UnknownFlagFilter} to any {@link IAnalysisFlag}
     * currently on the experiment.
     */
    private void addTaskBasedFlagFilter(IExperiment experiment)
    {
        for(IAnalysisFlag flag : experiment.getAnalysisProtocol().getAnalysisFlags())
        {
            flag.addTaskedBasedFilter(UnknownFlagFilter.INSTANCE);
        }
    }

    /**
     * Overridden hook that supplies the pipeline name for this experiment type.
     */
    protected String getAnalysisPipelineName()
    {
        return "pmAnalysisPipeline";
    }
}
