/*
 * Export data whose content is the experiment given to setExperiment; getContent returns null
 * until one is set.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.experiment.IExperiment;

public class ExperimentData extends AbstractExportData {

	private IExperiment experiment; 
	
	@Override
	public Object getContent() {
		return this.experiment;
	}

	public void setExperiment(IExperiment exp) {
		this.experiment = exp;		
	}

	
}
