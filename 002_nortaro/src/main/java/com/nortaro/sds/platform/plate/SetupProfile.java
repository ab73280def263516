/*
 * Gathers the settings to apply to a set of grid coordinates: the coordinates themselves, one
 * sample and an ordered list of DetectorTask objects. Tasks are appended in call order, and clear
 * resets all three parts at once.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.List;

public class SetupProfile implements ISetupProfile {

    GridCoordinate[] coords = null;
    /**
     * Raw list holding only DetectorTask entries; contains and getDetectors cast each element, so
     * any other type would fail there.
     */
    ArrayList dtList = new ArrayList();
	ISample sample = null;

    public SetupProfile() {
	
    }

    @Override
	public GridCoordinate[] getCoords() {
    	return this.coords;
    }
    
    @Override
	public void setCoords(GridCoordinate[] coords) {
    	this.coords = coords;
    }

    @Override
	public ISample getSample() {
		return this.sample;
    }
    
    @Override
	public void setSample(ISample sample) {
		this.sample = sample;
    }
    
    @Override
	public void addDetectorTask(IDetector newDetector, String task) {
 		DetectorTask dt = new DetectorTask(newDetector,task);
 		dtList.add(dt);
    }

    @Override
	public List getDtList() {
    	// Returns the live list, so callers' changes show up in this profile.
    	return this.dtList;
    }

    @Override
	public void deleteLastDetectorTask() {
    	// Removes the most recently added task; on an empty list remove(-1) throws
    	// IndexOutOfBoundsException.
    	this.dtList.remove(this.dtList.size()-1);
    }

    @Override
	public void clear() {
		this.coords = null;
		this.dtList.clear();
		this.sample = null;
   }

    @Override
	public boolean contains(IDetector detector) {
    	for (int i = 0; i<this.dtList.size(); i++) {
    		DetectorTask dtTask = (DetectorTask)this.dtList.get(i);
    		dtTask.getDetector();
    		// Adding does not check for duplicates, so the same detector may appear more than
    		// once; this finds the first match via equals.
    		if (dtTask.getDetector().equals(detector)) {
    			return true;
    		}
    	}
    	return false;
    }

    @Override
	public void addDetectorTask(DetectorTask dtTask) {
    	dtList.add(dtTask);
    }

    @Override
	public int getNumOfDets() {
    	return this.dtList.size();
    }

    @Override
	public List getDetectors() {
    	// Builds a new list in task order, keeping any duplicate detectors.
    	List detectors = new ArrayList();
    	for (int i = 0; i < this.dtList.size(); i++) {
    		DetectorTask dtTask = (DetectorTask)this.dtList.get(i);
    		detectors.add(dtTask.getDetector());
    	}
    	return detectors;
    }
}
