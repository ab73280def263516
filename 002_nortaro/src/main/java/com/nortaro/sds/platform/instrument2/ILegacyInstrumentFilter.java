package com.nortaro.sds.platform.instrument2;

/**
 * Filter which will determines if a instrument type ID is a valid instrument's type 
 * but this instrument is actually legacy instrument type ID.
 *
 */
public interface ILegacyInstrumentFilter {
	/**
	 * Determines if a instrument type ID is a valid instrument's type 
	 * but this instrument is actually legacy instrument type ID.
	 * @param instrumentTypeID The intrument's type ID
	 * @return <code>true</code> if a instrument type ID is a valid instrument's type 
	 * but this instrument is actually legacy instrument type ID, <code>false</code>
	 * otherwise
	 */
	boolean isLegacy(String instrumentTypeID);
}
