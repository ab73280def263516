/*
 * Collects the wells of one sample and probe pair. Their Ct mean and standard deviation are
 * computed together on first request and then cached.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.SVector;

import java.util.ArrayList;
import java.util.List;

public class ReplicateGroup extends AssayIdentifier {
	
	private List<IGexValue> wellList = new ArrayList<IGexValue>();
	
	/**
	 * The value -1 marks the cached statistics as not yet computed.
	 */
	public static int INVALID_DATA = -1;
	
	double ctAvg = INVALID_DATA;
	double ctStdDev = INVALID_DATA;
	
	public ReplicateGroup(String sampleName, String probeName) {
		super(sampleName, probeName);
	}
	
	public void addWell(IGexValue well) {
		wellList.add(well);
	}
	
	public double getCtAverage() {
		// Both statistics are filled in one pass. Wells added after the first call are not
		// reflected in the cache.
		if (ctAvg == INVALID_DATA) {
			double[] cts = new double[wellList.size()];
			int i = 0;
			for (IGexValue well : wellList) {
				cts[i++] = well.getValue();
			}
			ctAvg = SVector.avg(cts);
			ctStdDev = SVector.stddev(cts);
		}
		return ctAvg;
	}
	
	public double getCtStdDev() {
		// If the standard deviation is not cached yet, calling getCtAverage fills it in as a side
		// effect.
		if (ctStdDev == INVALID_DATA)
			getCtAverage();
			
		return ctStdDev;
	}
	
	public List<IGexValue> getWellList() {
		return wellList;
	}
}
