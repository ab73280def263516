/*
 * Exposes a Spring ApplicationContext and the IExperimentProcessor for a given ExperimentType.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;

import org.springframework.context.ApplicationContext;

public interface IApplicationContextProvider {

    ApplicationContext getApplicationContext();

    IExperimentProcessor getExperimentProcessor(ExperimentType type);
}
