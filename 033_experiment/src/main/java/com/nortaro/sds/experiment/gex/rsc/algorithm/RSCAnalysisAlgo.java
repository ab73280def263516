/*
 * Computes relative quantities (RQ) from standard-curve copy numbers rather than raw Ct
 * differences. analyze first rebuilds one curve algorithm per detector from the session's stored
 * fits. It then averages replicate Cts per detector and sample through calMeanCt, converts them to
 * quantities, and divides each sample's target/endogenous ratio by the calibrator's. The output is
 * a DDCtAnalysisSession that carries the same standard-curve map.
 */
package com.nortaro.sds.experiment.gex.rsc.algorithm;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.algorithms.standardcurve.IStdCurveAlg;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.algorithms.standardcurve.impl.StdCurveAlg;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RSCAnalysisAlgo {
	/**
	 * Set by analyze and read by calMeanCt, so calMeanCt only works after analyze has stored the
	 * session.
	 */
	GExAnalysisSession mSession = null;
	
	public RSCAnalysisAlgo() {
		
	}
	
	/**
	 * Returns null whenever a needed detector, mean Ct, result list or curve is missing; in that
	 * case no partial session is produced.
	 */
	public DDCtAnalysisSession analyze(GExAnalysisSession Session, IDDCtAnalysisSettings rqSettings) {
		String sCalibSample;
		String sEndoControl;
		
		float meanCtCalEndo;
		float meanCtCalTarget;
		float meanCtUknwEndo;
		float ctUknwTarget;
		
		float meanQtyCalEndo;
		float meanQtyCalTarget;
		float meanQtyUknwEndo;
		float qtyUknwTarget;
		
		IDetector detEndoCtrl = null;
		IDetector detTarget = null;
		DDCtResult ddctResult;
		
		DDCtAnalysisSession session;
		GExResult[] results;
		IDetector[] detectors;
		ISample sample;
		DDCtData rqData;
		IStdCurveAlg algo;
		IStraightLineFitResult result;
		ArrayList<DDCtResult> rscResults = new ArrayList<DDCtResult>();
		
		Map stdCurveAlgoMap;
		Map stdCurveMap;
		Iterator it;
		
		String detName;
		float rq;
		
		mSession = Session;
		sCalibSample = rqSettings.getCalibrator();
		sEndoControl = rqSettings.getEndogenousControl();
		
		meanCtCalEndo = 0;
		meanCtCalTarget = 0;
		meanCtUknwEndo = 0;
		ctUknwTarget = 0;
		
		meanQtyCalEndo = 0;
		meanQtyCalTarget = 0;
		meanQtyUknwEndo = 0;
		qtyUknwTarget = 0;
		
		detectors = Session.getDetectors();

		// Each stored fit is wrapped in its own StdCurveAlg keyed by the exact detector name.
		// Later lookups use getName, so they are case-sensitive, while the endogenous control is
		// matched ignoring case.
		stdCurveAlgoMap = new HashMap();
		stdCurveMap = mSession.getStdCurveMap();
		it = stdCurveMap.keySet().iterator();
		while (it.hasNext()) {
			algo = new StdCurveAlg();
			detName = (String) it.next();
			result = (IStraightLineFitResult) stdCurveMap.get(detName);
			algo.setStraightLineFitResult(detName, result);
			stdCurveAlgoMap.put(detName, algo);
		}
		
		// Only the single-plex branch adds results; with multiplex settings the returned session
		// holds an empty result array.
		if (!rqSettings.isMultiplex()) { 	//single plex
			//find endogenouse control detector
			for (int i = 0; i < detectors.length; i++)
			{
				if (detectors[i].getName().equalsIgnoreCase(sEndoControl))
				{
					detEndoCtrl = detectors[i];
					break;
				}
			}
			
			if (detEndoCtrl == null) return null;
			
			meanCtCalEndo = calMeanCt(detEndoCtrl, sCalibSample);
			
			// calMeanCt gives 0 when the calibrator has no replicates and -1 when there are no
			// results, so both cases stop the analysis here.
			if (meanCtCalEndo <= 0)
				return null;
			
			algo = (IStdCurveAlg) stdCurveAlgoMap.get(detEndoCtrl.getName());
			if (algo == null) return null;
					
			meanQtyCalEndo = (float) algo.interpolateCopyNum(meanCtCalEndo, detEndoCtrl.getName());
	
			//process each target detector
			for (int i = 0; i < detectors.length; i++)
			{
				// Every detector other than the endogenous control is treated as a target.
				if (detectors[i].getName().equalsIgnoreCase(sEndoControl)) continue;
				detTarget = detectors[i];
			
				meanCtCalTarget = calMeanCt(detTarget, sCalibSample);
			
				if (meanCtCalTarget <= 0) return null;
				algo = (IStdCurveAlg) stdCurveAlgoMap.get(detTarget.getName());
				if (algo == null) return null;
				meanQtyCalTarget = (float) algo.interpolateCopyNum(meanCtCalTarget, detTarget.getName());
			
				results = Session.getResults(detTarget);
				if (results == null) return null;
				for (int j = 0; j<results.length; j++) {
					sample = results[j].getSample();	
					// Calibrator rows get the value 1 in the slot where other rows carry rq, since
					// the calibrator is the reference.
					if (sample != null && sample.getName().equals(sCalibSample)) {
						rqData = new DDCtData(0, 0, 0, 0, 0, 1, 0, 0);
						ddctResult = new DDCtResult(results[j], rqData);
						rscResults.add(ddctResult);
					}
					else if (sample != null && !sample.getName().equals(sCalibSample)) {
						meanCtUknwEndo = calMeanCt(detEndoCtrl, sample.getName());
						// Here only -1 (no results) aborts; a sample with no replicates yields a
						// mean Ct of 0 and is still interpolated.
						if (meanCtUknwEndo < 0) return null;
						algo = (IStdCurveAlg) stdCurveAlgoMap.get(detEndoCtrl.getName());
						if (algo == null) return null;
						meanQtyUknwEndo =  (float)algo.interpolateCopyNum(meanCtUknwEndo, detEndoCtrl.getName());
						
						ctUknwTarget = calMeanCt(detTarget, sample.getName());
						if (ctUknwTarget < 0) return null;
						algo = (IStdCurveAlg) stdCurveAlgoMap.get(detTarget.getName());
						if (algo == null) return null;
						qtyUknwTarget = (float)algo.interpolateCopyNum(ctUknwTarget, detTarget.getName());
							
						// A zero endogenous quantity is replaced by 1 so that it cannot divide by
						// zero.
						if (meanQtyUknwEndo == 0) meanQtyUknwEndo = 1;
						if (meanQtyCalEndo == 0) meanQtyCalEndo = 1;
						// Example: a target quantity of 200 and an endogenous quantity of 100 give
						// 2; calibrator values of 50 and 100 give 0.5; so rq = 2 / 0.5 = 4.
						rq = (qtyUknwTarget/meanQtyUknwEndo) / (meanQtyCalTarget/meanQtyCalEndo);
						
						rqData = new DDCtData(0, 0, 0, 0, 0, rq, 0, 0);
						ddctResult = new DDCtResult(results[j], rqData);
						rscResults.add(ddctResult);
					} 
				}
			}
		}
		
		session = new DDCtAnalysisSession(rscResults.toArray(new DDCtResult[rscResults.size()]));
		session.setStdCurveMap(stdCurveMap);
		
		return session;
	}

	/**
	 * Averages the Ct of every result whose sample name equals Sample exactly. For example, Cts of
	 * 24.0 and 24.4 give 24.2.
	 */
	private  float calMeanCt(IDetector detector, String Sample) {
		float rc = 0;

		GExResult[] results;
		int i;
		int repCount = 0;
		
		ISample sp;
		
		results = mSession.getResults(detector);
		// -1 marks the case where the detector has no results, which callers tell apart from 0.
		if (results == null) return -1;
		
		for (i = 0; i < results.length; i++) {
			sp = results[i].getSample();
			if (sp != null && sp.getName().equals(Sample)) {			
				repCount++;
				rc = rc + results[i].getCt();
			}
		}
		
		// With no matching replicates, the method returns rc unchanged at 0 rather than dividing
		// by zero.
		if (repCount != 0) {
			rc = rc / repCount;
		}
		
		return rc;
	}
}
