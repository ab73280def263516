/*
 * Indexes results in a two-level map, from well number to detector name to result, while the base
 * class receives the array itself. Lookups return any result of a well, the result for a detector,
 * or the Tm array for a reagent name. A later result with the same well and detector name replaces
 * an earlier one.
 */
package com.nortaro.sds.platform.algorithms.meltingcurve.impl;

import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MCAnalysisSession extends AnalysisSession implements IWellResultProvider {
	public static final String SESSION_TYPE_ID = "MC";
	
	private static final long serialVersionUID = -3435442596185581855L;
	private HashMap resultsByWell = new HashMap();

	public MCAnalysisSession(MCAnalysisResult[] mcAnalysisResults) {
		super(mcAnalysisResults);
		// A null array is accepted and leaves the index empty.
		int numOfResults = mcAnalysisResults != null ? mcAnalysisResults.length : 0;
		for (int i = 0; i < numOfResults; i++) {
			Integer wellNum = new Integer(mcAnalysisResults[i].getWellNumber());
			HashMap map = (HashMap) resultsByWell.get(wellNum);
			if (map == null) {
				map = new HashMap();
				resultsByWell.put(wellNum, map);
			}
			// Keys use the detector name, so two detectors with the same name in a well keep only
			// the last result.
			map.put(mcAnalysisResults[i].getDetector().getName(), mcAnalysisResults[i]);
		}
	}

	/**
	 * For getting the first result, if you don't care about detector.
	 * Any detector's result of the well may be returned.
	 */
	public MCAnalysisResult getResult(int wellNumber) {
		Map map = (Map) resultsByWell.get(new Integer(wellNumber));
		if (map == null) {
			return null;
		}
		Collection col = map.values();
		if (col != null && !col.isEmpty()) {
			// Which result comes back depends on HashMap iteration order.
			return (MCAnalysisResult) col.iterator().next();
		}
		return null;
	}

	public MCAnalysisResult getResult(int wellNumber, IDetector detector) {
		Map map = (Map) resultsByWell.get(new Integer(wellNumber));
		// The detector must be non-null because its name is read before the lookup.
		return (map != null) ? (MCAnalysisResult) map.get(detector.getName()) : null;
	}

	@Override
	public String getSessionTypeId() {
		return MCAnalysisSession.SESSION_TYPE_ID;
	}

	/**
	 * Gets the result for a well.
	 * 
	 * @return The result for the wellindex and the reagent name passed in.
	 */
	public Object getResult(int wellIndex, String reagentName) {
		// Returns the Tm array rather than the result object, or null when the well or reagent
		// name has no entry.
		Map map = (Map) resultsByWell.get(new Integer(wellIndex));
		Object o = null;
		if (map != null) {
			MCAnalysisResult result = (MCAnalysisResult) map.get(reagentName);
			if (result != null) {
				return result.getTm();
			}
		}
		return o;
	}
}
