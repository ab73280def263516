package com.nortaro.sds.platform.instrumentprotocol;

/**
 * <code>IInstrumentProtocol</code> represents an instrument protocol
 * for a particular experiment type. Different experiment types 
 * require different settings, fields and so on. This is a means of
 * providing a general entity that will still specify the complexity
 * for a particular experiment.
 */
public interface IInstrumentProtocol {

	/**
	 * @return The instrument type for which this protocol exists.
	 */
	public String getType();

	/**
	 * @return A human readable string describing this protocol.
	 */
	public String getDescription();

	/**
	 * Add a listener to be invoked if something occurs in this
	 * protocol that changes any information.
	 * @param listener Listener to add
	 */
	public void addProtocolChangeListener(IProtocolChangeListener listener);

	/**
	 * @see #addProtocolChangeListener(IProtocolChangeListener)
	 * @param listener Listener to remove
	 */
	public void removeProtocolChangeListener(IProtocolChangeListener listener);
}
