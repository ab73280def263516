/*
 * Fits a standard curve per detector from STANDARD wells, then uses those curves to set quantities
 * on UNKNOWN wells. A single StdCurveAlg is shared by both steps, which hold each detector's fit
 * under its name. Each fit is also stored in the session's standard-curve map. The passed-in
 * session is modified in place and returned.
 */
package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.algorithms.standardcurve.IStdCurveAlg;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.algorithms.standardcurve.impl.StdCurveAlg;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SCAnalysis implements ISCAnalysis{
	public GExAnalysisSession analyze(GExAnalysisSession session, IPlate plate) {
		IStdCurveAlg algo = new StdCurveAlg();
		// The curves must be fitted first, because computeQuantity interpolates from the same algo
		// instance.
		computeStdCurve(plate, session, algo);
		computeQuantity(session, algo, plate);

		return session;
	}
	
	private void computeQuantity(GExAnalysisSession session, IStdCurveAlg algo, IPlate plate) {
		IDetector[] dets = session.getDetectors();
		IDetector det;
		GExResult[] results;
		float ct;
		float qty;
		
		for (int i=0;  i<dets.length; i++) {
			det = dets[i];
			results = session.getResults(det);
			for (int j=0; j<results.length; j++) {
				// Omitted wells keep whatever quantity they already had.
				if (plate.getWell(results[j].getWellNumber()).isOmitted()) continue;
				if ("UNKNOWN".equals(results[j].getTask())) {
					ct = results[j].getCt();
					// A Ct at or above the well's cycle count leaves the quantity unset.
					if (ct < results[j].getCycleCount()) {
						qty = (float) algo.interpolateCopyNum(results[j].getCt(), det.getName());
						results[j].setQuantity(qty);
					}
				}
			}
		}
	}

	private void computeStdCurve(IPlate plate, GExAnalysisSession session, IStdCurveAlg algo) {
		DetectorTaskList dtList;
		List<Double> cts;
		List<Double> quantities;
		Set detectors;
		Iterator iterator;
		IDetector det;
		GExResult[] results;
		IStraightLineFitResult result;
		DetectorTaskMap dtMap;
		DetectorTask dTask;
		float ct;
		
		// Detectors come from the plate's detector-task map here, while computeQuantity walks the
		// session's detectors.
		dtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
		detectors = dtMap.getDetectors();
		iterator = detectors.iterator();
		while (iterator.hasNext()) {
			cts = new ArrayList<Double>();
			quantities = new ArrayList<Double>();
			
			det = (IDetector)iterator.next();
			results = session.getResults(det);
			for (int j=0; j<results.length; j++) {
				if ("STANDARD".equals(results[j].getTask())) {
					dtList = dtMap.getDetectorTaskList(results[j].getWellNumber());
					dTask = dtList.getDetectorTask(det);
					// Every standard well gets its concentration as quantity, even one that is
					// omitted or not amplified and so is left out of the fit.
					results[j].setQuantity(dTask.getConcentration());
					ct = results[j].getCt();
					// Only non-omitted standards with a Ct below the cycle count become fit
					// points, paired index by index with their concentrations.
					if (ct < results[j].getCycleCount()
							&& !plate.getWell(results[j].getWellNumber()).isOmitted()) {
						cts.add((double)results[j].getCt());
						quantities.add(dTask.getConcentration());
					}
				}
			}
			
			// A detector with no usable standard gets no curve and no map entry.
			if (cts.size() > 0) {
				algo.calculateStdCurve(cts, quantities, null, det.getName());
				result = algo.getStraightLineFitResult(det.getName());
				session.getStdCurveMap().put(det.getName(), result);
			}
		}
	}
}
