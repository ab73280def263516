package com.nortaro.sds.platform.instrument2;

/**
 * Interface guaranteeing a uniform means of identifying the default instrument type this instance of the software will use.
 * <p>
 * The suite can only support a single type of instrument during any particular application suite launch.
 * When deciding which concrete beans to wire up at suite start-up, this interface is implemented to query for
 * the default instrument type of the suite.
 *
 */
public interface IQueryDefaultInstrumentType {

	/**
	 * Bean name used at suite start-up to find the implementation. Matching is exact and
	 * case-sensitive, and this one begins with an uppercase letter.
	 */
	public static final String BEAN_NAME = "QueryDefaultInstrumentType";
	
	/**
	 * Queries the default instrument type ID for this instance of the software.
	 * Implementing classes need to consult the file system, preference records or other backing stores to determine the type of instrument for which the current suite has been installed or configured.
	 * <p>
	 * The value of an instrument type ID is the instrument type.
	 * @return A string representing the default instrument type ID.
	 */
	String queryDefaultInstrumentType();
}
