/*
 * Wraps one well and its melting-curve analysis result, which may be null, as one row of a
 * report's results table. The getters read the well and result each time they are called and cache
 * nothing. Missing data yields null rather than an error.
 */
package com.nortaro.sds.experiment.meltingcurve.report;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class MCExperimentReportBean_ResultsDetails {
	/**
	 * The well for this row.
	 */
	private IWell well;
	
	/**
	 * The analysis results
	 */
	private MCAnalysisResult result;
	

	
	public MCExperimentReportBean_ResultsDetails(IWell well, MCAnalysisResult result) {
		this.well = well;
		this.result = result;
	}
	
	public IWell getWell() {
		return well;
	}

	public ISample getSample() {
		return well.getSample();
	}
	
	public Float getTm1() {
		return this.getTm(0);
	}
	
	public Float getTm2() {
		return this.getTm(1);
	}
	
	public Float getTm3() {
		return this.getTm(2);
	}
	
	/**
	 * Returns the result's Tm at this index, or null when there is no result or the Tm array has
	 * no entry at the index. For example, a two-entry array gives a value for getTm2 but null for
	 * getTm3.
	 */
	private Float getTm(int index) {
		Float tm = null;
		if(result != null && result.getTm().length > index) {
			tm = result.getTm()[index];
		}
		return tm;
	}
	
	/**
	 * Returns the well's first detector, or null when the detector array is null or empty.
	 */
	public IDetector getProbe() {
		IDetector probe = null;
		IDetector[] dets = well.getDetectors();
		if(dets != null && dets.length > 0) {
			probe = well.getDetectors()[0];
		}
		return probe;
	}
	
	/**
	 * Reads the task list from the well's DETECTOR_TASK feature and returns the first task listed
	 * for the first detector. Returns null when there is no detector or no task for it.
	 */
	public String  getTask() {
		String task = null;
		IDetector probe = this.getProbe();
		if(probe != null) {
			Object val =  well.getFeatureValue(Feature.DETECTOR_TASK);
			DetectorTaskList dtl = (DetectorTaskList)val;
			String[] tasks = dtl.getTasks(probe);
			if(tasks != null && tasks.length > 0) {
				task = tasks[0];
			}

		}
		return task;
	}
}
