/*
 * Event carrying the instrument that finished an upgrade and a message about it, fixed at
 * construction with no setter.
 */
package com.nortaro.sds.platform.instrument2;

public class InstrumentUpgradeCompleteEvent extends InstrumentEvent {
	private String mUpgradeCompleteMessage;

	public InstrumentUpgradeCompleteEvent(IInstrument instrument, String message) {
		super(instrument);
		mUpgradeCompleteMessage = message;
	}

	public String getUpgradeCompleteMessage() {
		return mUpgradeCompleteMessage;
	}
}
