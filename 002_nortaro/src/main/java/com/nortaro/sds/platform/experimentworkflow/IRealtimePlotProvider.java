package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;

/** Provides the real time plot panel for an experiment.
 */
public interface IRealtimePlotProvider {
	ExperimentComponent getRealtimePlot(IExperiment experiment);
}
