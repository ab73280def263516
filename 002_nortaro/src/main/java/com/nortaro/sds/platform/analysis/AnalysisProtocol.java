package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.util.DeepCopy;
import com.nortaro.sds.platform.util.ModelUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisProtocol extends GenericAnalysisProtocol implements IAnalysisProtocol
{
	/**
	 * Changing this value breaks deserialization of protocols serialized with the current class.
	 */
	private final static long serialVersionUID = 3617297835020728114L;
	
	public AnalysisProtocol()
	{
	}
	
	public AnalysisProtocol(IAnalysisProtocol protocol)
	{
		setName(protocol.getName());
		setId(protocol.getId());
		setPublic(protocol.isPublic());
		// The settings map and list map are deep-copied so the new protocol shares no settings
		// objects with the source. The flags list below is passed as returned, without DeepCopy.
		setDefaultAnalysisSettingsMap(DeepCopy.copy(protocol.getDefaultAnalysisSettingsMap()));
		setAnalysisSettingsListMap(DeepCopy.copy(protocol.getAnalysisSettingsListMap()));
		if (protocol.getAnalysisFlags() != null)
		{
			setAnalysisFlags(protocol.getAnalysisFlags());
		}
	}
	
	//
	// -- Detector Settings --
	//
	
	/**
	 * Creates new settings for a specific detector.  The values of the new settings are initially
	 * copied from the default detector settings of the protocol.  The settings are not added to the
	 * protocol; the caller is responsible for adding them by calling setDetectorSettings.
	 * 
	 * @param name the detector for which new settings are created
	 * @param maximumBaseline truncates the baseline start and stop if they are greater than this value
	 * @return a newly created settings object for the specified detector
	 */
	public IDetectorSettings createSettingsForDetector(String name, int maximumBaseline)
	{
		IDetectorSettings settings = (IDetectorSettings) AnalysisSettingsFactory.newInstance(IDetectorSettings.class);

		ModelUtils.copyProperties(settings, getDefaultDetectorSettings());
		settings.setObjectName(name);

		// this will truncate the baseline start and stop if necessary
		setMaximumBaseline(settings, maximumBaseline);
		
		return settings;
	}
	
	/**
	 * Clears all detector setting flags in the protocol to make them inherit their settings from
	 * defaults
	 */
	public void clearDetectorSettings()
	{
		List<? extends IAnalysisSettings> settingsList = getAnalysisSettingsList(IDetectorSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			((IDetectorSettings) settings).setCreatedByUser(false);
		}
	}
	
	public IDetectorSettings getDetectorSettings(String name)
	{
		List<IAnalysisSettings> settingsList = getAnalysisSettingsList(IDetectorSettings.class);
		try
		{
			for (IAnalysisSettings settings : settingsList)
			{
				// Any exception during the scan, including a null name, yields null here. The
				// confidence and marker lookups do not catch, so a null name throws there.
				if (name.equals(settings.getObjectName())) return (IDetectorSettings) settings;
			}
		}
		catch (Exception ignore)
		{
			// any failure during the lookup is treated as "not found"
		}
		return null;
	}

	public IDetectorSettings getDefaultDetectorSettings()
	{
		return (IDetectorSettings) getDefaultAnalysisSettingsMap().get(IDetectorSettings.class);
	}
	
	public boolean isDetectorUsingDefaults(String name)
	{
		IDetectorSettings settings = getDetectorSettings(name);
		// A detector with no entry counts as using defaults.
		return settings == null || !settings.isCreatedByUser();
	}

	/**
	 * This copies six properties and leaves objectName and createdByUser untouched. It does
	 * nothing if either argument is null.
	 */
	private static final void copyDetectorSettings(IDetectorSettings from, IDetectorSettings to)
	{
		if ((from != null) && (to != null))
		{
			to.setAutoBaseline(from.isAutoBaseline());
			to.setAutoCt(from.isAutoCt());
			to.setBaselineStart(from.getBaselineStart());
			to.setBaselineStop(from.getBaselineStop());
			to.setConfidenceLevel(from.getConfidenceLevel());
			to.setThreshold(from.getThreshold());
		}
	}
	
	public void setDefaultDetectorSettings(IDetectorSettings defaultSettings)
	{
		// The current map is copied and the copy is handed to setDefaultAnalysisSettingsMap, so
		// the map object previously returned is not changed in place.
		Map<Class, IAnalysisSettings> map = new HashMap<Class, IAnalysisSettings>(getDefaultAnalysisSettingsMap());
		map.put(IDetectorSettings.class, defaultSettings);
		setDefaultAnalysisSettingsMap(map);
		
		// update those that are using defaults
		// and if well settings are using detector, then update those as well
		
		List<IAnalysisSettings> settingsList = getAnalysisSettingsList(IDetectorSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			// Only entries whose name resolves to a non-user-created entry are refreshed. The
			// lookup returns the first entry with that name.
			if (settings != null && isDetectorUsingDefaults(settings.getObjectName()))
			{
				// only selected properties are copied so that objectName is not overwritten
				IDetectorSettings detSettings = (IDetectorSettings) settings;
				copyDetectorSettings(defaultSettings, detSettings);
				// Propagated entries stay marked as inheriting, so the next change of defaults
				// reaches them again.
				detSettings.setCreatedByUser(false);
				
				// Unlike toWellSettings, this copies the baseline start and stop even when auto
				// baseline is on. It also leaves the use-detector-defaults flag unchanged.
				updateWellSettings(detSettings);
			}
		}
	}
	
	/**
	 * This updates well settings when detector settings change, which effectively forces the well
	 * settings to be recalculated from the detector settings as well.
	 * 
	 * @param detectorSettings
	 */
	private void updateWellSettings(IDetectorSettings detectorSettings)
	{
		List<IAnalysisSettings> wellSettingsList = getAnalysisSettingsList(IWellSettings.class);
		for (IAnalysisSettings as : wellSettingsList)
		{
			IWellSettings wellSettings = (IWellSettings) as;
			// The detector name is matched case-insensitively here, while setDetectorSettings
			// matches well entries by exact name.
			if (detectorSettings.getObjectName().equalsIgnoreCase(wellSettings.getObjectName()))
			{
				// only update well settings that are using detector defaults
				if (wellSettings.isUseDetectorDefaults())
				{
					wellSettings.setAutoBaseline(detectorSettings.isAutoBaseline());
					wellSettings.setBaselineStart(detectorSettings.getBaselineStart());
					wellSettings.setBaselineStop(detectorSettings.getBaselineStop());
					setWellSettings(wellSettings);
				}
			}
		}
	}

	public void setDetectorSettings(IDetectorSettings settings)
	{
		CheckParam.notNull(settings);
		
		String detectorName = settings.getObjectName();
		
		IDetectorSettings old = getDetectorSettings(detectorName);
		if (old != null)
		{
			// the detector settings list already had an entry for this
			// detector, but it could have been flagged as inheriting defaults
			ModelUtils.copyProperties(old, settings);
		}
		else
		{
			// add to end of list
			getAnalysisSettingsList(IDetectorSettings.class).add(settings);
		}
			
		// now update well settings that are using the detector settings that were just set
		
		List<IAnalysisSettings> wellSettings = getAnalysisSettingsList(IWellSettings.class);

		for (IAnalysisSettings as : wellSettings)
		{
			IWellSettings ws = (IWellSettings) as;

			// we are only reseting the well settings for the specific detector that just changed
			// and using the detector settings that has just been modified

			if (detectorName.equals(ws.getObjectName()))
			{
				// only copy detector settings properties to well settings properties if the current
				// well settings are using detector defaults

				if (ws.isUseDetectorDefaults())
				{
					// This also marks the well as using detector defaults.
					toWellSettings(ws, settings);
				}
			}
		}
	}
	
	public void setDetectorSettingsToDefault(String name)
	{
		IDetectorSettings settings = getDetectorSettings(name);
		// Only the flag is cleared. The values stay until the next setDefaultDetectorSettings
		// copies the defaults in.
		if (settings != null) settings.setCreatedByUser(false);
	}
	
	//
	// -- Confidence Settings --
	//
	
	/**
	 * Returns a new confidence settings object for the detector, initialized from the default
	 * confidence settings.  The caller is responsible for adding the new settings to the protocol.
	 * 
	 *  @param detectorName the detector name
	 */
	public IConfidenceSettings createConfidenceSettingsForDetector(String detectorName)
	{
		IConfidenceSettings settings = (IConfidenceSettings) AnalysisSettingsFactory.newInstance(IConfidenceSettings.class);
		
		// copy all the default confidence settings to get new values
		
		ModelUtils.copyProperties(settings, getDefaultConfidenceSettings());
		settings.setObjectName(detectorName);
		
		return settings;
	}
	
	public void clearConfidenceSettings()
	{
		List<? extends IAnalysisSettings> settingsList = getAnalysisSettingsList(IConfidenceSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			((IConfidenceSettings) settings).setCreatedByUser(false);
		}
	}
	
	public IConfidenceSettings getConfidenceSettings(String detectorName)
	{
		List<IAnalysisSettings> settingsList = getAnalysisSettingsList(IConfidenceSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			if (detectorName.equals(settings.getObjectName())) return (IConfidenceSettings) settings;
		}
		return null;
	}
	
	public IConfidenceSettings getDefaultConfidenceSettings()
	{
		return (IConfidenceSettings) getDefaultAnalysisSettingsMap().get(IConfidenceSettings.class);
	}
	
	public boolean isDetectorUsingDefaultConfidenceSettings(String detectorName)
	{
		IConfidenceSettings settings = getConfidenceSettings(detectorName);
		return settings == null || !settings.isCreatedByUser();
	}
	
	public void setDefaultConfidenceSettings(IConfidenceSettings settings)
	{
		Map<Class, IAnalysisSettings> map = new HashMap<Class, IAnalysisSettings>(getDefaultAnalysisSettingsMap());
		map.put(IConfidenceSettings.class, settings);
		setDefaultAnalysisSettingsMap(map);
	}
	
	public void setConfidenceSettings(IConfidenceSettings settings)
	{
		CheckParam.notNull(settings);
		
		IConfidenceSettings old = getConfidenceSettings(settings.getObjectName());
		if (old != null)
		{
			ModelUtils.copyProperties(old, settings);
		}
		else
		{
			getAnalysisSettingsList(IConfidenceSettings.class).add(settings);
		}
	}
	
	public void setConfidenceSettingsToDefault(String detectorName)
	{
		IConfidenceSettings settings = getConfidenceSettings(detectorName);
		if (settings != null) settings.setCreatedByUser(false);
	}
	
	//
	// -- Marker Settings --
	//
	
	public IMarkerSettings createSettingsForMarker(String name)
	{
		IMarkerSettings settings = (IMarkerSettings) AnalysisSettingsFactory.newInstance(IMarkerSettings.class);

		ModelUtils.copyProperties(settings, getDefaultMarkerSettings());
		settings.setObjectName(name);

		return settings;
	}
	
	public void clearMarkerSettings()
	{
		List<? extends IAnalysisSettings> settingsList = getAnalysisSettingsList(IMarkerSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			((IMarkerSettings) settings).setCreatedByUser(false);
		}
	}

	public IMarkerSettings getMarkerSettings(String name)
	{
		List<IAnalysisSettings> settingsList = getAnalysisSettingsList(IMarkerSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			if (name.equals(settings.getObjectName())) return (IMarkerSettings) settings;
		}
		return null;
	}
	
	public IMarkerSettings getDefaultMarkerSettings()
	{
		return (IMarkerSettings) getDefaultAnalysisSettingsMap().get(IMarkerSettings.class);
	}
	
	public boolean isMarkerUsingDefaults(String name)
	{
		IMarkerSettings settings = getMarkerSettings(name);
		return settings == null || !settings.isCreatedByUser();
	}
	
	public void setDefaultMarkerSettings(IMarkerSettings settings)
	{
		Map<Class, IAnalysisSettings> map = new HashMap<Class, IAnalysisSettings>(getDefaultAnalysisSettingsMap());
		map.put(IMarkerSettings.class, settings);
		setDefaultAnalysisSettingsMap(map);
	}
	
	public void setMarkerSettings(IMarkerSettings settings)
	{
		CheckParam.notNull(settings);
		
		IMarkerSettings old = getMarkerSettings(settings.getObjectName());
		if (old != null)
		{
			ModelUtils.copyProperties(old, settings);
		}
		else
		{
			getAnalysisSettingsList(IMarkerSettings.class).add(settings);
		}
	}
	
	public void setMarkerSettingsToDefault(String name)
	{
		IMarkerSettings settings = getMarkerSettings(name);
		if (settings != null) settings.setCreatedByUser(false);
	}
	
	//
	// -- Well Settings --
	//
	
	/**
	 * Creates new well settings for the given well and detector, initialized from the default
	 * detector settings.  The settings are not added to the protocol; the caller may store them
	 * by calling setWellSettings.
	 * 
	 * @param wellIndex the zero-based well index
	 * @param detectorName the name of the detector in the well
	 * @param maximumBaseline truncates the baseline start and stop if they are greater than this value
	 * @return a newly created well settings object
	 */
	public IWellSettings createSettingsForWell(int wellIndex, String detectorName, int maximumBaseline)
	{
		IWellSettings settings = (IWellSettings) AnalysisSettingsFactory.newInstance(IWellSettings.class);

		ModelUtils.copyProperties(settings, getDefaultDetectorSettingsAsWellSettings());
		settings.setWellIndex(wellIndex);
		settings.setObjectName(detectorName);

		// this will truncate the baseline start and stop if necessary
		setMaximumBaseline(settings, maximumBaseline);
		
		return settings;
	}
	
	public void clearWellSettings()
	{
		List<? extends IAnalysisSettings> settingsList = getAnalysisSettingsList(IWellSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			String detectorName = settings.getObjectName();
			IDetectorSettings detectorSettings = getDetectorSettings(detectorName);
			if (detectorSettings == null)
			{
				detectorSettings = getDefaultDetectorSettings();
			}
			// Every well is reset and marked as using detector defaults, whatever its current
			// flag. A detector without its own entry falls back to the protocol default.
			toWellSettings((IWellSettings) settings, detectorSettings);
		}
	}
	
	/**
	 * Resets the well settings of the given detector from the detector settings,
	 * or from the default detector settings if the detector has none, and marks
	 * them as using detector defaults.
	 * 
	 * @param detectorName
	 */
	public void clearWellSettings(String detectorName)
	{
        IDetectorSettings detectorSettings = getDetectorSettings(detectorName);
        if (detectorSettings == null)
        {
            detectorSettings = getDefaultDetectorSettings();
        }

		List<? extends IAnalysisSettings> settingsList = getAnalysisSettingsList(IWellSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			String wellDetectorName = settings.getObjectName();
			if (detectorName.equals(wellDetectorName))
            {
		        toWellSettings((IWellSettings) settings, detectorSettings);
	        }
		}
	}
	
	/**
	 * Returns well settings for a well and detector.  If the wellsettings do not currently exist in
	 * the analysis protocol settings, then null is returned.
	 * 
	 * @param wellIndex
	 * @param detectorName
	 * @return the well settings object if set in the analysis protocol, else null
	 */
	public IWellSettings getWellSettings(int wellIndex, String detectorName)
	{
		List<IAnalysisSettings> settingsList = getAnalysisSettingsList(IWellSettings.class);
		for (IAnalysisSettings settings : settingsList)
		{
			IWellSettings wellSettings = (IWellSettings) settings;
			if (detectorName.equals(wellSettings.getObjectName()))
			{
				// A well entry with a null index makes this unboxing throw.
				if (wellIndex == wellSettings.getWellIndex().intValue()) return wellSettings;
			}
		}
		return null;
	}
	
	/**
	 * Returns the well settings if present in the analysis protocol.  Otherwise, if the detector has
	 * user-created settings, they are copied into new well settings (with the given wellIndex and
	 * detector name).
	 * 
	 * Otherwise the default detector settings of the protocol are returned as well settings.  If the
	 * default detector settings are not set, then the default well settings are returned instead.
	 *  
	 * <b>Note:</b> This method does <b>not</b> store the result in the protocol's well settings.
	 * The caller can store it later on if desired.
	 * 
	 * @param wellIndex
	 * @param detectorName
	 * @param maximumBaseline
	 * @return a well settings object for this detector and wellIndex
	 */
	public IWellSettings getWellOrDetectorSettings(int wellIndex, String detectorName, int maximumBaseline)
	{
		IWellSettings wellSettings = getWellSettings(wellIndex, detectorName);
		if (wellSettings == null)
		{
			IDetectorSettings detectorSettings = getDetectorSettings(detectorName);
			// An existing detector entry that is not user-created is ignored, and the defaults are
			// used instead.
			if (detectorSettings != null && detectorSettings.isCreatedByUser())
			{
				wellSettings = WellSettingsFactory.newInstance(detectorName);
				wellSettings.setWellIndex(wellIndex);
				toWellSettings(wellSettings, detectorSettings);
				setMaximumBaseline(wellSettings, maximumBaseline);
			}
			else
			{
				// This object is built from the default detector settings and given the well index,
				// detector name and maximum baseline.
				wellSettings = getDefaultDetectorSettingsAsWellSettings();
				wellSettings.setWellIndex(wellIndex);
				wellSettings.setObjectName(detectorName);
				setMaximumBaseline(wellSettings, maximumBaseline);
			}
		}
		return wellSettings;
	}

	public IWellSettings getDefaultDetectorSettingsAsWellSettings()
	{
		IWellSettings wellSettings = WellSettingsFactory.newDefaultInstance();
		toWellSettings(wellSettings, getDefaultDetectorSettings());
		return wellSettings;
	}
	
	public boolean isWellUsingDetectorSettings(int wellIndex, String detectorName)
	{
		IWellSettings wellSettings = getWellSettings(wellIndex, detectorName);
		// A well with no entry counts as using detector settings.
		return (wellSettings == null) || wellSettings.isUseDetectorDefaults();
	}
	
	/**
	 * Sets the settings for a well.  If already present, it is overwritten.
	 * 
	 * @param settings
	 */
	public void setWellSettings(IWellSettings settings)
	{
		CheckParam.notNull(settings);
		
		// A null well index throws while unboxing to the int parameter.
		IWellSettings old = getWellSettings(settings.getWellIndex(), settings.getObjectName());
		if (old != null)
		{
			ModelUtils.copyProperties(old, settings);
		}
		else
		{
			// add to end of list
			getAnalysisSettingsList(IWellSettings.class).add(settings);
		}
	}
	
	public void setWellToUseDetectorSettings(int wellIndex, String detectorName)
	{
		IWellSettings settings = getWellSettings(wellIndex, detectorName);
 		// If the detector has no entry, only the use-detector-defaults flag is set and the
 		// baseline values stay as they are.
 		if (settings != null) toWellSettings(settings, getDetectorSettings(settings.getObjectName()));
	}

	//
	// -- DDCt Analysis Settings --
	//
	
	public IDDCtAnalysisSettings getDDCtAnalysisSettings()
	{
		IDDCtAnalysisSettings ddctSettings = (IDDCtAnalysisSettings) getDefaultAnalysisSettingsMap().get(IDDCtAnalysisSettings.class);
		boolean outlierRemovalEnabled = false;
		if (ddctSettings != null)
		{
			if (ddctSettings.isMultiplex())
			{
				// must have outlier flag and it must be "omit" (not "report")
				IAnalysisFlag outlierRepFlag = findAnalysisFlagByAcronym("OUTLIERRG");
				// This getter rewrites the stored flag on every call. It is true only for
				// multiplex settings with an OUTLIERRG flag whose omit option is enabled. In every
				// other case it is false.
				outlierRemovalEnabled = outlierRepFlag == null ? false : outlierRepFlag.isOmitEnabled();
			}
			ddctSettings.setAutomaticOutlierOmissionEnabled(outlierRemovalEnabled);
		}
		return ddctSettings;
	}

	public IAnalysisFlag findAnalysisFlagByAcronym(String acronym)
	{
		if (acronym != null)
		{
			List<IAnalysisFlag> flagList = getAnalysisFlags();
			if (flagList != null)
			{
				for (IAnalysisFlag flag : flagList)
				{
					if (acronym.equals(flag.getAcronym())) return flag;
				}
			}
		}
		return null;
	}

	public void clearDDCtAnalysisSettings()
	{
		setDDCtAnalysisSettings(null);
	}
	
	public void setDDCtAnalysisSettings(IDDCtAnalysisSettings settings)
	{
		Map<Class, IAnalysisSettings> map = new HashMap<Class, IAnalysisSettings>(getDefaultAnalysisSettingsMap());
		if (settings != null) map.put(IDDCtAnalysisSettings.class, settings);
		setDefaultAnalysisSettingsMap(map);
	}
	
	//
	// -- MeltCurve Settings --
	//
	
	public IMeltCuveSettings getMeltCurveSettings()
	{
		IMeltCuveSettings settings = (IMeltCuveSettings) getDefaultAnalysisSettingsMap().get(IMeltCuveSettings.class);
		if (settings == null)
		{
			// create default settings
			settings = MeltCurveSettingsFactory.newInstance();
			// This getter stores the newly created settings directly in the returned map, so the
			// first call changes the protocol.
			getDefaultAnalysisSettingsMap().put(IMeltCuveSettings.class, settings);
		}
		else if (settings != null)
		{
			ISettingMap settingMap = AnalysisSettingsViewProxy.getSettingMap(settings);
			if (settingMap.getSettingValue("RoxNormalizationEnabled") == null)
			{
			}
		}
		return settings;
	}
	
	public void setMeltCurveSettings(IMeltCuveSettings settings)
	{
		Map<Class, IAnalysisSettings> map = new HashMap<Class, IAnalysisSettings>(getDefaultAnalysisSettingsMap());
		if (settings != null) map.put(IMeltCuveSettings.class, settings);
		setDefaultAnalysisSettingsMap(map);
	}
	
	//
	// -- Normalisation Settings --
	//
	
	/**
	 * @return the normalisation settings of the protocol, if present, else null.
	 */
	public INormalisationSettings getNormalisationSettings()
	{
		return (INormalisationSettings) getDefaultAnalysisSettingsMap().get(INormalisationSettings.class);
	}
	
	/**
	 * Sets normalisation settings for this protocol.
	 * 
	 * @param settings the new normalisation settings
	 */
	public void setNormalisationSettings(INormalisationSettings settings)
	{
		Map<Class, IAnalysisSettings> map = new HashMap<Class, IAnalysisSettings>(getDefaultAnalysisSettingsMap());
		
		// Unlike the DDCt and melt-curve setters, null is stored here, so getNormalisationSettings
		// then returns null.
		map.put(INormalisationSettings.class, settings);
		
		setDefaultAnalysisSettingsMap(map);
	}
	
	//
	// -- Accommodators for Protocol Settings and Results tabs --
	//
	
	/**
	 * Returns the settings for the specified detector name.  If no settings
	 * currently exist, then they first get created and added to the protocol.
	 * 
	 * @param name the detector name
	 * @param maximumBaseline truncates the baseline start and stop if they are greater than this value
	 * @return the existing or newly created settings object
	 */
	public IDetectorSettings getOrCreateDetectorSettings(String name, int maximumBaseline)
	{
		IDetectorSettings settings = getDetectorSettings(name);
		if (settings == null)
		{
			settings = DetectorSettingsFactory.newInstance(name);
			
			// this will truncate the baseline start and stop if necessary
			setMaximumBaseline(settings, maximumBaseline);
			
			getAnalysisSettingsList(IDetectorSettings.class).add(settings);
		}
		return settings;
	}
	
	public IConfidenceSettings getOrCreateConfidenceSettings(String name)
	{
		IConfidenceSettings settings = getConfidenceSettings(name);
		if (settings == null)
		{
			settings = ConfidenceSettingsFactory.newInstance(name);
			getAnalysisSettingsList(IConfidenceSettings.class).add(settings);
		}
		return settings;
	}
	
	public IMarkerSettings getOrCreateMarkerSettings(String name)
	{
		IMarkerSettings settings = getMarkerSettings(name);
		if (settings == null)
		{
			settings = MarkerSettingsFactory.newInstance(name);
			getAnalysisSettingsList(IMarkerSettings.class).add(settings);
		}
		return settings;
	}
	
	public IWellSettings getOrCreateWellSettings(int wellIndex, String detectorName, int maximumBaseline)
	{
		IWellSettings settings = getWellSettings(wellIndex, detectorName);
		if (settings == null)
		{
			// initialize from the detector settings, or from the default detector settings
			settings = WellSettingsFactory.newInstance(detectorName);

			IDetectorSettings detectorSettings = getDetectorSettings(detectorName);
			if (detectorSettings == null) detectorSettings = getDefaultDetectorSettings();
			// toWellSettings returns the same object it was given.
			if (detectorSettings != null) settings = toWellSettings(settings, detectorSettings);

			settings.setWellIndex(wellIndex);
			// If the detector has no entry of its own, this call only sets the flag, so the
			// default values copied above remain.
			toWellSettings(settings, getDetectorSettings(settings.getObjectName()));

			// this will truncate the baseline start and stop if necessary
			setMaximumBaseline(settings, maximumBaseline);

			getAnalysisSettingsList(IWellSettings.class).add(settings);
		}
		return settings;
	}
	
	//
	// -- Helper methods --
	//
	
	public void setMaximumBaseline(int maximumBaseline)
	{
		setMaximumBaselineForDetectorSettings(maximumBaseline);
		setMaximumBaselineForWellSettings(maximumBaseline);
	}
	
	private void setMaximumBaselineForDetectorSettings(int maximumBaseline)
	{
		List<IAnalysisSettings> detectorSettingsList = getAnalysisSettingsList(IDetectorSettings.class);
		if ((detectorSettingsList != null) && (detectorSettingsList.size() > 0))
		{
			boolean changed = false;
			for (IAnalysisSettings settingsObject : detectorSettingsList)
			{
				IDetectorSettings detectorSettings = (IDetectorSettings) settingsObject;
				changed |= setMaximumBaseline(detectorSettings, maximumBaseline);
			}
			// The list is written back only when a value was lowered.
			if (changed) setAnalysisSettingsList(IDetectorSettings.class, detectorSettingsList);
		}
		IDetectorSettings defaultDetectorSettings = getDefaultDetectorSettings();
		if (defaultDetectorSettings != null)
		{
			if (setMaximumBaseline(defaultDetectorSettings, maximumBaseline))
			{
				// Going through setDefaultDetectorSettings also pushes the truncated defaults to
				// detectors still using defaults, and on to their wells.
				setDefaultDetectorSettings(defaultDetectorSettings);
			}
		}
	}

	private void setMaximumBaselineForWellSettings(int maximumBaseline)
	{
		List<IAnalysisSettings> wellSettingsList = getAnalysisSettingsList(IWellSettings.class);
		if ((wellSettingsList != null) && (wellSettingsList.size() > 0))
		{
			boolean changed = false;
			for (IAnalysisSettings settingsObject : wellSettingsList)
			{
				IWellSettings wellSettings = (IWellSettings) settingsObject;
				changed |= setMaximumBaseline(wellSettings, maximumBaseline);
			}
			if (changed) setAnalysisSettingsList(IWellSettings.class, wellSettingsList);
		}
	}
	
	private static boolean setMaximumBaseline(IDetectorSettings detectorSettings, int maximumBaseline)
	{
		boolean changed = false;
		// The return value is true when either start or stop exceeded the limit. Example: start
		// 20, stop 30, maximum 25 leaves start at 20 and lowers stop to 25.
		if (changed |= maximumBaseline < detectorSettings.getBaselineStart())
		{
			detectorSettings.setBaselineStart(maximumBaseline);
		}
		if (changed |= maximumBaseline < detectorSettings.getBaselineStop())
		{
			detectorSettings.setBaselineStop(maximumBaseline);
		}
		return changed;
	}

	private static boolean setMaximumBaseline(IWellSettings wellSettings, int maximumBaseline)
	{
		boolean changed = false;
		if (changed |= maximumBaseline < wellSettings.getBaselineStart())
		{
			wellSettings.setBaselineStart(maximumBaseline);
		}
		if (changed |= maximumBaseline < wellSettings.getBaselineStop())
		{
			wellSettings.setBaselineStop(maximumBaseline);
		}
		return changed;
	}
	
	/**
	 * Copies the properties of detector settings that can be applied to well settings and marks
	 * the well settings as using detector defaults.
	 * As a convenience, returns the modified well settings object to allow chaining with other
	 * methods that modify well settings.
	 * 
	 * @param wellSettings
	 * @param detectorSettings
	 * @return the param wellsettings
	 */
	public static IWellSettings toWellSettings(IWellSettings wellSettings, IDetectorSettings detectorSettings)
	{
		if (wellSettings != null)
		{
			// don't copy other properties if detector settings is null!
			
			if (detectorSettings != null)
			{
				boolean autoBaseline = detectorSettings.isAutoBaseline();
				wellSettings.setAutoBaseline(autoBaseline);
				// With auto baseline on, the well keeps its own baseline start and stop.
				if (!autoBaseline)
				{
					// baseline range is only copied for a manual baseline
					wellSettings.setBaselineStart(detectorSettings.getBaselineStart());
					wellSettings.setBaselineStop(detectorSettings.getBaselineStop());
				}
			}

			// The flag is set even when detectorSettings is null, in which case no values are
			// copied.
			wellSettings.setUseDetectorDefaults(true);
		}
		
		return wellSettings;
	}
	
	public static String toString(IWellSettings wellSettings)
	{
		if (wellSettings == null) return null;
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(
				"objectName = \"" + wellSettings.getObjectName() + "\"" +
				"; wellIndex() = " + wellSettings.getWellIndex() +
				"; isUseDetectorDefaults = " + wellSettings.isUseDetectorDefaults() +
				"; baselineStart = " + wellSettings.getBaselineStart() +
				"; baselineStop = " + wellSettings.getBaselineStop() +
				"; isAutoBaseline = " + wellSettings.isAutoBaseline());
		
		return stringBuilder.toString();
	}
	
	public static String toString(IDetectorSettings detectorSettings)
	{
		if (detectorSettings == null) return null;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(
				"objectName = \"" + detectorSettings.getObjectName() + "\"" +
				"; isCreatedByUser = " + detectorSettings.isCreatedByUser() +
				"; baselineStart = " + detectorSettings.getBaselineStart() +
				"; baselineStop = " + detectorSettings.getBaselineStop() +
				"; isAutoBaseline = " + detectorSettings.isAutoBaseline() +
				"; isAutoCt = " + detectorSettings.isAutoCt() +
				"; threshold = " + detectorSettings.getThreshold());

		return stringBuilder.toString();
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Lists each flag as its name followed by ON or OFF, one per line.
		for (IAnalysisFlag f : getAnalysisFlags())
		{
			sb.append(f.getName()).append(f.isEnabled() ? " ON" : " OFF").append('\n');
		}
		return sb.toString();
	}
}
