package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.algorithms.ct.NoAmplificationFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.watt.model.study.WattStudy;

import java.util.Map;

/**
 * Study-level variant that reads its metric from the study's per-well metrics map.
 */
public class NoAmplificationStudyFlag extends NoAmplificationFlag {
	
	@Override
	protected void init() {
		super.init();
		
		// These are set after super.init() so they override whatever the parent set.
		setEnabled(true);
		setOmitEnabled(true);
		
	}
	
	@Override
	public String getId() {
		// The "S" prefix keeps the id distinct from the parent flag's id.
		return "S" + super.getId();
	}

	@Override
	public void doFlagging(IFlagable[] flagables, Map metrics) {

		// get the metrics map from the metrics objects, and the diff array from the map
		StudyMetricsMapWithWellList mapList = (StudyMetricsMapWithWellList)metrics.get(IRnBasedMetricsAnalysis.class);
		// diffs[i] belongs to the well at index i of the map's well list, so both must stay in the
		// same order.
		double[] diffs = (double[])mapList.getMetricsMap().get("logMaxMinDiff"); 

		// if there are curves to evaluate
		if (diffs != null) {

			// flag each well whose value satisfies the criteria, but for the tasks the parent's
			// filters mask (a negative control makes no product)
			WattStudy study = (WattStudy) metrics.get(WattStudy.class);
			for (int i = 0; i < diffs.length; i++) {
				IGexValue well = mapList.getWells().get(i);
				if ( getCriteria().isSatisfied( new Double( diffs[i] ) )
						&& !toMask(study.getPlate(well.getPlateName()).getWell(well.getWellNumber()), well.getProbeName(), false) ) {
					
					((IFlagable) well).addFlag(this);
					
				}
			}
		}
	}
}
