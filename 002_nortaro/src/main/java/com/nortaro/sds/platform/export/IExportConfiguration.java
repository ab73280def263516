/*
 * Declares the export configuration that holds one IExportPreference per ExportType. It also holds
 * flags for single-file output, opening files after export, saving default settings and including
 * each content type.
 */
package com.nortaro.sds.platform.export;

import java.util.Collection;

public interface IExportConfiguration
{
	/**
	 * Both keys are this interface's fully qualified name plus a suffix, such as .useSingleFile,
	 * so they cannot collide with IExportPreference keys built the same way from that interface's
	 * name.
	 */
	final static String USE_SINGLE_FILE = IExportConfiguration.class.getName() + ".useSingleFile";
	final static String INCLUDE_CONTENT_TYPE = IExportConfiguration.class.getName() + ".includeContentType";

	Collection<IExportPreference> getAllPreferences();

	Collection<IExportPreference> getContentsIncluded();

	IExportPreference getPreference( ExportType type );

	void setPreference( ExportType type, IExportPreference pref );
	
	boolean getUseSingleFile();

	void setUseSingleFile( boolean useSingleFile );

	boolean toOpenFilesAfterExport();

	void setOpenFilesafterExport( boolean useSingleFile );

	boolean toSaveDefaultSettings();

	void saveDefaultSettings( boolean saveDefaultSettings );

	void resetPreferencesFileInfo( IExportable exportable, boolean isRestoreDefaults );
	
	void setIncludeContentType( ExportType type, boolean include );
	/**
	 * String form of setIncludeContentType; the matching getter takes only an ExportType.
	 */
	void setIncludeContentType( String type, boolean include );
	
	boolean getIncludeContentType( ExportType type );
}
