/*
 * Supplies a Spring application context loaded from eds-reader-beans.xml on the classpath.
 */
package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.persistence.IApplicationContextProvider;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StandaloneApplicationContextProvider implements IApplicationContextProvider {
	/**
	 * Built once when the provider is constructed, so every call returns the same context; a
	 * missing or invalid file makes construction throw.
	 */
	private ApplicationContext mApplicationContext = new ClassPathXmlApplicationContext("eds-reader-beans.xml");
	public ApplicationContext getApplicationContext() {
		return mApplicationContext;
	}
	public IExperimentProcessor getExperimentProcessor(ExperimentType type) {
		return null;
	}

}
