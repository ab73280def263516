/*
 * Gives subclass toolsets one realtime plot provider through a lookup keyed by requested type.
 * Subclasses only add their domain type.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.platform.experiment.service.AbstractExperimentDomainToolset;
import com.nortaro.sds.platform.experimentworkflow.IRealtimePlotProvider;

public abstract class AbstractGExDomainToolset extends AbstractExperimentDomainToolset {

	/**
	 * Created once per toolset and returned on every matching lookup, so all callers of one
	 * toolset share it.
	 */
	private IRealtimePlotProvider mRealtimePlotProvider = new GExRealtimePlotProvider();

	/**
	 * Matches by class identity, so any other class, including a subtype, yields null, in step
	 * with hasAdaptor.
	 */
	public Object getAdaptor(final Class pType) {
		Object result = null;
		if (pType == IRealtimePlotProvider.class) {
			result = mRealtimePlotProvider;
		}
		return result;
	}

	public boolean hasAdaptor(final Class pType) {
		return pType == IRealtimePlotProvider.class;
	}

}
