/*
 * Builds proxy-backed confidence settings in one of three ways: for a detector name with
 * confidence 0.99, as a copy of another object's name and confidence, or as the default entry
 * named by the AnalysisProtocol.DEFAULT_SETTINGS key with its CreatedByUser setting true.
 */
package com.nortaro.sds.platform.analysis;

public class ConfidenceSettingsFactory {

	public final static IConfidenceSettings newDefaultInstance() {

		IConfidenceSettings result = newInstance("AnalysisProtocol.DEFAULT_SETTINGS");
		result.setCreatedByUser(true);
		return result;
	}

	public final static IConfidenceSettings newInstance(String detectorName) {

		IConfidenceSettings result = (IConfidenceSettings) AnalysisSettingsFactory
				.newInstance(IConfidenceSettings.class);
		result.setObjectName(detectorName);
		result.setConfidenceValue(0.99d);
		return result;
	}

	public final static IConfidenceSettings newInstance(IConfidenceSettings settings) {

		IConfidenceSettings result = (IConfidenceSettings) AnalysisSettingsFactory
				.newInstance(IConfidenceSettings.class);
		result.setObjectName(settings.getObjectName());
		result.setConfidenceValue(settings.getConfidenceValue());
		return result;
	}

}
