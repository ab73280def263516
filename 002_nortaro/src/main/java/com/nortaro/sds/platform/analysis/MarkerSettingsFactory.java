/*
 * Builds marker settings through AnalysisSettingsFactory, either filled with the interface
 * defaults under a given object name or copied field by field from an existing instance.
 */
package com.nortaro.sds.platform.analysis;

public class MarkerSettingsFactory {

    /**
     * Uses the shared default settings name and, unlike newInstance(String), marks the result as
     * created by the user.
     */
    public static final IMarkerSettings newDefaultInstance() {
        IMarkerSettings mkr = newInstance(IGenericAnalysisProtocol.DEFAULT_SETTINGS_NAME);
        mkr.setCreatedByUser(true);
        return mkr;
    }

    /**
     * Created-by-user is not set here, so it keeps whatever value the new object starts with.
     */
    public static final IMarkerSettings newInstance(String objectName) {
        IMarkerSettings mkr = (IMarkerSettings) AnalysisSettingsFactory.newInstance(IMarkerSettings.class);
        mkr.setObjectName(objectName);
        mkr.setAutocallerEnabled(IMarkerSettings.DEFAULT_AUTOCALLER_ENABLED);
        mkr.setPreviousManualCallsKept(IMarkerSettings.DEFAULT_PREVIOUS_MANUAL_CALLS_KEPT);
        mkr.setQualityValue(IMarkerSettings.DEFAULT_QUALITY_VALUE);
        mkr.setTwoClusterCallingEnabled(IMarkerSettings.DEFAULT_TWO_CLUSTER_CALLING_ENABLED);
        return mkr;
    }

    /**
     * Copies the object name and the four calling options but not the created-by-user flag; a null
     * master throws NullPointerException.
     */
    public static final IMarkerSettings newInstance(IMarkerSettings masterMarkerSettings) {
        IMarkerSettings mkr = (IMarkerSettings) AnalysisSettingsFactory.newInstance(IMarkerSettings.class);
        mkr.setObjectName(masterMarkerSettings.getObjectName());
        mkr.setPreviousManualCallsKept(masterMarkerSettings.isPreviousManualCallsKept());
        mkr.setAutocallerEnabled(masterMarkerSettings.isAutocallerEnabled());
        mkr.setQualityValue(masterMarkerSettings.getQualityValue());
        mkr.setTwoClusterCallingEnabled(masterMarkerSettings.isTwoClusterCallingEnabled());
        return mkr;
    }


}
