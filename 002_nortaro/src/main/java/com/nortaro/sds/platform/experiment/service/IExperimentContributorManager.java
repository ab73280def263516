package com.nortaro.sds.platform.experiment.service;

/**
 * The manager of experiment contributor which plays as spring IoC.
 *
 */
public interface IExperimentContributorManager {

	/** Spring IoC assigned bean name constant */
	final String BEAN_NAME = "experimentContributorManager";

	/**
	 * Looks up the contributor by the ID its getFeatureID returns.
	 */
	IExperimentContributor getExperimentContributor(String featureId);
}
