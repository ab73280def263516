package com.nortaro.watt.export;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.export.DomainTypedExportPreferences;
import com.nortaro.sds.platform.export.ExportPreferencesManager;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IDomainTypedExportPreferences;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.impl.ExportConfigurationPersister;
import com.nortaro.sds.platform.export.impl.IExportConfigurationManager;
import com.nortaro.sds.platform.export.impl.SimplePreferencesManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.study.shared.SimpleStudy;
import com.nortaro.watt.model.study.WattStudy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * A StudyExportConfigurationManager is an IExportConfigurationManager capable of generating
 * and managing the <code>IExportConfiguration</code>s of a study.
 */
public class StudyExportConfigurationManager implements IExportConfigurationManager {

	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(StudyExportConfigurationManager.class);

	private static final String FILE_NAME = "general_study_export_config.xml";
	private static final String EXPORT_PREFS_ROOT_KEY = "export.study.root";
	private static final String TABLE = "table";

	/**
	 * Static field, reassigned by every constructor, so all instances share the preferences
	 * manager of the most recently constructed one.
	 */
	private static ExportPreferencesManager mPreferencesMgr = null;
	private SimpleStudy mStudy = null;

	public StudyExportConfigurationManager(SimpleStudy study) {
		mStudy = study;
		// The export root is resolved, and stored on first use, before the preferences manager is
		// built on it.
		mPreferencesMgr = new SimplePreferencesManager(new File(getExportPrefsRoot()));
	}
	
	public ExportPreferencesManager getExportPrefsManager() {
		return mPreferencesMgr;
	}

	/**
	 * Returns the study export root kept under the user "/export" node, building and storing it on
	 * first use. After that, later calls return the stored path even if the system property
	 * changes.
	 */
	private String getExportPrefsRoot() {

		Preferences exportRootPref = Preferences.userRoot().node("/export");
		
		String root = exportRootPref.get(EXPORT_PREFS_ROOT_KEY, null);
		if (root == null) {
			
			// The user name comes from the system preference "user", falling back to the
			// environment's user ID. Example: preferences.dir "/p" and user "u1" give
			// "/p/user/u1/export/study".
			String userName = Preferences.systemRoot().get("user", Application.getInstance().getEnvironment().getUserID());
			exportRootPref.node("study");
			String configDir = System.getProperty("preferences.dir");
			root = configDir + "/user/" + userName + "/export/study";
			exportRootPref.put(EXPORT_PREFS_ROOT_KEY, root);
			
			// A failed flush is ignored; the computed root is still returned and used for this
			// session.
			try {exportRootPref.flush();}catch (Exception ex) {} 
		}
		
		return root;
	}

	/*
	 * IExportConfigurationManager methods:
	 */

	/** Creates and returns a new <code>IExportConfiguration</code> object using the inferred file path. */
	public IExportConfiguration load(boolean useDefault) {

		// General output settings are loaded first, then one preference per supported export type
		// is added on top.
		IExportConfiguration config = loadGeneralPreferences(useDefault);
		IExportPreference pref;
		OutputFormat format = OutputFormat.XLS;
		
		// create the default configuration ...
		String exportDir = Application.getInstance().getEnvironment().getDefaultExportFolder();
		// Example: study "S1" gives file name "S1_data", and the path joins the export folder,
		// "S1_data" and the XLS extension.
		String defaultFileName = mStudy.getName() + "_data";
		String defaultFilePath = new File(exportDir, defaultFileName + format.getExtension()).toString();
		// ... as well as the stored configuration
		ArrayList<ExportType> supportedTypes = getSupportedExportTypes();
		for (int i = 0; i < supportedTypes.size(); i++) {
			ExportType type = supportedTypes.get(i);

			pref = ModelFactory.newExportPreference();
			pref.setType(type);
			pref.setOutputFormat(format);
			pref.setFilePath(defaultFilePath);
			pref.setFileName(defaultFileName);
			pref.setFileDirectory(exportDir);

			// The stored preference overwrites the defaults. Name and directory are then forced
			// back to the study-derived values, so each load targets the current study and export
			// folder.
			if (!useDefault) {
				// retrieve the stored configuration
				pref.copy(mPreferencesMgr.marshall(TABLE, type));
				pref.setFileName(defaultFileName);
				pref.setFileDirectory(exportDir);
			} else {
				// the table settings a generator fills in (empty, as stored ones start)
				IDomainTypedExportPreferences tableSettings = new DomainTypedExportPreferences();
				tableSettings.setDomainTypeID(TABLE);
				pref.setDomainTypedPreferences(tableSettings);
			}

			config.setPreference(type, pref);
		}

		return config;
	}

