/*
 * Creates empty settings for an interface type by tagging a new SettingMap with it and wrapping it
 * in a dynamic proxy.
 */
package com.nortaro.sds.platform.analysis;

public class AnalysisSettingsFactory {

	public static Object newInstance(Class settingType) {
		if (!settingType.isInterface()) {
			throw new IllegalArgumentException("Setting type class must be of interface: " + settingType.getName());
		}

		ISettingMap settings = new SettingMap();
		settings.setType(settingType);
		return AnalysisSettingsViewProxy.newInstance(settings);
	}

}
