/*
 * Once an experiment's final analysis is completed, adds each non-omitted well's cached flags to
 * its flags; otherwise nothing changes.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;

public class CachedFlagHandler {
	public void handle(IExperiment experiment) {
		if (experiment.isFinalAnalysisCompleted()) {
			for (IWell well : experiment.getPlate().getAllWells()) {
				if (!well.isOmitted()) {
					well.getFlags().addAll(well.getCachedFlags());
				}
			}
		}
	}
}
