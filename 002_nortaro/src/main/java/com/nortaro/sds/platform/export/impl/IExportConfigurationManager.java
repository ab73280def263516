package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportPreferencesManager;
import com.nortaro.sds.platform.export.IExportConfiguration;

/**
 * 	Defines the interface for the Export Configuration manager that handles export tasks for the
 * 	associated IExperiment.
 */
public interface IExportConfigurationManager
{
	/**
	 * Interface fields are implicitly public static final; this is the bean name for looking up
	 * the manager.
	 */
	static String BEAN_NAME = "exportConfigurationManager";

	/**
	 *	Load an IExportConfiguration that represents the configuration of what to export and how to export

	 *	@param useDefault true if the source should be the defaults for each IExportFactory, false if the
	 *	source should be the users previous choices
	 *	@return a fully populated IExportConfiguration representing the user choices for an export
	 */
	IExportConfiguration load(boolean useDefault);

	/**
	 *	Saves an IExportConfiguration so its settings can be used again.
	 *
	 *	@param config the export configuration
	 *	@return true if the configuration was saved successfully, false otherwise
	 */
	boolean save(IExportConfiguration config);

	/**
	 *	Removes an IExportConfiguration and resets all its preferences to default values.
	 *	To reset, simply call remove then load on a configuration
	 *
	 *	@param config the configuration
	 *	@return true if the configuration was removed successfully, false otherwise
	 */
	boolean remove(IExportConfiguration config);

	/**
	 *	Gets the export preferences manager.
	 *
	 *	@return the export prefs manager
	 */
	public ExportPreferencesManager getExportPrefsManager();
}
