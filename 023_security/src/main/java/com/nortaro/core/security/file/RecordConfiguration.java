package com.nortaro.core.security.file;

import java.io.FileNotFoundException;

/**
 * <p>The RecordConfiguration interface allows you to specify
 * attributes to the AuditRecorder implementation that indicate
 * where files are written to and what file names should be.</p>
 *
 */
public interface RecordConfiguration {
	/**
	 * Specify the directory to use when writing audit and esignature
	 * records to file.
	 * @param directory The directory name
	 * @throws FileNotFoundException If the directory can't be found
	 */
	void setDirectory ( String directory ) throws FileNotFoundException;

	/**
	 * Obtain the name of the directory used when recording audit and
     * esignature records.
	 * @return The directory name.
	 */
	String getDirectory ( );

	/**
	 * Specify the name to use when creating the audit record file.
	 * @param fileName The file name.
	 */
	void setAuditFileName ( String fileName );

	/**
	 * Obtain the name being used for the audit record file.
	 * @return The file name.
	 */
	String getAuditFileName ( );

	/**
	 * Obtain the fully qualified name of the audit records file. This
     * is a combination of the directory and file name.
	 * @return The fully qualified file name.
	 */
	String getFullyQualifiedAuditName ( );

	/**
	 * Specify the name to use when creating esignature records.
	 * @param fileName The file name.
	 */
	void setESigFileName ( String fileName );

	/**
	 * Obtain the esignature file name.
	 * @return The file name.
	 */
	String getESigFileName ( );

	/**
	 * Obtain the fully qualified name for the esignature records file. This
     * is a combination of the directory and file name.
	 * @return The fully qualified name.
	 */
	String getFullyQualifiedEsigName ( );
}
