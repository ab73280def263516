package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.persistence.DocumentParsingException;

/**
 * Reads images stored under the older naming scheme "filter_cycle_index.tif" and hands the parsed
 * parts to a subclass factory.
 */
public abstract class AbstractRawDataPersistenceConverter extends AbstractRawDataPersister {

	/** Outdated values for the separators in the TIFF filenames. This converter reads out
	 * TIFFS with the old separators. */
	protected static final String SEPARATOR_OLD = "_";
	protected static final String TIFF_OLD = ".tif";

	/**
	 * Creates raw data with the parsed filename
	 */
	protected abstract IRawData createRawData(String filter, int cycle, int index, byte[] data);

	/**
	 * Parses out the filter, cycle and index and [eventually] calls 
	 * the factory method that concrete implementations must provide.
	 */
	@Override
	protected IRawData createRawData(String filename, byte[] data) {

    		// Example: "ABC_005_12.tif" gives filter "abc", cycle 5 and index 12. A missing
    		// separator or suffix makes indexOf return -1 and substring throw. Every failure is
    		// rethrown as DocumentParsingException.
    		try {

			int firstUnderscore = filename.indexOf(SEPARATOR_OLD);
			// The filter is everything before the first underscore, lower-cased.
			String filter = filename.substring(0, firstUnderscore).toLowerCase();
	
			int nextIndex = filename.indexOf(SEPARATOR_OLD, firstUnderscore+1);
			String strCycle = filename.substring(firstUnderscore+SEPARATOR_OLD.length(), nextIndex);
	
			int tiffIndex = filename.indexOf(TIFF_OLD);
			String strIndex = filename.substring(nextIndex+SEPARATOR_OLD.length(), tiffIndex);

			int cycle = NUMBER_FORMATTER.parse(strCycle).intValue();
			int index = NUMBER_FORMATTER.parse(strIndex).intValue();

			return createRawData(filter, cycle, index, data);

    		} catch (Exception ex) {
    			throw new DocumentParsingException(ex);
    		}
	}
}
