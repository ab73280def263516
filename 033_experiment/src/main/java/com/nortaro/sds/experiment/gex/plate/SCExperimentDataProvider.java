/*
 * Supplies per-well display values from an experiment's analysis results: a quantity for each
 * detector task, a Ct string per probe and a melting temperature. Quantities and Ct come from the
 * "GEx" analysis session and Tm from the "MC" session. Without the needed session, quantities fall
 * back to the superclass and Ct and Tm keep their defaults.
 */
package com.nortaro.sds.experiment.gex.plate;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.reagent.DetectorTask;

public class SCExperimentDataProvider extends ExperimentDataProvider {

	public SCExperimentDataProvider(IExperiment experiment) {
		super(experiment);
	}

	@Override
	public double[] getProbeQuantities(int rowIndex, int columnIndex) {

		IExperiment exp = getExperiment();
		IWell well = exp.getPlate().getWell(rowIndex, columnIndex);
		DetectorTask[] probeTasks = well.getDetectorTasks();
		int numProbes = probeTasks.length;
		double[] results = new double[numProbes];
		GExAnalysisSession session = (GExAnalysisSession) exp.getAnalysisSession("GEx");
              
		// Entries follow the order of the well's detector tasks, e.g. tasks [STANDARD at
		// concentration 100, unknown with Ct 24.3 of 40 cycles and quantity 5.2] give [100.0,
		// 5.2].
		if (session != null) {

			for (int j = 0; j < numProbes; j++) {

				if ("STANDARD".equals(probeTasks[j].getTask())) {
					results[j] = probeTasks[j].getConcentration();
				} else {
                    GExResult result = session.getResult(well.getIndex(), probeTasks[j].getDetector());
                                   
                    // A Ct equal to the cycle count counts as no result, like a missing one, and
                    // gets Double.MIN_VALUE, the smallest positive double, not a negative number.
                    if (result != null && result.getCt() != result.getCycleCount()) {
					results[j] = result.getQuantity();
                    }
                    else {
                    	results[j] = Double.MIN_VALUE;
                    }
				}
              
			}
		}
		else {
			results = super.getProbeQuantities(rowIndex, columnIndex);
		}

		return results;
	}
	
	public String getCt(int rowIndex, int columnIndex, int probeIndex) {
		// The localized undetermined text is returned unless a GEx session, a result and a Ct
		// different from the cycle count all exist.
		String ntc = I18nHelper.getMessage(I18nHelper.class, "UNDETERMINED");
		String q = ntc;
		IExperiment exp = getExperiment();
		GExAnalysisSession session = (GExAnalysisSession) exp.getAnalysisSession("GEx");

		if (session != null) {
			IWell well = exp.getPlate().getWell(rowIndex, columnIndex);
			DetectorTask[] probeTasks = well.getDetectorTasks();
            // probeIndex selects from the well's detector tasks, so an index past their count
            // throws.
            GExResult result = session.getResult(well.getIndex(), probeTasks[probeIndex].getDetector());
            
            if (result != null && result.getCt() != result.getCycleCount()) {
			double ctValue = result.getCt();
			q = NUMBER_FORMAT.format(ctValue);
            }
		}

		return q;
	}
	
	public String getTm(int rowIndex, int columnIndex) {
		String q = null;
		MCAnalysisSession session = (MCAnalysisSession) getExperiment().getAnalysisSession("MC");

		if (session != null) {
			IWell well = getExperiment().getPlate().getWell(rowIndex, columnIndex);
			MCAnalysisResult result = session.getResult(well.getIndex());

			if (result != null) {

				// Only the first melting temperature is shown; null comes back when there is no MC
				// session, no result or an empty Tm array.
				if (result.getTm().length > 0) {
					q = NUMBER_FORMAT.format(result.getTm()[0]);
				}

			}

		}

		return q;
	}

}
