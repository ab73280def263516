/*
 * Report row bean pairing one well and one detector task with that well's plus/minus analysis
 * result. Each numeric getter asks the result for a value keyed by the probe's name. The one
 * exception is getRn, which is keyed by the reporter dye name. Every value getter returns null
 * when the result is null.
 */
package com.nortaro.sds.experiment.plusminus.report;

import com.nortaro.sds.experiment.plusminus.algorithm.IPMAnalysisResult;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class PlusMinusExperimentReportBean_AnalysisResult {
	
	private DetectorTask detectorTask;
	private IWell well;
	private IPMAnalysisResult result;
	
	public PlusMinusExperimentReportBean_AnalysisResult(IWell well, DetectorTask detectorTask, IPMAnalysisResult result) {
		this.well = well;
		this.detectorTask = detectorTask;
		this.result = result;
	}
	
	public String getCall() {
		String callString = null;
		if (result != null) {
			// Assumes the result is a PlusMinusAnalysisResult; any other implementation makes this
			// cast throw ClassCastException. The integer call is turned into display text by
			// PMClassification.
			int call = ((PlusMinusAnalysisResult) result).getPMCall(getProbe().getName());
			callString = PMClassification.getPMCall(call);
		}
		return callString;
	}

	public String getProbeTask() {
		return detectorTask.getTask();
	}

	public IDetector getProbe() {
		return detectorTask.getDetector();
	}

	public ISample getSample() {
		return well.getSample();
	}

	public IWell getWell() {
		return well;
	}

	public Float getMeanRn() {
		Float meanRn = null;
		if (result != null) {
			meanRn = result.getMeanRnValue(getProbe().getName());
		}
		return meanRn;
	}
	
	public Float getRn() {
		Float rn = null;
		if (result != null) {
			rn = result.getNormalizedSignal(getProbe().getReporterDyeName());
		}
		return rn;
	}

	public Float getStdDevRn() {
		Float stdDevRn = null;
		if (result != null) {
			stdDevRn = result.getStandardDeviationRnValue(getProbe().getName());
		}
		return stdDevRn;
	}

	/**
	 * Control wells, those with a BlockedIPC or NTC task on any detector, get null even when a
	 * result exists.
	 */
	public Float getThreshold() {
		Float threshold = null;
		if (isControl()) {
			// control wells report no threshold
			threshold = null;
		} else if (result != null) {
			threshold = result.getThresholdValue(getProbe().getName());
		}
		return threshold;
	}
	
	public Float getDeltaRn() {
		Float deltaRn = null;
		if (result != null) {
			deltaRn = result.getDeltaRnValue(getProbe().getName());
		}
		return deltaRn;
	}
	
	public boolean isControl() {
		return hasTask("BlockedIPC") || hasTask("NTC");
	}

	/**
	 * Scans every detector task of the well, not just this row's task, and stops at the first
	 * exact, case-sensitive match. A well with no tasks yields false.
	 */
	private boolean hasTask(String task) {
		boolean taskFound = false;
		DetectorTask detectorTasks[] = well.getDetectorTasks();
		for (DetectorTask detectorTask : detectorTasks) {
			taskFound = task.equals(detectorTask.getTask());
			if (taskFound) {
				break;
			}
		}
		return taskFound;
	}

	/**
	 * Returns the number of flags on the well, not the flags themselves.
	 */
	public int getFlags() {
		return well.getFlags().size();
	}

}
