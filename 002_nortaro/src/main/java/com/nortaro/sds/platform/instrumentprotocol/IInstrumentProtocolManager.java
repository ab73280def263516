package com.nortaro.sds.platform.instrumentprotocol;

/**
 * Manage <code>IInstrumentProtocolHandler</code> objects
 */
public interface IInstrumentProtocolManager {
	/**
	 * Lowercase bean name. It is not interchangeable with the camel-case name used by the profile
	 * manager.
	 */
	public static final String BEAN_NAME = "instrumentprotocolmanager"; //$NON-NLS-1$

	/**
	 * @return All the registered protocol identifiers
	 */
	public IInstrumentProtocolHandler[] getInstrumentProtocolIdentifiers();
	
	/**
	 * @see #getInstrumentProtocolIdentifiers()
	 * @param instrumentTypeID The instrument ID used in <code>IInstrument</code>
	 * @return A subset of all registered instrument protocol identifiers
	 */
	public IInstrumentProtocolHandler[] getInstrumentProtocolIdentifiers(String instrumentTypeID);
	
	/**
	 * @param instrumentTypeID The instrument ID used in <code>IInstrument</code>
	 * @param instrumentProtocolID The id of the instrument protocol
	 * @return A registered instrument protocol identifier or <code>null</code> if the specified can't be found
	 */
	public IInstrumentProtocolHandler getInstrumentProtocolIdentifier(String instrumentTypeID, String instrumentProtocolID);
}
