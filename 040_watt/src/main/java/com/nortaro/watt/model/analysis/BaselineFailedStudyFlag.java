package com.nortaro.watt.model.analysis;

import com.nortaro.sds.experiment.gex.analysis.BaselineAlgoFailedFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.List;
import java.util.Map;

public class BaselineFailedStudyFlag extends BaselineAlgoFailedFlag {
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
		// If the error codes are missing, no well is flagged.
		if(mapList!=null){
			final List<List<Integer>> errorCodes =(List<List<Integer>>)mapList.getMetricsMap().get("errorCodes");
			if(errorCodes!=null){
			final int size = errorCodes.size();
			for (int i = 0; i < size; i ++) {
				// Each entry is one well's error codes, in the same order as the wells list.
				if (getCriteria().isSatisfied(containsFlag(errorCodes.get(i)))) {
					final IFlagable well = (IFlagable) mapList.getWells().get(i);
					well.addFlag(this);
				}
			}
			}
	}

	}

}
