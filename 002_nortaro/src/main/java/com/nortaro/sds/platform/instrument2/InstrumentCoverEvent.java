/*
 * Cover-temperature event whose operation is an int meant to hold one of the OPERATION_ codes,
 * together with a set point value.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentCoverEvent extends InstrumentEvent {
	
	public static final int OPERATION_UNDEFINED = 0;
	public static final int OPERATION_SET = 1;
	public static final int OPERATION_REACHED = 2;
	
	private double mCoverTemperatureSetPoint;
	private int mOperation;

	/**
	 * Operation stays 0 (OPERATION_UNDEFINED) and the set point stays 0.0 until they are set.
	 */
	public InstrumentCoverEvent(IInstrument src){
		super(src);
	}

	public InstrumentCoverEvent(IInstrument src, int op){
		super(src);
		mOperation = op;
	}
	
	/**
	 * Only the set point has a setter; the operation is fixed at construction.
	 */
	public void setCoverTemperatureSetPoint(double temp){
		mCoverTemperatureSetPoint = temp;
	}
	
	public double getCoverTemperatureSetPoint(){
		return mCoverTemperatureSetPoint;
	}
	
	public int getOperation() {
		return mOperation;
	}
}
