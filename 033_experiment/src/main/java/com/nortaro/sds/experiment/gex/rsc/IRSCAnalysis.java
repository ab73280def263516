/*
 * Declares the one operation that turns a gene expression session, delta delta Ct settings and a
 * plate into a delta delta Ct analysis session.
 */
package com.nortaro.sds.experiment.gex.rsc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.plate.IPlate;

public interface IRSCAnalysis {
    public DDCtAnalysisSession analyze(GExAnalysisSession gexSession, IDDCtAnalysisSettings ddctAnalysisSettings,
                                       IPlate plate);
}
