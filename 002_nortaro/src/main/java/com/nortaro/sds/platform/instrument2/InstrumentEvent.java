package com.nortaro.sds.platform.instrument2;

import java.util.EventObject;

/***
 * This class represents the baseline object that can be used to send event signals 
 * to the platform and to the client software that will be driving the instrument.
 * 
 */
public class InstrumentEvent extends EventObject {

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID=2475744059899819333L;
	
	/**
	 * Hidden field to maintain the time stamp for this event. The time is
	 * recorded in milliseconds (ms).
	 */
	private long mTimeStamp;

	/**
	 * Constructs an InstrumentEvent object.
	 *
	 * @param instrument the instrument signalling the event
	 */
	public InstrumentEvent(IInstrument instrument){
		// EventObject rejects a null source with IllegalArgumentException, so every event needs an
		// instrument.
		super(instrument);
	}

	/**
	 * Returns the instrument declaring the event.
	 *
	 * @return the instrument
	 */
	@Override
	public IInstrument getSource(){
		// Constructors here accept only an IInstrument, so the cast holds. The source is transient
		// in EventObject, so after deserialization this returns null.
		return (IInstrument)super.getSource();
	}
	
	/**
	 * Set time stamp for this event. 
	 * @param timestamp
	 */
	public void setTimeStamp(long timestamp){
		this.mTimeStamp = timestamp;
	}

	/**
	 * Get the time stamp for this event, or the current time if none was set.
	 * @return the time stamp in milliseconds
	 */
	public long getTimeStamp(){
		
		// A stamp of 0 means unset. In that case each call returns the current time, so repeated
		// calls give different values. setTimeStamp(0) also restores this behaviour.
		return ( mTimeStamp == 0) ? System.currentTimeMillis():mTimeStamp;
	}
}
