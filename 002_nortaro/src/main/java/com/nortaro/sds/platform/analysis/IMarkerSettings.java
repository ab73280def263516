/*
 * Declares marker settings: automatic calling, two-cluster calling, keeping earlier manual calls,
 * a created-by-user flag and a quality value, each with a string key and, where given, a default
 * that MarkerSettingsFactory applies to a fresh instance.
 */
package com.nortaro.sds.platform.analysis;

public interface IMarkerSettings extends IAnalysisSettings {

    /**
     * Each key's text starts with the interface name, like the keys of the other settings
     * interfaces.
     */
    public static final String OBJECT_NAME = "IMarkerSettings.OBJECT_NAME";
    public static final String CREATED_BY_USER = "IMarkerSettings.CREATED_BY_USER";
    public static final String AUTOCALLER_ENABLED = "IMarkerSettings.AUTOCALLER_ENABLED";
    public static final String TWO_CLUSTER_CALLING_ENABLED = "IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED";
    public static final String PREVIOUS_MANUAL_CALLS_KEPT = "IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT";
    public static final String QUALITY_VALUE = "IMarkerSettings.QUALITY_VALUE";

    public static final boolean DEFAULT_AUTOCALLER_ENABLED = true;
    public static final boolean DEFAULT_TWO_CLUSTER_CALLING_ENABLED = false;
    public static final boolean DEFAULT_PREVIOUS_MANUAL_CALLS_KEPT = false;
    /**
     * These constants only state the 0 to 100 range; the setQualityValue signature does not
     * enforce it.
     */
    public static final double MINIMUM_QUALITY_VALUE = 0;
    public static final double MAXIMUM_QUALITY_VALUE = 100;
    public static final double DEFAULT_QUALITY_VALUE = 95.0;

    public boolean isCreatedByUser();

    public void setCreatedByUser(boolean b);

    public boolean isAutocallerEnabled();

    public void setAutocallerEnabled(boolean autocallerEnabled);

    public boolean isTwoClusterCallingEnabled();

    public void setTwoClusterCallingEnabled(boolean twoClusterCallingEnabled);

    public boolean isPreviousManualCallsKept();

    public void setPreviousManualCallsKept(boolean previousManualCallsKept);

    public double getQualityValue();

    public void setQualityValue(double qualityValue);
}
