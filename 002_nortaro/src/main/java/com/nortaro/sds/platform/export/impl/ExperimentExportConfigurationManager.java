package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.export.ExportPreferencesManager;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 *	IExportConfigurationManager for IExperiment exports.
 */
public class ExperimentExportConfigurationManager implements IExportConfigurationManager
{
	/**
	 * Logger shared by this class and handed to ExportConfigurationPersister, so read and write
	 * errors for the general config file appear under this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(ExperimentExportConfigurationManager.class);

	private static final String EXPORT_PREFS_ROOT_KEY = "export.experiment.root";
	private static final String FILE_NAME = "general_export_config.xml";

	private IExperiment mExperiment;
	/**
	 * Static, so each new manager replaces it for every instance; getExportPrefsManager returns
	 * whichever manager was built last.
	 */
	private static ExportPreferencesManager mPreferencesMgr;

	/**
	 *	Instantiates a new experiment export configuration manager.
	 *
	 *	@param experiment the experiment
	 */
	public ExperimentExportConfigurationManager(IExperiment experiment)
	{
		// All later lookups use this experiment's type ID, so preferences are kept per experiment
		// type, not per experiment.
		mExperiment = experiment;

		// Simple preferences manager for all experiment export preferences
		mPreferencesMgr = new SimplePreferencesManager(new File(getExportPrefsRoot()));
	}

	/**
	 *	Gets the export prefs root.
	 *
	 *	@return the export prefs root
	 */
	private String getExportPrefsRoot()
	{
		// /export
		Preferences exportRootPref = Preferences.userRoot().node("/export");
		// Once stored, the root is reused on every later call, even if preferences.dir or the user
		// changes afterwards.
		String root = exportRootPref.get(EXPORT_PREFS_ROOT_KEY, null);

		if (root == null)
		{
			// The system "user" preference takes precedence; the environment user ID is only the
			// fallback.
			String userName = Preferences.systemRoot().get("user", Application.getInstance().getEnvironment().getUserID());

			// /experiment
			exportRootPref.node("experiment");

			String configDir = System.getProperty("preferences.dir");
			// For example, preferences.dir "/cfg" and user "jdoe" give
			// "/cfg/user/jdoe/export/experiment".
			root = configDir + "/user/" + userName + "/export/experiment";

			exportRootPref.put(EXPORT_PREFS_ROOT_KEY, root);

			// A failed flush is ignored: the root is still returned for this call, but it may be
			// recomputed in a later session.
			try
			{
				 // Flush the export prefs
				 exportRootPref.flush();
			}
			catch (Exception e)
			{
				// do nothing for now
			}
		}
		return root;
	}

	/**
	 *	Gets the ExportPreferencesManager used for this IExperiment.  This is used for retrieving the
	 *	preferences associated with each IExportFactory.
	 *
	 *	@return the export prefs manager
	 */
	public ExportPreferencesManager getExportPrefsManager()
	{
		return mPreferencesMgr;
	}


	/**
	 *	Loads the IExportConfiguration
	 *
	 *	@param useDefault true to load with the default settings from each IExportFactory, false to load the previously saved settings.
	 *	@return the complete IExportConfiguration
	 */
	public IExportConfiguration load(boolean useDefault)
	{
		// Supported types must be known first, because the general preferences only switch on
		// content types from this list.
		ArrayList<ExportType> supportedTypes = getSupportedExportTypes();
		IExportConfiguration config = loadGeneralPreferences(useDefault, supportedTypes);

		OutputFormat format = OutputFormat.XLS;
		String exportDir = Application.getInstance().getEnvironment().getDefaultExportFolder();
		// For example, an experiment named "Run1" gives the file name "Run1_data".
		String defaultFileName = mExperiment.getName() + "_data";

		File export = new File(exportDir, defaultFileName + format.getExtension());


		for (int i = 0; i < supportedTypes.size(); i++)
		{
			ExportType type = supportedTypes.get(i);

			IExportPreference pref = ModelFactory.newExportPreference();
			pref.setType(type);
			pref.setOutputFormat(format);

			// Marshall the default or preferences
			pref.copy(mPreferencesMgr.marshall(mExperiment.getExperimentType().getID(), type));

			// If this is a clean preference, ensure the path and filename are set to the defaults
			if (useDefault)
			{
				pref.setFileName(defaultFileName);
				pref.setFileDirectory(exportDir);
			}

			// Set wide format only if factory supports multi-column exports
			IExportFactory factory = getExperimentBuilder(mExperiment).getExportFactory(type);
			// A type can be missing a factory (for example the amplification type added for
			// cycling stages), so this check keeps load from failing for it.
			if (factory != null)
			{
				String[] columns = factory.getTableModelGenerator().getSupportedWideColumns();
				// Wide format is only forced off; if the factory has wide columns, the marshalled
				// setting is kept.
				if (columns == null || columns.length < 1)
				{
					pref.setWideFormat(false);
				}
			}

			// Put this preference in the config
			config.setPreference(type, pref);
		}
		return config;
	}

