package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Represents an analysis that takes a AnalysisSession, computes algorithmic metrics such
 * as replicate group average, stddev, and set them all back in the session.
 */
public interface ICtBasedMetricsAnalysis {
	/**
	 * Analyzes a GExAnalysisSession adds algorithmic metrics into the session.
	 * @param session the GEx analysis session
	 * @param experiment the related experiment.
	 */
	public void analyze(GExAnalysisSession session, IExperiment experiment);
}