	/**
	 * Returns an <code>ArrayList</code> of the export types registered with the study
	 * that have an export factory.
	 */
	private ArrayList<ExportType> getSupportedExportTypes() {

		ArrayList<ExportType> supportedTypes = new ArrayList<ExportType>();

		// The study must be a WattStudy; any other SimpleStudy throws ClassCastException here.
		WattStudy ws = (WattStudy) mStudy;
		ExportType[] exportTypes = ws.getRegisteredExportTypes();
		if (exportTypes != null) {

			for (int i = 0; i < exportTypes.length; i++) {

				ExportType type = exportTypes[i];
				// Registered types with no export factory are left out, so they never get a
				// preference.
				if (ws.getExportFactory(type) != null) {
					supportedTypes.add(type);
				}
			}
		}

		return supportedTypes;
	}

	/**
	 * Creates a new export configuration and, unless <code>useDefault</code> is set,
	 * fills in the general export settings from storage.
	 * 
	 * @param useDefault if true, the stored settings are not read
	 * @return an <code>IExportConfiguration</code> that includes any stored general
	 *            export output settings.
	 */
	private IExportConfiguration loadGeneralPreferences(boolean useDefault) {

		IExportConfiguration retVal = ModelFactory.newExportConfiguration();
		// Amplification data is included by default; stored general settings read afterwards may
		// change it.
		retVal.setIncludeContentType(ExportType.STUDY_AMPLIFICATION_DATA, true);

		// retrieve any stored general output preferences
		if (!useDefault) {
			retVal = retrieveSavedGeneralPreferences(retVal);
		}
		return retVal;
	}

	/**
	 * Sets the export data options of the specified <code>config</code>, to the extent that they're stored, which
	 * should be all but the file names and types, which should be individual for each export type.
	 * @return Returns the passed in <code>config</code> updated to include appropriate values for the output fields.
	 */
	private IExportConfiguration retrieveSavedGeneralPreferences(IExportConfiguration config) {

		File f = new File(getExportPrefsRoot(), FILE_NAME);

		// get the saved general export configuration
		config = ExportConfigurationPersister.retrieveSavedGeneralPreferences(f, config, LOGGER);

		return config;
	}

	/** Saves the passed in <code>IExportConfiguration</code> to persistent storage. */
	public boolean save(IExportConfiguration config) {

		// save the general export config settings
		if (config != null && saveGeneralPreferences(config) && saveAllPreferences(config)) {
			return true;
		}
		return false;
	}

	/** Saves the general but no preferences specific to the plate or data sets. */
	private boolean saveGeneralPreferences(IExportConfiguration config) {

		File f = new File(getExportPrefsRoot(), FILE_NAME);

		// save the general export configuration preferences
		return ExportConfigurationPersister.saveGeneralPreferences(f, config, LOGGER);
	}

	/** Saves each preference of the configuration that is marked to be saved. */
	private boolean saveAllPreferences(IExportConfiguration config) {

		boolean success = true;
		Iterator<IExportPreference> i = config.getAllPreferences().iterator();

		while (i.hasNext()) {

			IExportPreference pref = i.next();
			// Only preferences flagged as saved are written. A failure is logged and the rest are
			// still tried, but the result becomes false.
			if (pref.getPreferencesSaved()) {

				try {
					mPreferencesMgr.unmarshall(TABLE, pref);
				} catch (Exception e) {
					success = false;
					LOGGER.error(e);
				}
			}
		}
		return success;
	}

	/**
	 * Removes the passed in <code>IExportConfiguration</code> from saved preference storage.
	 */
	public boolean remove(IExportConfiguration config) {

		Iterator<IExportPreference> i = config.getAllPreferences().iterator();
		boolean success = true;
		// The first exception stops the remaining removals and skips the file deletion. The result
		// of delete() is not checked.
		try {
			// remove each stored export preference
			while (i.hasNext()) {
				IExportPreference pref = i.next();
				mPreferencesMgr.remove(pref);
			}
			
			File theFile = new File(getExportPrefsRoot(), FILE_NAME);
			theFile.delete();

		} catch (Exception e) {
			success = false;
			LOGGER.error(e);
		}
		return success;
	}
}
