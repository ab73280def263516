/*
 * Declares lookups of pre-start-run validators, either all registered ones or those chosen by a
 * set of validator ids.
 */
package com.nortaro.sds.platform.experiment.service;

import java.util.List;
import java.util.Set;

public interface IExperimentValidatorManager {
	String BEAN_NAME = "IExperimentValidatorManager";

	List<ExperimentUsecaseController.IPreStartRunValidator> getRegisteredValidates(Set<String> runningValidatorsId);

	List<ExperimentUsecaseController.IPreStartRunValidator> getAllRegisteredValidates();
}
