package com.nortaro.sds.platform.persistence.fs;

import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.persistence.IApplicationContextProvider;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import org.springframework.context.ApplicationContext;

/**
 * <p>The default application context provider returns the default/global Spring application context.
 *
 */
public class DefaultApplicationContextProvider implements IApplicationContextProvider {

	/**
	 * Returns the default Spring application context.
	 *
	 * @return the default Spring application context.
	 */
	public ApplicationContext getApplicationContext() {
		return SDSApplicationContextFactory.buildContext();
	}

	/**
	 * Returns the associated experiment processor
	 * @param type experiment type
	 * @return the associated experiment processor
	 */
	public IExperimentProcessor getExperimentProcessor(ExperimentType type) {
		IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager"); //$NON-NLS-1$
		return man.getExperimentBuilder(type.getID()).getExperimentProcessor();
	}
}
