package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Interface for classes doing Rn based analysis operations.
 * This will allow flags to pull their data generated from Rn based analysis.
 *
 */
public interface IRnBasedMetricsAnalysis {
	/**
	 * Flags read results from the metrics map under IRnBasedMetricsAnalysis.class as a
	 * MetricsMapWithWellList, so results must be stored under that key.
	 */
	public void analyze(MulticomponentData multicomponentData, IExperiment experiment, boolean doFullBaseline);
}
