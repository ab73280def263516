/*
 * Contract for a DDCt analysis that takes a GEx analysis session, DDCt settings and a plate, and
 * returns a DDCt analysis session.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.plate.IPlate;

public interface IDDCtAnalysis 
{
    public abstract DDCtAnalysisSession analyze(GExAnalysisSession gexAnalysis, IDDCtAnalysisSettings settings, IPlate plate);
}
