/*
 * Creates melt curve settings via AnalysisSettingsFactory, either with defaults under the shared
 * default settings name or copied from a master.
 */
package com.nortaro.sds.platform.analysis;

public class MeltCurveSettingsFactory {

	public static final IMeltCuveSettings newInstance() {

		IMeltCuveSettings mc = (IMeltCuveSettings) AnalysisSettingsFactory.newInstance(IMeltCuveSettings.class);
		mc.setObjectName(IGenericAnalysisProtocol.DEFAULT_SETTINGS_NAME);
		mc.setMultiPeakCallingEnabled(true);
		mc.setRoxNormalizationEnabled(false);
		return mc;
	}

	/**
	 * Copies the object name and both switches; a null master throws NullPointerException.
	 */
	public static final IMeltCuveSettings newInstance(IMeltCuveSettings masterMC) {
		IMeltCuveSettings mc = (IMeltCuveSettings) AnalysisSettingsFactory.newInstance(IMeltCuveSettings.class);
		mc.setObjectName(masterMC.getObjectName());
		mc.setMultiPeakCallingEnabled(masterMC.isMultiPeakCallingEnabled());
		mc.setRoxNormalizationEnabled(masterMC.isRoxNormalizationEnabled());
		return mc;
	}


}
