package com.nortaro.watt.model.analysis;

import com.nortaro.sds.experiment.gex.analysis.CtAlgoFailedFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.List;
import java.util.Map;

public class CtAlgoFailedStudyFlag extends CtAlgoFailedFlag {
	/**
	 * The "S" prefix keeps this id distinct from the base flag's id.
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
		final StudyMetricsMapWithWellList mapList =(StudyMetricsMapWithWellList) metrics.get("errorCodes");
		// A missing error-code map or list flags nothing.
		if(mapList!=null){
			final List<List<Integer>> errorCodes =(List<List<Integer>>)mapList.getMetricsMap().get("errorCodes");
			if(errorCodes!=null){
			final int size = errorCodes.size();
			for (int i = 0; i < size; i ++) {
				// Error-code lists line up index for index with the wells list.
				if (getCriteria().isSatisfied(containsFlag(errorCodes.get(i)))) {
					final IFlagable well = (IFlagable) mapList.getWells().get(i);
					well.addFlag(this);
				}
			}
			}
	}

	}

}
