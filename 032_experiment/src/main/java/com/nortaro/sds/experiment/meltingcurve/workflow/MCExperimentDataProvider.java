/*
 * Extends the plate data provider with getTm, which returns the formatted Tm text for a well, or
 * null when no analysis session is registered under "MC", the well has no result, or the result's
 * Tm array is empty. The well is located by row and column, and its plate index is used to fetch
 * the result.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;

public class MCExperimentDataProvider extends ExperimentDataProvider
{
    public MCExperimentDataProvider( IExperiment experiment )
    {
        super( experiment );
    }

    public String getTm(int row, int col){
        String value = null;
        
        MCAnalysisSession mcSession = (MCAnalysisSession) getExperiment().getAnalysisSession("MC");
        
        if( mcSession != null ) {
        	IWell well = getExperiment().getPlate().getWell(row, col);
        	
	    	MCAnalysisResult result = mcSession.getResult(well.getIndex());
	    	
	    	// Only the first Tm entry is shown, even when the result holds several.
	    	if(result != null && result.getTm().length > 0)
	    	    value = NUMBER_FORMAT.format(result.getTm()[0]);
        }
        
        return value;
    }
}
