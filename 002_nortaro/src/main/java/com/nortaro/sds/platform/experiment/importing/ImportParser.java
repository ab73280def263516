package com.nortaro.sds.platform.experiment.importing;

import java.io.IOException;
import java.io.InputStream;

/**
 * A reader for one import file format. isParseable tells whether it applies, and doImport reads
 * the data.
 */
public interface ImportParser {

	/**
	 * Header labels, each starting with "***".
	 */
	static final String SDS_SETUP_FILE_VERSION = "*** SDS Setup File Version";
	static final String NUMBER_OF_DETECTORS = "*** Number of Detectors";
	static final String	OUTPUT_PLATE_ID = "*** Output Plate ID";
	static final String	OUTPUT_PLATE_SIZE = "*** Output Plate Size";

	/**
	 * Determines if this importer can parse the given
	 * input stream.
	 *
	 * @param stream the input stream
	 * @return true if the stream can be parsed by this importer.
	 */
	boolean isParseable(InputStream stream) throws IOException;

	/**
	 * Imports the inputStream into an object. 
 	 *
	 * @param inputStream the inputStream of data to import
	 * @return the object representation of the inputStream data
	 * @throws IOException when there is an error parsing the inputStream
	 */
	public Object doImport(InputStream inputStream) throws IOException;


}
