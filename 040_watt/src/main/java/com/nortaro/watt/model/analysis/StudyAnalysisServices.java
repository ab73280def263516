package com.nortaro.watt.model.analysis;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;
import com.nortaro.watt.model.study.RQAnalysisSession;
import com.nortaro.watt.model.study.WattStudy;

/**
 * Public entry point; each method delegates to its matching analysis service.
 */
public class StudyAnalysisServices {
	
	/**
	 * Normalizes the well signals of the given plate.
	 * 
	 * @param study
	 * @param experiment
	 * @param plateName
	 */
	public static void normalizeWellSignals(WattStudy study, IExperiment experiment, String plateName) {
		CtAnalysisServices.normalizeWellSignals(study, experiment, plateName);
	}
	
	/**
	 * Scrubs the well data and removes data not pertinent to the study 
	 * 
	 * @param study
	 */
	public static void cleanStudy(WattStudy study) {
		CtAnalysisServices.cleanStudy(study);
	}
	
	/**
	 * Run the Cq analysis on the wells of this study.
	 *  
	 * @param study
	 * @return the exception raised by the analysis, or null
	 */
	public static Exception runCtAnalysis(WattStudy study) {
		return CtAnalysisServices.runCtAnalysis(study);
	}

	/**
	 * Perform relative quantitation analysis on passed in study. 
	 * @param study
	 * @param protocol
	 * @return analysis session with results and flags
	 */
	public static IStudyAnalysisSession runRqAnalysis(WattStudy study, IAnalysisProtocol protocol, boolean rqFlagging) {
		return RqAnalysisServices.runRqAnalysis(study, protocol, rqFlagging);
	}

	/**
	 * Perform bio-group analysis on passed in study. 
	 * @param study Study to analyze
	 * @param protocol Analysis settings
	 * @param rqFlagging run flagging
	 */
	public static void runBioGroupAnalysis(WattStudy study, IAnalysisProtocol protocol, boolean rqFlagging) {
		BioGroupAnalysisServices.runBioGroupAnalysis(study, protocol, rqFlagging);
	}

	/**
	 * Perform default analysis which runs runCtAnalysis and, if it succeeds, runRqAnalysis. 
	 * @param study The study to analyze
	 * @param protocol Protocol to use
	 * @param rqFlagging run flagging
	 * @return The results
	 */
	public static IStudyAnalysisSession analyzeStudy(WattStudy study, IAnalysisProtocol protocol, boolean rqFlagging) {
		// RQ runs only when Cq analysis returns no exception.
		Exception exception = runCtAnalysis(study);
		if (exception == null) {
			return runRqAnalysis(study, protocol, rqFlagging);
		}
		
		// On Cq failure the session has no settings and carries the Cq exception as its outcome.
		return new RQAnalysisSession(null, exception);
	}

}
