package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;
import com.nortaro.watt.model.study.RQAnalysisSession;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers that run DDCT relative quantitation on a study and post-process its results.
 */
class RqAnalysisServices {

	/**
	 * Perform relative quantitation analysis on passed in study. 
	 * @param study
	 * @param protocol
	 * @return analysis session with results and flags
	 */
	static IStudyAnalysisSession runRqAnalysis(WattStudy study, IAnalysisProtocol protocol, boolean rqFlagging) {

		// A null protocol falls back to the study's protocol. If that is also null, ddctSetting
		// stays null.
		if (protocol == null) {
			protocol = study.getAnalysisProtocol();
		}
		
		IDDCtAnalysisSettings ddctSetting = null;
		if (protocol != null) {
			ddctSetting = protocol.getDDCtAnalysisSettings();
		}
		
		Map settings = IDDCtAnalysisSettings.Helper.createSASettingsFrom(ddctSetting);
		// Multiplex mode is used only when settings exist and ask for it.
		SAAlgorithm algorithm = SAAlgorithm.newInstance(SASettings.AlgorithmType.DDCT, ddctSetting != null && ddctSetting.isMultiplex());
		// Omitted wells are excluded from the algorithm input.
		algorithm.init(settings, getResultsFromUnomittedWells(study));
		algorithm.run();

		// A run failure is not thrown; it is stored in the session as the outcome.
		Exception exception = algorithm.getException();
		RQAnalysisSession session = new RQAnalysisSession(settings, exception);
		
		if (rqFlagging) {
			new RqBasedFlagging().analyze(study, session);
		}

		// end here if an exception sigifying the need for user action is thrown
		// an exception acts as a result
		if (exception == null) {
			RelativeQuantitationResults results = algorithm.getOutput();
			// The order is: missing wells are added before empty replicates are removed, and all
			// of this happens before the results are stored in the session.
			addEndocontrolResults(ddctSetting, results);
			addMissingWellResults(study, results);
			removeEmptyReplicates(results);
			session.setResults(results);

			if (rqFlagging) {
				new RqBasedFlagging().analyze(study, session);
			}
		}
		
		if (session.getResults() != null) {
			addMissingStudyResults(study, session);
		}
		return session;
	}

	/**
	 * Adds study results for the wells that were omitted or had empty sample and assay names 
	 * 
	 * @param study
	 * @param session
	 */
	static void addMissingStudyResults(WattStudy study, IStudyAnalysisSession session) {
		// Every sample/probe pair of the study that is not among the current study results gets
		// flags 0xFFFFFF, the low 24 bits all set.
		RelativeQuantitationResults rqs = (RelativeQuantitationResults)session.getResults();
		List<? extends IStudyResult> currentResults = rqs.getStudyResults();
		for (String probeName : study.getProbeNames()) {
			for (String sampleName : study.getSampleNames()) {
				IStudyResult result = rqs.getStudyResult(new AssayIdentifier(sampleName, probeName));
				if (!currentResults.contains(result)) {
					result.setFlags(0xFFFFFF);
				}
			}
		}
	}

	/**
	 * Keeps the study's order and drops omitted wells.
	 */
	static List<IGexValue> getResultsFromUnomittedWells(WattStudy study) {
		List<IGexValue> resultsFromUnomittedWells = new ArrayList<IGexValue>();
		for (IGexValue gv : study.getList()) {
			if (!gv.isOmitted()) {
				resultsFromUnomittedWells.add(gv);
			}
		}
		return resultsFromUnomittedWells;
	}
	
    static void addEndocontrolResults(IDDCtAnalysisSettings ddctSetting, RelativeQuantitationResults rqResults) {
    	Set<String> controlSet = getControls(ddctSetting);

		// for each control in the control set
        for (String control : controlSet) {
			// for each well result
	        for (IGexValue wellRslt : rqResults.getWellResults()) {
				// look up the study result for the endogenous control of this sample
                IAssayIdentifier swai = new AssayIdentifier(wellRslt.getSampleName(), control);
                rqResults.getStudyResult(swai);
			}
		}
	}
    
    /**
     * Drops study results that have an empty sample or probe name or no wells in their technical
     * replicate. They are collected first so the list is not changed while it is being iterated.
     */
    static void removeEmptyReplicates(RelativeQuantitationResults rqResults) {
    	List<IStudyResult> killList = new ArrayList<IStudyResult>();
	    for (IStudyResult studyResult : rqResults.getStudyResults()) {
			if (studyResult.getSampleName().length() == 0 || studyResult.getProbeName().length() == 0 || StudyUtils.getNumWellsForTechRep(rqResults.getWellResults(), studyResult) == 0) {
				killList.add(studyResult);
			}
		}
	    rqResults.removeStudyReplicates(killList);
    }
    
    /**
	 * Adds well results for the wells that were omitted or had empty sample and assay names 
	 * 
	 * @param study
	 * @param rqResults
	 */
	static void addMissingWellResults(WattStudy study, RelativeQuantitationResults rqResults) {

		// Walks every detector task of every well on every plate, so omitted or unnamed wells
		// still get an RQ well result.
		for (String plateName: study.getPlateNames()) {
			IPlate plate = study.getPlate(plateName);
			for (IWell well : plate.getAllWells()) {

				// A missing sample or detector becomes "", so an identifier can still be built.
				String sampleName = (well.getSample() != null) ? well.getSample().getName() : "";
				int wellIndex = well.getIndex();
				
				for (DetectorTask detectorTask : well.getDetectorTasks()) {

					String taskName = detectorTask.getTask();
					String detectorName = (detectorTask.getDetector() != null) ? detectorTask.getDetector().getName() : "";
					IWellAssayIdentifier wai = new WellAssayIdentifier(sampleName, detectorName, taskName, plateName, wellIndex);

					// if this well is not accounted for in the RQ results, include it
					if ( isWellMissing(wai, rqResults) ) {

						// get the RQ well result object
						GexValue result = rqResults.getWellResult(wai);

						// get the Cq well result object (which contains an IWellData object)
						IGexValue ctResult = study.getWellResult(wai);

						// update the RQ well result object with Cq metadata
						result.setValue( ctResult.getValue() );
						result.setWellData( ctResult.getWellData() );

					}
				}
			}
		}
	}

	/**
	 * Linear scan using equals. It is called once per detector task, so the cost grows with wells
	 * times results.
	 */
	static boolean isWellMissing(IWellAssayIdentifier wai, RelativeQuantitationResults rqResults) {

		boolean missing = true;

		for (IGexValue val : rqResults.getWellResults()) {
			if (wai.equals(val)) {
				missing = false;
				break;
			}
		}

		return missing;
	}
	
	static Set<String> getControls(IDDCtAnalysisSettings settings) {
    	Set<String> controls = new HashSet<String>();
    	if (settings != null) {
    		String ctrl = settings.getEndogenousControl();
    		// The marker string selects the multi-control list; any other value is used as the
    		// single control name. Null settings give an empty set, and duplicates collapse.
    		if ("IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(ctrl)) {
    			String[] ctrls = settings.getMultiEndogenousControls();
    			controls.addAll(Arrays.asList(ctrls));
    		} else {
    			controls.add(ctrl);
    		}
    	}
    	return controls;
    }
}
