/*
 * Creates detector settings objects through AnalysisSettingsFactory and keeps the user's default
 * analysis choices in the Java Preferences node "defaultanalysissettings" under the user root.
 * newInstance(name) fills in the IDetectorSettings defaults. Only the name
 * "AnalysisProtocol.DEFAULT_SETTINGS" then overlays the stored preferences, and newDefaultInstance
 * also marks that object as created by the user. saveDefaultAnalysisSettings writes the five
 * values that loadDefaultAnalysisSettingsUserPreferences reads back.
 */
package com.nortaro.sds.platform.analysis;

import java.util.prefs.Preferences;

public class DetectorSettingsFactory {
	private static final String NODE_DEFAULT_ANALYSIS = "defaultanalysissettings";
	public static final Preferences userPrefs = Preferences.userRoot().node(NODE_DEFAULT_ANALYSIS);

	private static final String AUTO_THRESHOLD_SELECTED_KEY = "auto-threshold-selected";
	private static final String MANUAL_THRESHOLD_KEY = "manual-threshold-value";
	private static final String AUTO_BASELINE_SELECTED_KEY = "auto-baseline-selected";
	private static final String MANUAL_BASELINE_START_KEY = "manual-basline-start-value";
	private static final String MANUAL_BASELINE_STOP_KEY = "manual-basline-stop-value";

	public static final IDetectorSettings newDefaultInstance() {
		IDetectorSettings settings = newInstance("AnalysisProtocol.DEFAULT_SETTINGS");
		settings.setCreatedByUser(true);
		return settings;
	}

	public static final IDetectorSettings newInstance(String name) {
		IDetectorSettings settings = (IDetectorSettings) AnalysisSettingsFactory.newInstance(IDetectorSettings.class);
		settings.setObjectName(name);
		settings.setConfidenceLevel(IDetectorSettings.DEFAULT_CONFIDENCE_LEVEL);

		settings.setAutoBaseline(true);
		settings.setAutoCt(true);

		settings.setThreshold(IDetectorSettings.DEFAULT_THRESHOLD);

		settings.setBaselineStart(IDetectorSettings.DEFAULT_BASELINE_START);
		settings.setBaselineStop(IDetectorSettings.DEFAULT_BASELINE_STOP);

		// An exact string match decides whether stored preferences replace the defaults just set.
		if (name.equals("AnalysisProtocol.DEFAULT_SETTINGS"))
		{
			return loadDefaultAnalysisSettingsUserPreferences(settings);
		}
		else
		{
			return settings;
		}
	}

    /**
     * Copies seven properties onto a new factory instance; isCreatedByUser is not copied.
     */
    public static final IDetectorSettings  newInstance(IDetectorSettings original) {
        IDetectorSettings settings = (IDetectorSettings)
        	AnalysisSettingsFactory.newInstance(IDetectorSettings.class);
        settings.setObjectName(original.getObjectName());
        settings.setConfidenceLevel(original.getConfidenceLevel());

        settings.setAutoBaseline(original.isAutoBaseline());
        settings.setAutoCt(original.isAutoCt());

        settings.setThreshold(original.getThreshold());

        settings.setBaselineStart(original.getBaselineStart());
        settings.setBaselineStop(original.getBaselineStop());

        return settings;
    }


	/**
	 * Each value is flushed right after it is put, and any exception is caught and ignored, so
	 * values written before a failure stay stored.
	 */
	public static void saveDefaultAnalysisSettings(IDetectorSettings settings)
	{
		try
		{
			userPrefs.putBoolean(AUTO_BASELINE_SELECTED_KEY, settings.isAutoBaseline());
			userPrefs.flush();

			userPrefs.putBoolean(AUTO_THRESHOLD_SELECTED_KEY, settings.isAutoCt());
			userPrefs.flush();

			userPrefs.putDouble(MANUAL_THRESHOLD_KEY, settings.getThreshold());
			userPrefs.flush();

			userPrefs.putInt(MANUAL_BASELINE_START_KEY, settings.getBaselineStart());
			userPrefs.flush();

			userPrefs.putInt(MANUAL_BASELINE_STOP_KEY, settings.getBaselineStop());
			userPrefs.flush();
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Absent keys fall back to true or the IDetectorSettings defaults, matching newInstance.
	 * Confidence level is not stored, so it keeps its current value. The given object is changed
	 * and returned.
	 */
	public static IDetectorSettings loadDefaultAnalysisSettingsUserPreferences(IDetectorSettings settings)
	{
		boolean autoBaselineSelected = userPrefs.getBoolean(AUTO_BASELINE_SELECTED_KEY, true);
		boolean autoThresholdSelected = userPrefs.getBoolean(AUTO_THRESHOLD_SELECTED_KEY, true);
		double manualThresholdValue = userPrefs.getDouble(MANUAL_THRESHOLD_KEY, IDetectorSettings.DEFAULT_THRESHOLD);
		int manualBaselineStartValue = userPrefs.getInt(MANUAL_BASELINE_START_KEY, IDetectorSettings.DEFAULT_BASELINE_START);
		int manualBaselineStopValue = userPrefs.getInt(MANUAL_BASELINE_STOP_KEY, IDetectorSettings.DEFAULT_BASELINE_STOP);

		settings.setAutoBaseline(autoBaselineSelected);
		settings.setAutoCt(autoThresholdSelected);

		settings.setThreshold(manualThresholdValue);

		settings.setBaselineStart(manualBaselineStartValue);
		settings.setBaselineStop(manualBaselineStopValue);

		return settings;
	}
}
