/*
 * Wraps one well and marker task, and optionally a genotype result, as one row of report data,
 * with each getter reading from the well, the marker task, the result or the allele. The getters
 * that read the result check for a missing one first and return null for text or NaN for numbers,
 * so a row without a result can still be filled in.
 */
package com.nortaro.sds.experiment.genotyping.report;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.GTAnalysisPlateTableConstants;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

public class GTExperimentReportBean_ResultsDetail  {

	private IWell mWell;
	private MarkerTask mMarkerTask;
	private IAllele  mAllele;
	private GTResult mResult;
	
	
	/**
	 * result may be null; every result-based getter below tests for that before using it.
	 */
	public GTExperimentReportBean_ResultsDetail(IWell well, MarkerTask markerTask, GTResult result) {
		mWell = well;
		mMarkerTask = markerTask;
		mResult = result;
	}
	
	/**
	 * Builds a row with no result, so getMethod and getCall give null and the numeric getters give
	 * NaN.
	 */
	public GTExperimentReportBean_ResultsDetail(IWell well, MarkerTask markerTask)
	{
		this(well, markerTask, null);
	}
	
	public IWell getWell() {
		return mWell;
	}

	public ISample getSample() {
		return mWell.getSample();
	}

	public IMarker getMarker() {
		return mMarkerTask.getMarker();
	}

	public String getTask() {
		return mMarkerTask.getTask();
	}
	
	public String getMethod() {
		
		String sMethod = null;
		if(mResult == null)
		{
			// sMethod is still null here, so a row without a result has no method text.
			return sMethod;
		}
		if (mResult.isAutoCall()){
			sMethod = GTAnalysisPlateTableConstants.AUTO_CALL;
		} else {
			sMethod = GTAnalysisPlateTableConstants.MANUAL_CALL;
		}
		return sMethod;
	}

	public String getCall() {
		if(mResult == null)
		{
			return null;
		}
		// The short call text depends on both the call and the result's own marker.
		return ADClassification.getADClassificationShortString(mResult.getCall(),mResult.getMarker());
	}
	
	public IAllele getAllele() {
		return mAllele;
	}
	
	public String getDyeNames() {
		return mAllele.getDyeNames();
	}
		
	public Float getRn() {
		if(mResult == null)
		{
			// Float.NaN is boxed into a Float, so callers get NaN and not null.
			return Float.NaN;
		}
		IMarker marker = mMarkerTask.getMarker();
		String allele1 = marker.getAllele1().getName();
		// Picks the value by allele: when this row's allele has the same name as the marker's
		// first allele, RnX is returned, and any other name returns RnY.
		if(allele1.equals(mAllele.getName()))
		{
			return mResult.getRnX();
		}
		else
		{
			return  mResult.getRnY();
		}
	}
	
	public Float getConfidence() {
		if(mResult == null)
		{
			return Float.NaN;
		}
		return mResult.getConfidence();
	}

	public Float getRnX() {
		if(mResult == null)
		{
			return Float.NaN;
		}
		return mResult.getRnX();
	}

	public Float getRnY() {
		if(mResult == null)
		{
			return Float.NaN;
		}
		return mResult.getRnY();
	}
		
}
