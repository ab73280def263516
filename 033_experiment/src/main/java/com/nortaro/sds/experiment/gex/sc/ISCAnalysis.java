/*
 * Contract for an analysis that takes a session and plate and returns a session.
 */
package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.platform.plate.IPlate;

public interface ISCAnalysis {
	GExAnalysisSession analyze(GExAnalysisSession session, IPlate plate);
}
