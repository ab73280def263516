package com.nortaro.sds.platform.experiment.service;

/**
 * Define the method the getting the result value for a well.
 *
 */
public interface IWellResultProvider {
	/**
	 * Get the result value of the specified well.
	 *
	 * @param wellIndex the well index
	 * @param columnID the identifier of the column
	 * @return return the result value
	 */
	Object getResult(int wellIndex, String columnID);
}
