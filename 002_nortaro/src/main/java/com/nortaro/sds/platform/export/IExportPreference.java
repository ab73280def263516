/*
 * Declares one export type's preferences: output format, file path, name and directory, and flags
 * for opening the folder, exporting selected, filtered or omitted data and using wide format, with
 * generic key/value access through get and set. The string constants are keys made of this
 * interface's fully qualified name plus a suffix. The trailing comments give the value type
 * expected under each key. copy takes values from another preference, and domain-typed preferences
 * and an encoding are reached through the same object.
 */
package com.nortaro.sds.platform.export;

import java.util.Set;

public interface IExportPreference
{
    /**
     * For example, TYPE is this interface's fully qualified name followed by .type, which keeps
     * these keys apart from IExportConfiguration's keys built from that interface's name.
     */
    final static String TYPE                    = IExportPreference.class.getName() + ".type";			// String
    final static String OUTPUT_FORMAT           = IExportPreference.class.getName() + ".outputFormat";	// String
    final static String FILE_PATH               = IExportPreference.class.getName() + ".filePath";		// String
    final static String FILE_NAME               = IExportPreference.class.getName() + ".fileName";		// String
	final static String FILE_DIR = IExportPreference.class.getName() + ".fileDir"; // String
	final static String PREFERENCES_SAVED = IExportPreference.class.getName() + ".preferencesSaved"; // Boolean
    final static String OPEN_FOLDER             = IExportPreference.class.getName() + ".openFolder";	// Boolean
    final static String EXPORT_SELECTED_DATA_ONLY = IExportPreference.class.getName() + ".exportSelectedDataOnly";		// Boolean
    final static String FILTERED_DATA = IExportPreference.class.getName() + ".filteredData"; // Boolean
	final static String OMITTED_DATA = IExportPreference.class.getName() + ".omittedData"; // Boolean
	/**
	 * These two keys carry no type note; the matching setters take a boolean and a
	 * ColumnInfoContainer.
	 */
	final static String WIDE_FORMAT = IExportPreference.class.getName() + ".wideFormat";
	final static String COLUMN_INFO_CONTAINER = IExportPreference.class.getName() + ".columnInfoContainer";

	void setType( ExportType type );
	ExportType getType();

	void setFilePath( String file );
	String getFilePath();

	void setFileName( String fileName );
	String getFileName();

	void setFileDirectory( String fileDir );
	String getFileDirectory();

	void setPreferencesSaved( boolean savePref );
	boolean getPreferencesSaved();

    void setOpenFolder( boolean open );
    boolean getOpenFolder();

    void setExportSelectedDataOnly(boolean exportSelectedDataOnly);
    boolean getExportSelectedDataOnly();

    void setFilteredData(boolean getFilteredData);
    boolean getFilteredData();

	void setOmittedData( boolean getOmittedData );
	boolean getOmittedData();

	void setWideFormat( boolean isWideFormat );
	boolean getWideFormat();

    void setOutputFormat( OutputFormat format );
    OutputFormat getOutputFormat();

	void copy( IExportPreference exportPreference );

	/**
	 * Returns a raw Set, so the element type of the keys is not fixed by this interface.
	 */
	Set getKeys();
    Object get( String key );
    void set( String key, Object value );

	void setColumnInfoContainer( ColumnInfoContainer columnInfoContainer );
	ColumnInfoContainer getColumnInfoContainer();

	public IDomainTypedExportPreferences getDomainTypedPreferences();

	public void setDomainTypedPreferences( IDomainTypedExportPreferences domainTypedPreferences );

	public String getEncoding();
	public void setEncoding(String encoding);
}
