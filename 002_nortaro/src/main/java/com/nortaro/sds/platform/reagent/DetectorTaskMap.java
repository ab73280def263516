/*
 * Stores one DetectorTaskList per integer index through the FeatureMap base, tagged as
 * Feature.DETECTOR_TASK. Lists created by newNullObject get the current bin limit. getDetectors
 * gathers the distinct detectors across all stored lists.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DetectorTaskMap extends FeatureMap {

	private int mMaxBinCount;
	
	public DetectorTaskMap(int maxDetector) {
		init();
		// The no-argument default of 0 makes lists from newNullObject reject every add, since
		// size() >= 0 always holds. setMaxBinCount affects only lists created afterwards.
		mMaxBinCount = maxDetector;
	}
	
	public DetectorTaskMap() {
		this(0);
	}
	
	public void setMaxBinCount(int maxBinCount) {
		mMaxBinCount = maxBinCount;
	}
	
	public void setDetectorTaskList(int index, DetectorTaskList detectorTaskList) {
		setFeatureValue(index, detectorTaskList);
	}
	
	public DetectorTaskList getDetectorTaskList(int index) {
		return (DetectorTaskList)getFeatureValue(index);
	}
	
	public Set<IDetector> getDetectors() {
		Collection tasks = getFeatureValues();
		
		Set<IDetector> detectors = new HashSet<IDetector>();
		for (Iterator iterator = tasks.iterator(); iterator.hasNext(); ) {
			DetectorTaskList list = (DetectorTaskList)iterator.next();
			for (int i = 0; i < list.size(); i++) {
				// get returns a clone, but the clone still refers to the stored detector.
				detectors.add(list.get(i).getDetector());
			}
		}
		
		return detectors;
	}
	
	private void init() {
		setFeature(Feature.DETECTOR_TASK);
	}
	
	public Object newNullObject() {
		return new DetectorTaskList(mMaxBinCount);
	}
}
