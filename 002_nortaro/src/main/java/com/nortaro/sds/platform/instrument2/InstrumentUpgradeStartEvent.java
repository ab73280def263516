/*
 * Event marking the start of an instrument upgrade, with a message that is given at construction
 * and never changed.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentUpgradeStartEvent extends InstrumentEvent {
	private String mUpgradeStartMessage;

	public InstrumentUpgradeStartEvent(IInstrument instrument, String message) {
		super(instrument);
		mUpgradeStartMessage = message;
	}

	public String getUpgradeStartMessage() {
		return mUpgradeStartMessage;
	}
}
