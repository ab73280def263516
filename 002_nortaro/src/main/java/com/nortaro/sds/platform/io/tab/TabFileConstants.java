package com.nortaro.sds.platform.io.tab;

/**
 * These strings must stay in step with the reader's patterns; for example, "Version\t" here
 * matches "Version" + "\t\\s*" there.
 */
interface TabFileConstants
{
	/**
	 * The charset used for reading and writing tab files.
	 */
	String CHARSET_NAME = "UTF-8";

	/**
     * The delimiter between fields.
	 */
	String DELIMITER = "\t";

	/**
     * Stores information about the file itself or its data. This information is not tab-delimited, and therefore
     * should have the least chance of being mistaken for actual data.
	 */
	String FILE_INFORMATION_LINE_PREFIX = "*** ";
	String FILE_DESCRIPTION_PREFIX = "";
	String VERSION_PREFIX = "Version\t";
	String FIELD_COUNT_PREFIX_1 = "Number of ";
	String FIELD_COUNT_PREFIX_2 = " Fields\t";
	String HEADER_DELIMITER_PREFIX_1 = "Begin ";
	String HEADER_DELIMITER_PREFIX_2 = "Information";
	String FOOTER_DELIMITER_PREFIX_1 = "End ";
	String FOOTER_DELIMITER_PREFIX_2 = "Information";
}
