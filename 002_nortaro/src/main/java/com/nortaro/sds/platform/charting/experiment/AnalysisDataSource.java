/*
 * An experiment data source that also rebuilds when the experiment's analysis session map changes.
 * Subclasses supply only the dataset.
 */
package com.nortaro.sds.platform.charting.experiment;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;

import org.jfree.data.xy.XYSeriesCollection;

public abstract class AnalysisDataSource extends ExperimentDataSource {

	public AnalysisDataSource(IExperiment experiment) {
		super(experiment);
		// This uses the same shared listener as the superclass, so the change goes to
		// experimentPropertyChanged.
		if (experiment != null) {
			IEventSource es = (IEventSource) experiment;
			es.addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, getPropertyChangeListener());
		}
	}

	@Override
	protected abstract XYSeriesCollection createDataset();

}
