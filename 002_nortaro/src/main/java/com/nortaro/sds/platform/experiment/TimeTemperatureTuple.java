package com.nortaro.sds.platform.experiment;

public class TimeTemperatureTuple {
	
	private double [] temperatures;
	private long mTime;
	public TimeTemperatureTuple(long timeMS, double [] temps){
		// The array is kept as passed, so later changes by the caller show in getTemperatures().
		temperatures=temps;
		mTime = timeMS;
	}
	
	/**
	 * Temperature array. Each temperature in the array represents one zone on the machine.
	 * @return array of temperatures
	 */
	public double [] getTemperatures(){
		return temperatures;
	}
	
	/**
	 * Return time in milliseconds
	 * @return time
	 */
	public long getTime(){
		return mTime;
	}

}
