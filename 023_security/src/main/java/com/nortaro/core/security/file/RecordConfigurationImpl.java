package com.nortaro.core.security.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>The RecordConfigurationImpl provides the default implementation
 * of the RecordConfiguration interface. Since this is a singleton,
 * it implements the classical singleton arrangement by hiding the
 * constructor and providing an instance() method instead.</p>
 *
 */
public class RecordConfigurationImpl extends Observable implements RecordConfiguration, RecordConfigurationAdmin {
	/**
	 * Set the directory to use when building log file names. The
	 * default directory is "user.dir/../log/".
	 */
	private String m_directory = System.getProperty( "user.dir" ) + File.separator + ".." + File.separator + "log" + File.separator;
	/**
	 * Audit file base name defaults to "AuditRecords.txt".
	 */
	private String m_fileAuditName = "AuditRecords.txt";
	/**
	 * ESig file base name defaults to "ESigRecords.txt".
	 */
	private String m_fileESigName = "ESigRecords.txt";
	/**
	 * Singleton implementation.
	 */
	private static RecordConfigurationImpl m_instance = null;

	/**
	 * Hide the public constructor so we can restrict implementation.
	 */
	private RecordConfigurationImpl ( ) {
	}

	/**
	 * Get reference to the singleton instance of the RecordConfiguration
	 * @return The single instance of the RecordConfiguration
	 */
	public static RecordConfigurationImpl instance ( ) {
		// The instance is created on the first call and reused afterwards, so every caller shares
		// the same directory, file names and observers.
		if ( m_instance == null ) {
			m_instance = new RecordConfigurationImpl();
		}
		return m_instance;
	}

	/**
	 * Specify the directory to use when writing audit and esignature
	 * records to file.
	 * @param directory The directory name
	 * @throws FileNotFoundException If the directory can't be found
	 */
	public void setDirectory ( String directory ) throws FileNotFoundException {
		// An unchanged value skips validation and notification. The raw argument is compared, so a
		// path differing only by a trailing separator counts as a change and notifies again.
		if ( directory.compareTo(m_directory) != 0 ) {	// Only write if we are changing the value.
			String otherWindowsSeparator = "/";
			if ( directory == null ) {
				throw new NullPointerException ( "Record directory cannot be NULL" );
			}
			File f = new File( directory );

			// A failing directory throws before anything is stored, so the previous directory
			// stays in use and observers hear nothing.
			if ( !f.isDirectory() || !f.exists( ) || !f.canWrite() ) {
				throw new FileNotFoundException ( "The directory <" + directory + "> cannot be found or cannot be written to." );
			}
			// One trailing "/" is dropped, then File.separator is appended if missing. On Unix
			// "/var/log/" becomes "/var/log" and then "/var/log/" again.
			if ( directory.endsWith(otherWindowsSeparator) ) {
				directory = directory.substring( 0, directory.length( ) - 1 );
			}
			if ( !directory.endsWith(File.separator) ) {
				directory += (File.separator);
			}
			// Both this and the default end with a separator, so the fully qualified names are
			// built by plain concatenation.
			m_directory = directory;
			announceChange ( );
		}
	}
	/**
	 * Obtain the name of the directory used when recording audit and
     * esignature records.
	 * @return The directory name.
	 */
	public String getDirectory ( ) {
		return m_directory;
	}
	/**
	 * Specify the name to use when creating the audit record file.
	 * @param fileName The file name.
	 */
	public void setAuditFileName ( String fileName ) {
		// Names are not checked, and observers are notified even when the name is unchanged.
		m_fileAuditName = fileName;
		announceChange ( );
	}
	/**
	 * Obtain the name being used for the audit record file.
	 * @return The file name.
	 */
	public String getAuditFileName ( ) {
		return m_fileAuditName;
	}
	/**
	 * Obtain the fully qualified name of the audit records file. This
     * is a combination of the directory and file name.
	 * @return The fully qualified file name.
	 */
	public String getFullyQualifiedAuditName ( ) {
		return getDirectory() + m_fileAuditName;
	}
	/**
	 * Specify the name to use when creating esignature records.
	 * @param fileName The file name.
	 */
	public void setESigFileName ( String fileName ) {
		m_fileESigName = fileName;
		announceChange ( );
	}
	/**
	 * Obtain the esignature file name.
	 * @return The file name.
	 */
	public String getESigFileName ( ) {
		return m_fileESigName;
	}
	/**
	 * Obtain the fully qualified name for the esignature records file. This
     * is a combination of the directory and file name.
	 * @return The fully qualified name.
	 */
	public String getFullyQualifiedEsigName ( ) {
		return getDirectory() + m_fileESigName;
	}
	/**
	 * Announce a change in the configuration.
	 */
	private void announceChange ( ) {
		// notifyObservers does nothing unless setChanged was called first. The argument is null,
		// so observers must read the new values through the getters.
		super.setChanged();
		super.notifyObservers( null );
	}
	/**
	 * Add an observer to watch for changes in the RecordConfiguration.
	 * @param observer The observer implementation.
	 */
	public void addListener ( Observer observer ) {
		super.addObserver(observer);
	}
}
