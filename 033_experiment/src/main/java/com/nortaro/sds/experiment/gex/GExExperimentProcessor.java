/*
 * Extends the default experiment processor so that its appendable analysis commands come from the
 * melt-curve contributor, found through the same manager bean and feature ID as
 * GExContributedComponentsHelper. The commands are fetched on the first call and kept in
 * mAnalysisCommands; with no contributor, the inherited EMPTY_COMMANDS array is cached instead.
 */
package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.platform.experiment.DefaultExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import org.apache.commons.chain.Command;

public abstract class GExExperimentProcessor extends DefaultExperimentProcessor
{
    private Command[] mAnalysisCommands;
    
    public Command[] getAppendableAnalysisCommands()
    {
        // If the contributor itself returns null, the field stays null and the lookup runs again
        // on the next call.
        if(mAnalysisCommands == null)
        {
            IExperimentContributorManager mgr = 
                (IExperimentContributorManager) SDSApplicationContextFactory.buildContext().getBean(
                    "experimentContributorManager");

            IExperimentContributor contributor = mgr.getExperimentContributor(
                GExContributedComponentsHelper.MELTCURVE_FEATURE_ID);
            
            if(contributor != null)
            {
                mAnalysisCommands = contributor.getAppendableAnalysisCommands();
            }
            else
            {
                mAnalysisCommands = EMPTY_COMMANDS;
            }
        }
        return mAnalysisCommands;
    }
}
