/*
 * Checks whether an experiment is supported and signals rejection by throwing
 * UnsupportedExperimentException.
 */
package com.nortaro.sds.platform.experiment;

public interface IExperimentSupportValidator
	{
	final String BEAN_NAME = "experimentsupportvalidator";

	void validate(IExperiment experiment) throws UnsupportedExperimentException;

	}
