package com.nortaro.sds.platform.instrument2;

import java.util.Map;

/**
 * Interface for performing updates across the file systems of all instruments in the Instrument Manager.
 * 
 */
public interface IInstrumentUpdateManager {

	/**
	 * Performs an update of data to an instrument list of files and their corresponding locations.
	 * 
	 * @param instrument the instrument to update
	 * @param updateList a list of files + locations to update
	 * @return true if the instrument was updated, false if no update occurred
	 */
	boolean update(IInstrument instrument, Map updateList) throws InstrumentChangedException;
	
}
