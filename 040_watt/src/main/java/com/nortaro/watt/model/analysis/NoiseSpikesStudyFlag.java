package com.nortaro.watt.model.analysis;

import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.algorithms.ct.NoiseSpikesFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.Map;

/**
 * Study-level variant that reads spike sizes from the study's per-well metrics map.
 */
public class NoiseSpikesStudyFlag extends NoiseSpikesFlag {
	@Override
	public String getId() {
		return "S" + super.getId();
	}

	@Override
	public void doFlagging(IFlagable[] flagables, Map metrics) {
		// get the metrics map from the metrics objects, and the noise array from the map
		StudyMetricsMapWithWellList mapList = (StudyMetricsMapWithWellList)metrics.get(IRnBasedMetricsAnalysis.class);
		// There is one row per curve, indexed like the map's well list.
		double[][] noises = (double[][])mapList.getMetricsMap().get("noiseSpikeSize"); 
		// if there are curves to evaluate
		if (noises != null) {

			// evaluate each curve
			for (int i = 0; i < noises.length; i++) {
				for (double noise : noises[i]) {
					// A value of -1 is skipped rather than tested.
					if (noise == -1) 
						continue;
					// The magnitude is tested, so negative spikes count too. A well gets addFlag
					// once for each spike that qualifies.
					if ( getCriteria().isSatisfied( new Double( Math.abs(noise) ) ) ) {
						
						IFlagable well = (IFlagable)mapList.getWells().get(i);
						well.addFlag(this);
					}
				}
			}
		}
	}
}
