package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.experiment.ExperimentType;

/**
 * Manages experiment type registration. Experiment types are selected during creating new experiment or import template.
 *
 */
public interface IExperimentTypeManager {
	/** Spring bean name used by <code>IExperimentTypeManager</code> */
	String BEAN_NAME = "experimentTypeManager";

	/**
	 * Gets an experiment builder for the specified experiment type. Returns null if the experiment builder for the specified experiment type doesn't
	 * exist.
	 *
	 * @param experimentTypeId experiment type Id, the experiment type id is a constant defined in <code>ExperimentType</code> class.
	 * @return the experiment builder object
	 */
	IExperimentBuilder getExperimentBuilder(String experimentTypeId);

	/**
	 * Get all scanner experiment type factories.
	 *
	 * @return an array of IExperimentBuilder objects enlisted with <code>IExperimentTypeManager</code>.
	 */
	IExperimentBuilder[] getRegisteredExperimentBuilders();

	/**
	 * Get all scanner experiment types.
	 *
	 * @return an array of ExperimentType objects registered with <code>IExperimentTypeManager</code>.
	 */
	ExperimentType[] getRegisteredExperimentTypes();

}
