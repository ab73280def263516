/*
 * Carries one image's reference string, timestamp and metadata (run, stage, cycle, filter,
 * collection point, temperatures and real-time event flag) as a plain record. Unlike the other
 * fields, the two temperature arrays are copied into arrays that the record owns.
 */
package com.nortaro.sds.instrument.aztec.mediator.type;

public class ImageRecord {

	private String mImageReference;
	private String mRunName;
	private String mStageName;
	private int mCycleNumber;
	private int mFilterNumber;
	private String mFilterName;
	/**
	 * Backs the collection point index accessors despite its name.
	 */
	private int mCollectionSequenceNumber;
	private long mTimeStamp;
	private double[] mStartSampleTemperature;
	private double[] mEndSampleTemperature;
	private boolean mGenerateRealTimeEvent;

	public ImageRecord(){
	}

	public void setImageReference(String ref){
		mImageReference  = ref;
	}

	public String getImageReference(){
		return(mImageReference);
	}

	public void setTimeStamp(long timeStamp){
		mTimeStamp  = timeStamp;
	}

	public long getTimeStamp(){
		return(mTimeStamp);
	}

	public void setCycleNumber(int cycleNumber){
		this.mCycleNumber = cycleNumber;
	}

	public int getCycleNumber(){
		return(mCycleNumber);
	}

	public void setFilterNumber(int filterNumber){
		this.mFilterNumber = filterNumber;
	}

	public void setFilterName(String name){
		this.mFilterName = name;
	}

	public int getFilterNumber(){
		return(mFilterNumber);
	}
	
	public String getFilterName(){
		return(mFilterName);
	}

	 public void setRunName(String runName) {
		this.mRunName=runName;
	 }
	 
	 public String getRunName() {
		return(mRunName);
	}
	
	 public void setStageName(String name){
		 mStageName =  name;
	 }
	 
	 public String getStageName(){
		 return(mStageName);
	 }
	 
	 public void setCollectionPointIndex(int csn) {
		 mCollectionSequenceNumber = csn;
	 }

	 public int getCollectionPointIndex() {
		 return(mCollectionSequenceNumber);
	 }

	 public double[] getStartSampleTemperature(){
		 return(mStartSampleTemperature);
	 }
	 
	 public void setStartSampleTemperature(double[] temp){
		 // A null argument leaves the earlier temperatures in place instead of clearing them.
		 if(temp != null){
			 // The owned array is reused when the lengths match and replaced otherwise. With 3
			 // values stored, a new 3-value input is copied over them in place, while a 4-value
			 // input gets a new array.
			 if(mStartSampleTemperature == null || mStartSampleTemperature.length != temp.length){mStartSampleTemperature= new double[temp.length];}
			 System.arraycopy(temp,0,mStartSampleTemperature,0,temp.length);
		 }
	 }
	 
	 public double[] getEndSampleTemperature(){
		 // Returns the owned array itself, so a caller writing into it changes the record.
		 return(mEndSampleTemperature);
	 }
			
	 public void setEndSampleTemperature(double[] temp){
		if(temp != null){
			if(mEndSampleTemperature == null || mEndSampleTemperature.length != temp.length){mEndSampleTemperature = new double[temp.length];}
			System.arraycopy(temp,0,mEndSampleTemperature,0,temp.length);
		}
	 }

	public boolean getGenerateRealTimeEvent(){
		return(mGenerateRealTimeEvent);
	}
	
	public void setGenerateRealTimeEvent(boolean doit){
		mGenerateRealTimeEvent = doit;
	}

}
