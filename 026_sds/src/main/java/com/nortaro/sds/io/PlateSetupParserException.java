package com.nortaro.sds.io;

/**
 * Thrown when an error occurs parsing the plate setup file.
 */
public class PlateSetupParserException extends Exception {

	/**
	 * File Parse Error    
	 */
	public static final String FILE_PARSE_ERROR = "File Parse Error";

	/**
	 * Could not read from 6700 import file.    
	 */
	public static final String FILE_READ_ERROR = "Could not read from 6700 import file.";

	/**
	 * "Could not parse plate size from 6700 import file."   
	 */
	public static final String PLATE_SIZE_PARSE_ERROR = "Could not parse plate size from 6700 import file.";

	/**
	 * "Plate size tag invalid from 6700 import file."   
	 */
	public static final String PLATE_SIZE_INVALID_ERROR = "Plate size tag invalid from 6700 import file.";

	/**
	 * Well count invalid in 6700 import file.    
	 */
	public static final String WELL_COUNT_INVALID_ERROR = "Well count invalid in 6700 import file.";

	/**
	 * "Could not parse file ID from 6700 import file."   
	 */
	public static final String FILE_ID_PARSE_ERROR = "Could not parse file ID from 6700 import file.";

	/**
	 * File ID tag invalid from 6700 import file.   
	 */
	public static final String FILE_ID_INVALID_ERROR = "File ID tag invalid from 6700 import file.";

	/**
	 * Could not parse detectors tag from 6700 import file.   
	 */
	public static final String DETECTOR_TAG_PARSE_ERROR = "Could not parse detectors tag from 6700 import file.";

	/**
	 * Detectors tag invalid from 6700 import file.   
	 */
	public static final String DETECTOR_TAG_INVALID_ERROR = "Detectors tag invalid from 6700 import file.";

	/**
	 * Could not parse detector count from 6700 import file.   
	 */
	public static final String DETECTOR_COUNT_PARSE_ERROR = "Could not parse detector count from 6700 import file.";

	/**
	 * Could not parse detector from 6700 import file.   
	 */
	public static final String DETECTOR_PARSE_ERROR = "Could not parse detector from 6700 import file.";

	/**
	 * Could not parse marker count from 6700 import file.   
	 */
	public static final String MARKER_COUNT_PARSE_ERROR = "Could not parse marker count from 6700 import file.";

	/**
	 * Could not parse marker from 6700 import file.   
	 */
	public static final String MARKER_PARSE_ERROR = "Could not parse marker from 6700 import file.";

	/**
	 * File is of an incorrect version and cannot be loaded.   
	 */
	public static final String INVALID_VERSION_ERROR = "File is of an incorrect version and cannot be loaded.";

	/**
	 * Could not parse version from 6700 import file.   
	 */
	public static final String VERSION_PARSE_ERROR = "Could not parse version from 6700 import file.";

	/**
	 * A submessage describing the raised error.
	 */
	String m_subMessage;

	/**
	 * Creates a PlateSetupParserException with the given major message and an empty sub message.
	 * @param message is a major message overview of the exception.
	 */
	public PlateSetupParserException(String message) {
		// The sub message is the empty string, so getSubMessage returns "" rather than null for
		// exceptions made this way.
		this(message, "");
	}

	/**
	 * Creates a PlateSetupParserException with the given major and minor message type.
	 * @param message is a major message overview of the exception.
	 * @param subMessage is the substring of the raised error.
	 */
	public PlateSetupParserException(String message, String subMessage) {
		// The major message becomes getMessage(). The parser passes FILE_PARSE_ERROR here and
		// gives the specific cause as the sub message.
		super(message);
		m_subMessage = null;
		m_subMessage = subMessage;
	}

	/**
	 * Returns the sub message string of the raised error.
	 */
	public String getSubMessage() {
		// Can be null only if the two-argument constructor was given null.
		return m_subMessage;
	}
}
