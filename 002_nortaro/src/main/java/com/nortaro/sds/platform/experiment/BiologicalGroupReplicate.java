/*
 * Holds one replicate of a biological group: its own name, the group's name, the wells it covers
 * and a detector task list that the detectors are read from. Wells start as an empty list that
 * addWell appends to, and setWells replaces that list with the caller's own object.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.List;

public class BiologicalGroupReplicate {
	
	private String replicateName;
	private String bioGroupName;
	
	private List<IWell> wells = new ArrayList<IWell>();
	
	private DetectorTaskList detectorTaskList;
	
	/**
	 * setDetectorTaskList must be called first; with a null task list this throws
	 * NullPointerException.
	 */
	public IDetector[] getDetectors() {
		return detectorTaskList.getDetectors().toArray(new IDetector[0]);
	}

	/**
	 * Returns a single space, not an empty string, when the task list has no detectors.
	 */
	public String getDetector0Name() {
		IDetector[] detectorArray = getDetectors();
		return (detectorArray.length > 0 ? detectorArray[0].getName() : " ");
	}
	
	public void setDetectorTaskList(DetectorTaskList detectorTaskList) {
		this.detectorTaskList = detectorTaskList;
	}
	
	public DetectorTaskList getDetectorTaskList() {
		return detectorTaskList;
	}
	
	public List<IWell> getWells() {
		return wells;
	}

	public void addWell(IWell well) {
		wells.add(well);
	}

	public void setWells(List<IWell> wells) {
		this.wells = wells;
	}

	public String getBioGroupName() {
		return bioGroupName;
	}

	public void setBioGroupName(String bioGroupName) {
		this.bioGroupName = bioGroupName;
	}

	public String getReplicateName() {
		return replicateName;
	}

	public void setReplicateName(String replicateName) {
		this.replicateName = replicateName;
	}
}
