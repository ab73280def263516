/*
 * Specializes the default experiment processor for genotyping experiments. Before handing analysis
 * to the superclass, it clears the experiment's final-analysis flag when multicomponent data or
 * its TC stage flags are missing. It also names its own pipeline and lazily fetches extra analysis
 * commands from the real-time contributor, caching them per processor.
 */
package com.nortaro.sds.experiment.genotyping;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.DefaultExperimentProcessor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;

public class GTExperimentProcessor extends DefaultExperimentProcessor {
    /**
     * Cached command array; null means the contributor has not been consulted yet.
     */
    private Command[] mAnalysisCommands;

    public GTExperimentProcessor() {
    }

    public Command[] getAppendableAnalysisCommands() {
        // The lookup happens once per processor instance, and later calls return the cached array
        // without consulting the manager again.
        if (mAnalysisCommands == null) {

            // look up the experiment contributor manager from the application context
            IExperimentContributorManager mgr = (IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
                    .getBean("experimentContributorManager");

            IExperimentContributor contributor = mgr.getExperimentContributor(GTContributedComponentsHelper.REALTIME_FEATURE_ID);
            if (contributor != null) {
                mAnalysisCommands = contributor.getAppendableAnalysisCommands();
            } else {
                // Caching the empty array rather than leaving null keeps the lookup from being
                // repeated on every call.
                mAnalysisCommands = EMPTY_COMMANDS;
            }
        }
        return mAnalysisCommands;
    }

    @Override
    public Map analyze(IExperiment experiment, List rawDatas, boolean bRealTimeMonitoring) {
        MulticomponentData mcData = experiment.getMulticomponentData();

        if (mcData != null) {
            // The flag is left as it was only when both the data and its stage flags exist; it is
            // never set to true here.
            if (mcData.getTCStageFlags()==null) {
                experiment.setFinalAnalysisCompleted(false);
            }
        }
        else {
            experiment.setFinalAnalysisCompleted(false);
        }

        // The flag is adjusted before delegating, and the superclass result is returned unchanged.
        return super.analyze(experiment, rawDatas, bRealTimeMonitoring);
    }

    protected String getAnalysisPipelineName() {
        // Replaces the superclass pipeline name with the genotyping one.
        return "gtAnalysisPipeline";
    }

}
