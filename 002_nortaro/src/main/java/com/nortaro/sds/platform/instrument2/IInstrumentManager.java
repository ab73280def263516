package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.preproc.IPreprocessing;

import java.beans.PropertyChangeListener;

/**
 *
 * A manager for instrument services
 * 
 */
public interface IInstrumentManager
{
	/**
	 * Name under which this manager is registered and looked up as a bean. Lookups that use this
	 * constant follow any rename, but a lookup written out as a literal string would stop finding
	 * the manager. The match is exact and case-sensitive.
	 */
	public static final String BEAN_NAME = "instrumentManager";

	/**
	 *
	 * @param profile instrument profile to identify the instrument type id for.
	 * @return the type id string of the instrument.
	 */
	String getInstrumentTypeID(InstrumentProfile profile);

	/**
	 *
	 * @return a list of all registered instrument type ids
	 */
	InstrumentType[] getRegisteredInstrumentTypes();
	
	/**
	 * Determines whether an instrument's type ID is a valid instrument's type but 
	 * this instrument is actually a legacy instrument type ID.
	 * @return <code>true</code> if the instrument's type ID is a valid instrument's type 
	 * and this instrument is legacy instrument type ID, <code>false</code> otherwise
	 */
	boolean isLegacyInstrumentTypeID(String instrumentTypeID);
	
	/**
	 * Gets the registered instrument type for the specified key.
	 * @param typeID The instrument type ID.
	 * @return The registered instrument type, or <code>null</code> if the specified key is invalid.
	 */
	InstrumentType getRegisteredInstrumentType(String typeID);

	/**
	 * Creates an instrument object for the given profile.
	 *
	 * @param profile the instrument profile
	 * @return a unique instrument object
	 */
	IInstrument getInstrument(InstrumentProfile profile);

	/**
	 *
	 * @return a list of all known instruments in their current connection state.
	 */
	IInstrument[] getAllKnownInstruments();

	/**
	 *
	 * @return a list of all known instruments whose connection state is "connected"
	 */
	IInstrument[] getAllConnectedInstruments();

	/**
	 *
	 * @param typeID instrument type ID to get the preprocessor for
	 * @return an <code>IPreprocessing<code> instance for the given instrument type ID
	 */
	IPreprocessing getPreprocessor(String typeID);

	/**
	 * Adds an <code>IPreprocessing<code> instance to this registry.
	 * This is useful when the preprocessor is not auto-discovered using the <code>Spring</code>
	 * discovery mechanism.
	 *
	 * @param typeID instrument type ID to add the preprocessor for
	 * @param preprocessor an <code>IPreprocessing<code> instance
	 */
	void addPreprocessor(String typeID, IPreprocessing preprocessor);

	/**
	 * Returns instrument specific persister instance for calibration data.
	 *
	 * @param typeID instrument type ID
	 * @return an <code>ICalibrationPersister<code> instance
	 */
	ICalibrationPersister getCalibrationPersister(String typeID);

	/**
	 * Returns instrument specific persister instance for raw data.
	 *
	 * @param typeID instrument type ID
	 * @return an <code>IRawDataPersister<code> instance
	 */
	IRawDataPersister getRawDataPersister(String typeID);

	/**
	 * @return the default instrument. The default instrument if exists should already be connected.
	 *
	 * Returns null if no default instrument has been defined as default instrument by the Platform.
	 */
	IInstrument getDefaultInstrument();
	
	/**
	 * @param isDisconnectDefaultInstOnError should disconnect from the default instrument on error. 
	 * @return The correct default instrument if one is configured or a NoInstrument if none
	 */
	IInstrument getDefaultInstrument(boolean isDisconnectDefaultInstOnError);

	/**
	 * Connects to the default instrument.
	 *
	 * @return true if the default is connected, false otherwise
	 */
	boolean connectDefaultInstrument() throws InstrumentChangedException;
	
	/**
	* Disconnects from the default instrument.
	* @return true if the default is disconnected, false otherwise
	*/
	boolean disconnectDefaultInstrument(); 
	
	/**
	 * Returns a connection-ready instrument.
	 *
	 * @param profile instrument profile
	 * @return true if successfully connected to the instrument, false otherwise
	 */
	boolean connectToInstrument(InstrumentProfile profile) throws InstrumentChangedException;

	/**
	 *
	 * @param profile the instrument profile
	 * @return true if successfully disconnected from the instrument, false otherwise
	 */
	boolean disconnectFromInstrument(InstrumentProfile profile);

	/**
	 *
	 * @param instrument the instrument
	 * @return true if successfully disconnected from the instrument, false otherwise
	 */
	boolean disconnectFromInstrument(IInstrument instrument);
	
	/**
	 * Adds a property change listener to this instrument manager.
	 * All property change events fired from this manager are instances of 
	 * <code>InstrumentConnectionEvent</code>.
	 * @param propertyChangeListener <code>PropertyChangeListener</code> instance to be monitored
	 */
	void addInstrumentConnectionStateListener(PropertyChangeListener propertyChangeListener);
	
	/**
	 * Removes a property change listener from this instrument manager.
	 * All property change events fired from this manager are instances of 
	 * <code>InstrumentConnectionEvent</code>.
	 * @param propertyChangeListener <code>PropertyChangeListener</code> instance to be monitored
	 */
	void removeInstrumentConnectionStateListener(PropertyChangeListener propertyChangeListener);
}
