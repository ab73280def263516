/*
 * Gives genotyping code access to the experiment contributor registered under the real-time
 * feature id. Each call builds the application context through SDSApplicationContextFactory,
 * fetches the experimentContributorManager bean and asks it for that contributor; when none is
 * registered, both helpers do nothing. One helper returns the first UI component the contributor
 * offers for an experiment, grid selection and workflow step, and the other registers an
 * experiment with it for updates.
 */
package com.nortaro.sds.experiment.genotyping;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import javax.swing.JComponent;

public class GTContributedComponentsHelper {
    /**
     * Key under which the real-time contributor is looked up; GTExperimentProcessor uses the same
     * key.
     */
    public static final String REALTIME_FEATURE_ID = "RT";

    public static JComponent getRTContributedComponent(IExperiment experiment, GridSelectionModel model,
            ExperimentWorkflowStep step) {
        JComponent result = null;

        // look up the experiment contributor manager from the application context
        IExperimentContributorManager mgr = (IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
                .getBean("experimentContributorManager");
        IExperimentContributor contributor = mgr.getExperimentContributor(REALTIME_FEATURE_ID);
        if (contributor != null) {
            JComponent[] components = contributor.getExperimentComponents(experiment, model, step);
            // Only the first component is used; an empty array, like a missing contributor, yields
            // null.
            if (components.length > 0) {
                result = components[0];
            }
        }

        return result;
    }

    public static void registerExperimentForRTContributor(IExperiment experiment, boolean syncrhonizeImmediately) {
        IExperimentContributorManager mgr = (IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
                .getBean("experimentContributorManager");
        IExperimentContributor contributor = mgr.getExperimentContributor(REALTIME_FEATURE_ID);
        if (contributor != null) {
            // The flag is passed through unchanged; what immediate synchronization does is up to
            // the contributor.
            contributor.registerExperimentForUpdate(experiment, syncrhonizeImmediately);
        }
    }
}
