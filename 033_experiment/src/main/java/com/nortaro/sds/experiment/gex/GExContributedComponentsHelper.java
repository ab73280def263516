/*
 * Looks up the experiment contributor registered under MELTCURVE_FEATURE_ID and forwards one
 * request to it, for callers that need melt-curve pieces in a gene expression experiment. Each
 * static method builds the application context, fetches the "experimentContributorManager" bean
 * and asks it for that contributor, so nothing is kept between calls. When no contributor is
 * registered, the getters return null and the register method does nothing.
 */
package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import javax.swing.JComponent;

public class GExContributedComponentsHelper
{
    /**
     * Feature ID passed to getExperimentContributor here and in GExExperimentProcessor; changing
     * it changes which contributor both classes reach.
     */
    public final static String MELTCURVE_FEATURE_ID = "MC";
    
    public static JComponent getMCContributedComponent(IExperiment _exp, GridSelectionModel _gridSelModel,
        ExperimentWorkflowStep _step)
    {
        JComponent result = null;
        
        IExperimentContributorManager mgr = 
            (IExperimentContributorManager) SDSApplicationContextFactory.buildContext().getBean(
                "experimentContributorManager");
        
        IExperimentContributor contributor = mgr.getExperimentContributor(MELTCURVE_FEATURE_ID);
        if(contributor != null)
        {
            JComponent[] components = contributor.getExperimentComponents(_exp, _gridSelModel, _step);
            // An empty component array leaves the result null, the same as having no contributor.
            if(components.length > 0)
            {
                // Only the first contributed component is returned; any further ones are dropped.
                result = components[0];
            }
        }
        
        return result;
    }
    
    /**
     * Same lookup as the three-argument overload, but forwards _isShowingControls to the
     * contributor's four-argument getExperimentComponents.
     */
    public static JComponent getMCContributedComponent(IExperiment _exp, GridSelectionModel _gridSelModel,
        ExperimentWorkflowStep _step, boolean _isShowingControls)
    {
        JComponent result = null;
        
        IExperimentContributorManager mgr = 
            (IExperimentContributorManager) SDSApplicationContextFactory.buildContext().getBean(
                "experimentContributorManager");
        
        IExperimentContributor contributor = mgr.getExperimentContributor(MELTCURVE_FEATURE_ID);
        if(contributor != null)
        {
            JComponent[] components = contributor.getExperimentComponents(
                _exp, _gridSelModel, _step, _isShowingControls);
            if(components.length > 0)
            {
                result = components[0];
            }
        }
        
        return result;
    }

    public static IWellResultProvider getMCWellResultProvider(IExperiment _exp)
    {
        IWellResultProvider result = null;
        
        IExperimentContributorManager mgr = 
            (IExperimentContributorManager) SDSApplicationContextFactory.buildContext().getBean(
                "experimentContributorManager");
        
        IExperimentContributor contributor = mgr.getExperimentContributor(MELTCURVE_FEATURE_ID);
        if(contributor != null)
        {
            // Whatever the contributor returns is passed back as is, so null can come from a
            // missing contributor or from the contributor itself.
            result = contributor.getWellResultProvider(_exp);
        }
        
        return result;
    }

    public static void registerExperimentForMCContributor(IExperiment _exp, boolean syncrhonizeImmediately)
    {
        IExperimentContributorManager mgr = 
            (IExperimentContributorManager) SDSApplicationContextFactory.buildContext().getBean(
                "experimentContributorManager");
        
        IExperimentContributor contributor = mgr.getExperimentContributor(MELTCURVE_FEATURE_ID);
        if(contributor != null)
        {
            // The syncrhonizeImmediately flag reaches the contributor unchanged; how it is acted
            // on is up to the contributor.
            contributor.registerExperimentForUpdate(_exp, syncrhonizeImmediately);
        }
    }

}
