package com.nortaro.sds.platform.instrumentprotocol;

/**
 * <code>IProtocolChangeListener</code> is a simple interface
 * to listen to a change in protocol settings or information.
 */
public interface IProtocolChangeListener {
	/**
	 * This is invoked when a change happens in an <code>IInstrumentProtocol</code>.
	 * Whether this happens through an event dispatch thread or otherwise is up to the
	 * implementation.
	 * @param source The source of the change
	 */
	public void protocolChanged(Object source);
}
