/*
 * Adds to the inherited data retrieval buffer the metadata of one captured image: run, stage,
 * cycle, filter, collection point, start and end sample temperatures, and whether a real-time
 * event should be raised. copy takes the buffered text and all of this metadata together inside
 * the inherited lock, so the snapshot is consistent with respect to that lock.
 */
package com.nortaro.sds.instrument.aztec.mediator.data;

import com.nortaro.sds.instrument.common.data.DataRetrievalBuffer;

public class SingleImageBuffer extends DataRetrievalBuffer {
	
	private int cycleNumber;
	private String stageName;
	private int stageIndex;
	private int filterNumber;
	private String filterName;
	private int collectionPointIndex;
	private String runName;
	/**
	 * Stored and returned as the caller's own array, without copying.
	 */
	private double[] sampleTemperature;
	private double[] endSampleTemperature;
	private boolean generateRealTimeEvent;


	public SingleImageBuffer() {
		super();
	}

	public SingleImageBuffer(Object lock) {
		super(lock);
	}

	public void setCycleNumber(int cycleNumber) {
		this.cycleNumber = cycleNumber;
	}
	
	public int getCycleNumber(){
		return(cycleNumber);
	}

	public void setFilterNumber(int filterNumber){
		this.filterNumber = filterNumber;
	}

	public void setFilterName(String name){
		this.filterName = name;
	}

	public int getFilterNumber(){
		return(filterNumber);
	}
	
	public String getFilterName(){
		return(filterName);
	}

	public SingleImageBuffer copy(){
		SingleImageBuffer ic;
		synchronized(lock){
			// Built with the no-argument constructor, so the copy is not given this buffer's lock
			// object.
			ic = new SingleImageBuffer();
			// The text goes into a new StringBuffer, so later appends to either buffer do not
			// reach the other.
			ic.stringBuffer = new StringBuffer(this.copyStringBuffer());
			ic.cycleNumber = this.cycleNumber;
			ic.filterNumber = this.filterNumber;
			ic.filterName = this.filterName;
			ic.runName = this.runName;
			ic.stageName = this.stageName;
			ic.stageIndex = this.stageIndex; 
			ic.collectionPointIndex = this.collectionPointIndex; 
			// Both temperature arrays are shared by reference, so changing an element through one
			// buffer also changes it in the copy.
			ic.sampleTemperature = this.sampleTemperature;
			ic.endSampleTemperature = this.endSampleTemperature;
			ic.generateRealTimeEvent = this.generateRealTimeEvent;
		}
		return(ic);
	}

	 public void setRunName(String runName) {
		this.runName=runName;
	 }
	 
	 public String getRunName() {
		return(runName);
	}
	
	 public void setCollectionPointIndex(int seq) {
		collectionPointIndex = seq;
	 }

	 public int getCollectionPointIndex() {
		 return(collectionPointIndex);
	 }
	
	 public void setStageName(String name) {
		 stageName = name;
	 }

	 public String getStageName() {
		 return(stageName);
	 }
	 
	 public int getStageIndex(){
		 return(stageIndex);
	 }
	 
	 public void setStageIndex(int index){
		 stageIndex = index; 
	 }
	 
	 public double[] getSampleTemperature(){
		 return(sampleTemperature);
	 }
	 
	 public void setSampleTemperature(double[] temp){
		 sampleTemperature = temp;
	 }
	 
	 public double[] getEndSampleTemperature(){
		 return(endSampleTemperature);
	 }
		
	 public void setEndSampleTemperature(double[] temp){
		endSampleTemperature = temp;
	 }

	public boolean getGenerateRealTimeEvent(){
		return(generateRealTimeEvent);
	}
	
	public void setGenerateRealTimeEvent(boolean doit){
		generateRealTimeEvent = doit;
	}

}
