package com.nortaro.sds.platform.instrument2;

/**
 * This interface marks an <code>IInstrument</code> object such that a <code>EventListener</code> may
 * be notified when specific state changes have occurred, and how.
 *
 */
public interface IInstrumentEventSource {

	/**
	 * Add a <code>EventListener</code> for a particular event.
	 *
	 * @param instrumentListener		The EventListener to add for
	 *								a particular event.
	 */
	void addInstrumentListener(InstrumentListener instrumentListener);

	/**
	 * Remove a <code>EventListener</code> for a particular event.
	 *
	 * @param instrumentListener		The EventListener to remove for
	 *								the event.
	 */
	void removeInstrumentListener(InstrumentListener instrumentListener);
}
