/*
 * Holds no handlers: every lookup returns null rather than an empty array, whatever instrument
 * type or protocol id is passed in.
 */
package com.nortaro.sds.platform.instrumentprotocol;

public class SpringInstrumentProtocolManager implements IInstrumentProtocolManager {

	@Override
	public IInstrumentProtocolHandler getInstrumentProtocolIdentifier(
			String instrumentTypeID, String instrumentProtocolID) {
		return null;
	}

	@Override
	public IInstrumentProtocolHandler[] getInstrumentProtocolIdentifiers() {
		return null;
	}

	@Override
	public IInstrumentProtocolHandler[] getInstrumentProtocolIdentifiers(
			String instrumentTypeID) {
		return null;
	}

}
