/*
 * Looks up the experiment contributor registered under the "RT" feature id and uses it either to
 * get a Swing component for an experiment workflow step or to register an experiment for updates.
 * Every method fetches the contributor manager bean named "experimentContributorManager" from the
 * context built by SDSApplicationContextFactory. When no RT contributor exists, each method does
 * nothing or returns null, so callers must handle a missing feature.
 */
package com.nortaro.sds.experiment.plusminus;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import javax.swing.JComponent;

/*
 * Gives access to the components contributed by the real-time ("RT") experiment contributor.
 */
public class PMContributedComponentsHelper {
	
	/**
	 * Key passed to the contributor manager; all three methods look up the contributor with it.
	 */
	public static final String REALTIME_FEATURE_ID = "RT";
	
	/**
	 * Returns the first component the RT contributor supplies for this experiment, selection model
	 * and step, or null when there is no contributor or it returns an empty array.
	 */
	public static JComponent getRTContributedComponent(
			IExperiment experiment,
			GridSelectionModel gridSelectionModel,
			ExperimentWorkflowStep stepWrapper) {

		JComponent result = null;

		IExperimentContributorManager contributorManager =
				(IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
						.getBean("experimentContributorManager");
		IExperimentContributor rtContributor =
				contributorManager.getExperimentContributor(REALTIME_FEATURE_ID);
		
		if (rtContributor != null) {
			
			// Only the first contributed component is used.
			JComponent[] components = rtContributor.
					getExperimentComponents(experiment, gridSelectionModel, stepWrapper);
			if (components.length > 0) {
				result = components[0];
			}
		}
		return result;
	}
	
	/**
	 * Same lookup as the three-argument overload, but forwards isShowUserControls to the
	 * contributor's four-argument getExperimentComponents.
	 */
	public static JComponent getRTContributedComponent(
			IExperiment experiment,
			GridSelectionModel gridSelectionModel,
			ExperimentWorkflowStep stepWrapper, 
			boolean isShowUserControls) {

		JComponent result = null;

		IExperimentContributorManager contributorManager =
				(IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
						.getBean("experimentContributorManager");
		IExperimentContributor rtContributor =
				contributorManager.getExperimentContributor(REALTIME_FEATURE_ID);
		
		if (rtContributor != null) {
			
			// Only the first contributed component is used.
			JComponent[] components = rtContributor.
					getExperimentComponents(experiment, gridSelectionModel, stepWrapper, isShowUserControls);
			if (components.length > 0) {
				result = components[0];
			}
		}
		return result;
	}
	
	public static void registerExperimentForRTContributor(
			IExperiment experiment, boolean syncrhonizeImmediately) {
		IExperimentContributorManager contributorManager =
				(IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
						.getBean("experimentContributorManager");
		IExperimentContributor rtContributor =
				contributorManager.getExperimentContributor(REALTIME_FEATURE_ID);
		// Without an RT contributor the experiment is not registered and no error is raised.
		if (rtContributor != null) {
			rtContributor.registerExperimentForUpdate(experiment, syncrhonizeImmediately);
		}
		
	}

}
