/*
 * Builds normalisation settings through AnalysisSettingsFactory in one of two ways. One gives
 * fresh defaults named by the default-settings key, with post-read-only analysis off. The other
 * gives a new object that takes only the post-read-only flag from a given one.
 */
package com.nortaro.sds.platform.analysis;

public class NormalisationSettingsFactory {
    // static factory only
    private NormalisationSettingsFactory() {
    }

    public static final INormalisationSettings newInstance() {
        INormalisationSettings newSettings = (INormalisationSettings) AnalysisSettingsFactory.newInstance(INormalisationSettings.class);

        newSettings.setObjectName("AnalysisProtocol.DEFAULT_SETTINGS");
        newSettings.setAnalysingPostReadOnly(false);
        return (newSettings);
    }

    public static final INormalisationSettings newInstance(INormalisationSettings settings) {
        INormalisationSettings newSettings = (INormalisationSettings) AnalysisSettingsFactory.newInstance(INormalisationSettings.class);

        // Only this flag is carried over; the name is left as the factory created it, and a null
        // settings argument fails here.
        newSettings.setAnalysingPostReadOnly(settings.isAnalysingPostReadOnly());
        return (newSettings);
    }

}