	/**
	 *	Gets a list of all export types that have an IExportFactory and are registered with the IExperiment
	 *	@return list of supported export types
	 */
	private ArrayList<ExportType> getSupportedExportTypes()
	{
		ArrayList<ExportType> supportedTypes = new ArrayList<ExportType>();

		ExportType[] exportTypes = getExperimentBuilder(mExperiment).getRegisteredExportTypes();
		if (exportTypes != null)
		{
			for (int i = 0; i < exportTypes.length; i++)
			{
				ExportType type = exportTypes[i];
				// Registered types with no factory are dropped here.
				if (getExperimentBuilder(mExperiment).getExportFactory(type) != null)
				{
					supportedTypes.add(type);
				}
			}
		}

		// Add the amplification data export in if it has not already been added and there is a Cycling stage
		if (mExperiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING) && !supportedTypes.contains(ExportType.AMPLIFICATION_DATA))
		{
			supportedTypes.add(ExportType.AMPLIFICATION_DATA);
		}
		return supportedTypes;
	}

	/**
	 *	Loads the IExportConfiguration
	 *
	 * 	@param useDefault true to load with the default settings, false to load the previously saved settings
	 *	@param supportedTypes the supported types of exports for the experiment
	 *	@return the IExportConfiguration
	 */
	private IExportConfiguration loadGeneralPreferences(boolean useDefault, ArrayList<ExportType> supportedTypes)
	{
		IExportConfiguration retVal = ModelFactory.newExportConfiguration();

		//has the experiment run? if yes, includeContentType(Analysis_result)
		//else, includeContentType(plate)
		if (hasExperimentRan())
		{
			// Analysis results are selected by default only after the run is complete and final
			// analysis is done.
			includeContentType(retVal, ExportType.ANALYSIS_RESULT, supportedTypes);
		}
		else
		{
			includeContentType(retVal, ExportType.PLATE_SETUP, supportedTypes);
		}

		// Saved settings are applied over the run-state defaults; if the file is missing, the
		// defaults stay.
		if (!useDefault)
		{
			retVal = retrieveSavedGeneralPreferences(retVal);
		}

		return retVal;
	}

	/**
	 *	Includes the specified content type in the configuration if it is supported
	 *	@param retVal turns on the inclusion of the content type if applicable
	 *	@param type the ExportType of the content to be included
	 *	@param supportedTypes the supported types of exports for the experiment
	 */

	private void includeContentType(IExportConfiguration retVal, ExportType type, ArrayList<ExportType> supportedTypes)
	{
		// An unsupported type is left untouched rather than set to false.
		if (supportedTypes.contains(type))
		{
			retVal.setIncludeContentType(type, true);
		}
	}

	/**
	 *	Has experiment run
	 *	@return true if yes, false if no
	 */

	 private boolean hasExperimentRan()
	{
		// Both conditions are needed; a complete run whose final analysis is still pending counts
		// as not run.
		return mExperiment.getRunState().equals(RunState.COMPLETE) && mExperiment.isFinalAnalysisCompleted();
	}

	/**
	 *	Retrieve the preferences for the export configuration that was last saved
	 *
	 *	@param config the IExportConfiguration to populate with the saved settings
	 *	@return the modified IExportConfiguration
	 */
	private IExportConfiguration retrieveSavedGeneralPreferences(IExportConfiguration config)
	{
				// Retrieve info for export preferences

		File f = new File(getExportPrefsRoot(), FILE_NAME);

		// Load config from disk
		config = ExportConfigurationPersister.retrieveSavedGeneralPreferences(f, config, LOGGER);

		return config;
	}

	/**
	 *	Saves the general IExportConfiguration preferences
	 *
	 *	@param config the IExportConfiguration
	 *	@return true, if successful
	 */
	public boolean save(IExportConfiguration config)
	{
		boolean retVal = false;

		// Short-circuit order: the general file is written first, and if that fails the per-type
		// preferences are not saved.
		if (config != null && saveGeneralPreferences(config) && saveAllPreferences(config))
		{
			// Success in saving
			retVal = true;
		}
		return retVal;
	}


	private boolean saveGeneralPreferences(IExportConfiguration config)
	{
		File f = new File(getExportPrefsRoot(), FILE_NAME);
		return ExportConfigurationPersister.saveGeneralPreferences(f, config, LOGGER);
	}

	/**
	 *	Saves all of the IExportPreferences that are contained within the IExportConfiguration
	 *
	 *	@param config IExportConfiguration with preferences
	 *	@return true, if successful
	 */
	private boolean saveAllPreferences(IExportConfiguration config)
	{
		Iterator i = config.getAllPreferences().iterator();
		IExportPreference pref;
		boolean success = true;
		while (i.hasNext())
		{
			pref = (IExportPreference)i.next();
			// Only preferences flagged as saved are persisted; the others keep their stored
			// values.
			if (pref.getPreferencesSaved())
			{
				try
				{
					mPreferencesMgr.unmarshall(mExperiment.getExperimentType().getID(), pref);
				}
				catch (Exception e)
				{
					// One failure does not stop the loop; the rest are still saved and the method
					// returns false.
					success = false;
					LOGGER.error(e);
				}
			}
		}
		return success;
	}

	/**
	 *	Removes all of the preferences that are contained within an IExportConfiguration
	 *
	 *	@param config IExportConfiguration
	 *	@return true, if successful
	 */
	public boolean remove(IExportConfiguration config)
	{
		Iterator i = config.getAllPreferences().iterator();
		IExportPreference pref;
		boolean success = true;

		try
		{
			// The first exception stops the remaining removals and skips deleting the general
			// file.
			while (i.hasNext())
			{
				pref = (IExportPreference)i.next();
				mPreferencesMgr.remove(pref);
			}
			File theFile = new File(getExportPrefsRoot(), FILE_NAME);
			// The result of delete is not checked, so a file that cannot be deleted still gives
			// true.
			theFile.delete();
		}
		catch (Exception e)
		{
			success = false;
			LOGGER.error(e);
		}
		return success;
	}

	/**
	 *	Retrieves the IExperimentBuilder
	 *
	 *	@param experiment the experiment
	 *	@return the experiment builder
	 */
	public static final IExperimentBuilder getExperimentBuilder(IExperiment experiment)
	{
		// The bean is looked up by name on every call; the builder is chosen by experiment type
		// ID.
		IExperimentTypeManager man = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		return man.getExperimentBuilder(experiment.getExperimentType().getID());
	}

	/**
	 *	Gets the export factory for the specified experiment and preference.
	 *
	 *	@param experiment the experiment
	 *	@param preference the preference
	 *	@return the export factory
	 */
	public static final IExportFactory getExportFactory(IExperiment experiment, IExportPreference preference)
	{
		IExportFactory factory = getExperimentBuilder(experiment).getExportFactory(preference.getType());
		// A factory must be registered for the preference's type; a null factory fails here.
		factory.setOutputFormat(preference.getOutputFormat());

		return factory;
	}
}
