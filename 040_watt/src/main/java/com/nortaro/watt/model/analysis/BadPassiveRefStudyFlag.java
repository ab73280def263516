package com.nortaro.watt.model.analysis;

import com.nortaro.sds.platform.algorithms.ct.BadPassiveReferenceFlag;
import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.Map;

public class BadPassiveRefStudyFlag extends BadPassiveReferenceFlag {
	
	/**
	 * The "S" prefix keeps this study flag's id distinct from the base flag's id.
	 */
	@Override
	public String getId() { return "S" + super.getId(); }
	
	/**
	 * Initiates flagging of an entity (wells) using the metrics provided from computation on the entity.
	 * 
	 * @param flagables
	 *            Entity to be flagged
	 * @param metrics
	 *            Metrics required for flagging
	 */
	public void doFlagging(final IFlagable[] flagables, final Map metrics) {
		// Requires the metrics to be stored under IRnBasedMetricsAnalysis.class; the wells list
		// lines up index for index with the ratios array.
		final StudyMetricsMapWithWellList mapList =
			(StudyMetricsMapWithWellList) metrics.get(IRnBasedMetricsAnalysis.class);
		
		final double[] ratios = (double[]) mapList.getMetricsMap().get("startEndRatio");

        if (ratios != null){
            for (int i = 0; i < ratios.length; i++) {
                // The magnitude of the ratio is tested, so -2.0 is treated the same as 2.0.
                if (getCriteria().isSatisfied(new Double(Math.abs(ratios[i])))) {
                    final IFlagable well = (IFlagable) mapList.getWells().get(i);
                    well.addFlag(this);
                }
            }
        }

	}
	
}
