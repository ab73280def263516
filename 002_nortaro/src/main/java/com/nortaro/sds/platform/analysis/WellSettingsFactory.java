/*
 * Creates well settings through AnalysisSettingsFactory in three ways. The first uses the
 * default-settings key with detector defaults switched off. The second gives a named instance with
 * the standard baseline start and stop. The third clones existing settings.
 */
package com.nortaro.sds.platform.analysis;

public class WellSettingsFactory {

    public static final IWellSettings newDefaultInstance() {
        IWellSettings newSettings = WellSettingsFactory.newInstance("AnalysisProtocol.DEFAULT_SETTINGS");

        newSettings.setUseDetectorDefaults(false);

        return (newSettings);
    }

    public static final IWellSettings newInstance(String name) {
        IWellSettings newSettings = (IWellSettings) AnalysisSettingsFactory.newInstance(IWellSettings.class);

        newSettings.setObjectName(name);

        newSettings.setBaselineStart(IWellSettings.DEFAULT_BASELINE_START);
        newSettings.setBaselineStop(IWellSettings.DEFAULT_BASELINE_STOP);

        return (newSettings);
    }

    public static final IWellSettings newInstance(IWellSettings wellSettings) {
        IWellSettings newSettings = (IWellSettings) AnalysisSettingsFactory.newInstance(IWellSettings.class);

        // The clone takes the source name plus " clone", so "Default" becomes "Default clone";
        // only auto-baseline and the baseline range are copied across.
        newSettings.setObjectName(wellSettings.getObjectName() + " clone");

        newSettings.setAutoBaseline(wellSettings.isAutoBaseline());
        newSettings.setBaselineStart(wellSettings.getBaselineStart());
        newSettings.setBaselineStop(wellSettings.getBaselineStop());

        return (newSettings);
    }
}
