/*
 * Collects a plate's wells by role, covering NTC, unknown, NTC IPC, NTC blocked IPC and unknown
 * IPC. With them it keeps the detector tasks, the IPC and target detectors and two thresholds. The
 * constructor works out which of the first two tasks is the IPC; callers then fill the well lists
 * through the add methods and read them back.
 */
package com.nortaro.sds.experiment.plusminus.algorithm.impl;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.List;

class PlateSetupConfiguration {
	
	//IPC wells
	ArrayList ntcBlockedIPCWells =  new ArrayList();
	/**
	 * The getters return these same list instances, so changes a caller makes to a returned list
	 * show up here as well.
	 */
	ArrayList ntcIpcwells =  new ArrayList();
	ArrayList unknownIPCwells= new ArrayList();	

	//Targets
	ArrayList unknownwells= new ArrayList();
	ArrayList ntcwells= new ArrayList();
	
	//Detectors
	IDetector ipcDetector;
	IDetector targetDetector;
	
	/**
	 * Both thresholds stay 0 until their setters are called.
	 */
	float targetThreshold;
	float ipcThreshold;
	DetectorTask[] detectorTasks;
	
	//Initialize the plate setup.
	public PlateSetupConfiguration(DetectorTask[] detTasks){
		
		//Does not create a plate setup when there is no detector tasks.
		assert(detTasks != null && detTasks.length > 0);
		
		this.detectorTasks = detTasks;
		
		//Set detectors
		if (detTasks.length > 1)
		{
			// Only the first task's name is checked, ignoring case. Example: tasks [IPC, X] make
			// task 0 the IPC, while [X, Y] make task 1 the IPC whatever its name. Tasks past the
			// second are not used for detectors.
			String detectorTaskName = detTasks[0].getName();
			if ("BlockedIPC".equalsIgnoreCase(detectorTaskName) ||
				"IPC".equalsIgnoreCase(detectorTaskName))
			{
				ipcDetector = detTasks[0].getDetector();
				targetDetector = detTasks[1].getDetector();
			}
			else
			{
				ipcDetector = detTasks[1].getDetector();
				targetDetector = detTasks[0].getDetector();			
			}
		}
		else if (detTasks.length > 0)
		{
			// With a single task, ipcDetector stays null.
			targetDetector = detTasks[0].getDetector();
		}
	}
	
	public DetectorTask[] getDetectorTasks(){
		return detectorTasks;
	}
	
	//NTC Blocked IPC Methods
	public void addNtcBlockedIPCConfig(IWell wellNumber){
		ntcBlockedIPCWells.add(wellNumber);
	}
	
	public int getNtcBlockedIPCCount(){
		return ntcBlockedIPCWells.size();
	}
	
	public List getNtcBlockedIPCWells(){
		return ntcBlockedIPCWells;
	}
	
	//NTC IPC Methods
	public void addNtcIpcConfig(IWell wellNumber){
		ntcIpcwells.add(wellNumber);
	}
	
	public int getNtcIpcCount(){
		return ntcIpcwells.size();
	}
	
	public List getNtcIpcWells(){
		return ntcIpcwells;
	}
	
	//Unknown IPC Methods
	public void addUnknownIpcConfig(IWell wellNumber){
		unknownIPCwells.add(wellNumber);
	}
	
	public int getUnknownIpcCount(){
		return unknownIPCwells.size();
	}
	
	public List getUnknownIpcWells(){
		return unknownIPCwells;
	}
	
	//Checks that every given task's detector name is among this setup's detector tasks
	public boolean matchesDetectorSet(DetectorTask[] dTasks){
		// An empty argument array returns false, since matchFound is never set. Order and extra
		// local tasks don't matter: local {A, B} against given {B} returns true.
		boolean matchFound=false;
		for (DetectorTask task:dTasks){
			matchFound=false;
			for (DetectorTask localTask:this.detectorTasks){
				if (task.getDetector().getName().equals(localTask.getDetector().getName())){
					matchFound=true;
				}
			}
			if (!matchFound){
				return false;
			}
		}
		return matchFound;
	}
	
	//IPC Threshold methods
	public float getIPCThreshold() {
		return ipcThreshold;
	}

	public void setIPCThreshold(float ipcThreshold) {
		this.ipcThreshold = ipcThreshold;
	}
	
	//Target Threshold Methods
	public float getTargetThreshold() {
		return targetThreshold;
	}

	public void setTargetThreshold(float targetThreshold) {
		this.targetThreshold = targetThreshold;
	}
	
	//Detector Methods
	public IDetector getIPCDetector() {
		return ipcDetector;

	}
	
	/**
	 * Uses the same more-than-one-task test as the constructor, so a multiplex setup is exactly
	 * one that has an IPC detector assigned.
	 */
	public boolean isMultiplex()
	{
		return this.detectorTasks.length > 1;
	}
	
	public IDetector getTargetDetector()
	{
		return targetDetector;
	}
	
	//NTC Methods
	public void addNtcWell(IWell well){
		ntcwells.add(well);		
	}
	
	public List getNTCWells(){	
		return ntcwells;
	}
	
	//Unknown Methods
	public void addUnknownWell(IWell well){
		unknownwells.add(well);		
	}
	
	public List getUnknownWells(){	
		return unknownwells;
	}
	
	public int getNTCCount() {
		return ntcwells.size();		
	}
	
	public int getUnknownCount() {
		return unknownwells.size();		
	}
	
}
