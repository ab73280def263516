package com.nortaro.sds.platform.analysis;

public interface IDetectorSettings extends IAnalysisSettings
{
    public static final int MINIMUM_BASELINE = 1;
	public static final int MINIMUM_MAXIMUM_BASELINE = 5;
    public static final int DEFAULT_START_BASELINE = 3;
    public static final int DEFAULT_STOP_BASELINE = 15;
    public static final String OBJECT_NAME_PROPERTY_KEY = "IDetectorSettings.OBJECT_NAME_PROPERTY_KEY";
    public static final String THRESHOLD_PROPERTY_KEY = "IDetectorSettings.THRESHOLD_PROPERTY_KEY";
    public static final String BASELINE_STOP_PROPERTY_KEY = "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY";
    public static final String AUTO_Ct_PROPERTY_KEY = "IDetectorSettings.AUTO_Ct_PROPERTY_KEY";
    public static final String AUTO_BASELINE_PROPERTY_KEY = "IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY";
    public static final String BASELINE_START_PROPERTY_KEY = "IDetectorSettings.BASELINE_START_PROPERTY_KEY";
    public static final String CONFIDENCE_LEVEL_PROPERTY_KEY = "IDetectorSettings.CONFIDENCE_LEVEL_PROPERTY_KEY";
    public static final boolean DEFAULT_AUTO_Ct = true;
    public static final boolean DEFAULT_AUTO_BASELINE = true;
    public static final double DEFAULT_THRESHOLD = 0.2;
    public static final int DEFAULT_BASELINE_START = DEFAULT_START_BASELINE; 
    public static final int DEFAULT_BASELINE_STOP = DEFAULT_STOP_BASELINE; 
    public static final double DEFAULT_CONFIDENCE_LEVEL = 99;

    /**
     * Property name
     */
    String WELL_INDEX = "WellIndex";

    /**
     * Defines range of allowable threshold values.
     */
    double MIN_THRESHOLD = 0;
    double MAX_THRESHOLD = 40;

    /**
     * Returns the confidence level.
     *
     * @return the confidence level.
     */
    double getConfidenceLevel();

    /**
     * Sets the confidence level.
     *
     * @param confidenceLevel the confidence level.
     */
    void setConfidenceLevel(double confidenceLevel);

    /**
     * Sets automatic baseline determination.
     *
     * @param autoBaseline determines whether baseline should be automatically determined.
     */
    void setAutoBaseline(boolean autoBaseline);

    /**
     * Returns automatic baseline determination.
     *
     * @return <code>true</code> if baseline should be automatically determined and <code>false</code> otherwise.
     */
    boolean isAutoBaseline();

    /**
     * Sets automatic Ct determination.
     *
     * @param autoCt determines whether Cts should be automatically determined.
     */
    void setAutoCt(boolean autoCt);

    /**
     * Returns automatic Ct determination.
     *
     * @return <code>true</code> if Cts should be automatically determined and <code>false</code> otherwise.
     */
    boolean isAutoCt();

    /**
     * Sets the start baseline.
     *
     * @param baselineStart the start baseline.
     */
    void setBaselineStart(int baselineStart);

    /**
     * Returns the start baseline.
     *
     * @return the start baseline.
     */
    int getBaselineStart();

    /**
     * Sets the stop baseline.
     *
     * @param baselineStop the stop baseline.
     */
    void setBaselineStop(int baselineStop);

    /**
     * Returns the stop baseline.
     *
     * @return the stop baseline.
     */
    int getBaselineStop();

    /**
     * Sets the threshold value.
     *
     * @param threshold the threshold value.
     */
    void setThreshold(double threshold);

    /**
     * Returns the threshold value.
     *
     * @return the threshold value.
     */
    double getThreshold();

    /**
     * Returns if settings was created by the user or is mirror of global settings.
     *
     * @return <code>true</code> if the user created the settings and <code>false</code> otherwise.
     */
    boolean isCreatedByUser();

    /**
     * Sets this detector settings is user-defined.
     *
     * @param createdByUser whether the user created the settings
     */
    void setCreatedByUser(boolean createdByUser);
}
