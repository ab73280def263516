package com.nortaro.sds.platform.instrument2;

/**
 * This class represents the event occurred between an instrument and the platform.
 *
 */
public class InstrumentConnectionEvent extends InstrumentEvent {
	
	/**
	 * Stays false until setConnectionState is called, so a new event reads as disconnected.
	 */
	private boolean mConnectionState;
	
	public InstrumentConnectionEvent(IInstrument src){
		super(src);
	}
	
	public boolean getConnectionState(){
		return mConnectionState;
	}

	public void setConnectionState(boolean state){
		mConnectionState = state;
	}
	
}
