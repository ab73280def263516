/*
 * Extends the plate data provider with per-well call codes looked up in the experiment's "GT"
 * analysis session.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;

public class GTAnalysisPlateDataProvider extends GTPlateDataProvider
{

	/**
	 * Returned when no call code is available; Integer.MIN_VALUE lies far outside the codes in
	 * ADClassification, so it cannot be mistaken for one.
	 */
	public static final int INVALID_ANALYSIS_SESSION = Integer.MIN_VALUE;

	private IExperiment experiment;
	
	
	public GTAnalysisPlateDataProvider(IExperiment experiment)
	{
		super(experiment.getPlate());
		this.experiment = experiment;
	}

	public int getCall(int row, int col, String markerName)
	{
		// The session is fetched on every call, so one added after construction is picked up. A
		// missing session and a missing result for this well and marker both return
		// INVALID_ANALYSIS_SESSION.
		GTAnalysisSession session = (GTAnalysisSession) experiment.getAnalysisSession("GT");
		if(session != null)
		{
			IWell well = experiment.getPlate().getWell(row, col);
			
			GTResult result = session.getResult(well.getIndex(), markerName);
			
			if(result != null)
				return result.getCall();
		}
		
		return INVALID_ANALYSIS_SESSION;
	}


}
