package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.List;
import java.util.Map;

/**
 * Runs the study's enabled flags for one metrics generating class, in the protocol's flag order.
 */
public class StudyFlaggingAgent {

	private Class mFlagType;

	/**
	 * Flagging agent runs the enabled flags whose metrics generating class matches the given class.
	 *  
	 * @param flagType The metrics generating class used to select flags
	 */
	public StudyFlaggingAgent(Class flagType) {
		
		if (flagType == null) {
			throw new IllegalArgumentException("Flag type is null");
		}

		mFlagType = flagType;
	}
	
	public void execute(WattStudy study, Map map) {
		
		// The study is always put in the map, replacing any entry already under WattStudy.class.
		map.put(WattStudy.class, study);
		
		List<IGexValue> wellList  = study.getList();
		// Every study value must be a WattWellResult, or toArray throws ArrayStoreException.
		WattWellResult[] wells = wellList.toArray(new WattWellResult[wellList.size()]);

		List<IAnalysisFlag> flags = study.getAnalysisProtocol().getAnalysisFlags();
		
		for (IAnalysisFlag flag: flags) {
			// Classes are compared by identity, so a subclass or subinterface does not match.
			if (flag.isEnabled() && mFlagType == flag.getMetricsGeneratingClass()) {
				flag.doFlagging(wells, map);
			}
		}
	}


}
