/*
 * Event pairing the source instrument with an upgrade message that is set once in the constructor.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentUpgradeEvent extends InstrumentEvent {
	private String mUpgradeMessage;
	
	public InstrumentUpgradeEvent(IInstrument instrument, String message) {
		super(instrument);
		mUpgradeMessage = message;
	}
	
	public String getUpgradeMessage() {
		return mUpgradeMessage;
	}
}
