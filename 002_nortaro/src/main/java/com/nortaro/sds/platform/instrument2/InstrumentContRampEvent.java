/*
 * Event carrying ramp rates. The caller's array reference is stored and returned as is, so both
 * sides share it.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentContRampEvent extends InstrumentEvent {
	
	private double[] mRampRates = null;

	public InstrumentContRampEvent(IInstrument src,double[] rampRates){
		super(src);
		mRampRates = rampRates;
	}

	public double[] getRampRates(){
		return mRampRates;
	}

}
