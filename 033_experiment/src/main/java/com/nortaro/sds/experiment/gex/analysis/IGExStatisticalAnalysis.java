package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Represents an analysis that takes a AnalysisSession and returns another analysisSession.
 */
public interface IGExStatisticalAnalysis {
	/**
	 * 
	 * @param session a GExAnalysisSession
	 * @param experiment the related experiment.
	 * @return the GexAnalysisSession with results filled in.
	 */
	public GExAnalysisSession analyze(GExAnalysisSession session, IExperiment experiment);
}
