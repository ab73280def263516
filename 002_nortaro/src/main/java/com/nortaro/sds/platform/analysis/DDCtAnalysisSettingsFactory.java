/*
 * Creates DDCtAnalysisSettings either as defaults named by the AnalysisProtocol.DEFAULT_SETTINGS
 * key, whose explicit values equal the getters' unset fallbacks, or as a copy of other settings
 * through IDDCtAnalysisSettings.Helper.copy.
 */
package com.nortaro.sds.platform.analysis;

public class DDCtAnalysisSettingsFactory {

	public final static IDDCtAnalysisSettings newInstance() {

		IDDCtAnalysisSettings result = new DDCtAnalysisSettings();
		result.setObjectName("AnalysisProtocol.DEFAULT_SETTINGS");

		result.setRQConfidence(IDDCtAnalysisSettings.DEFAULT_R_Q_CONFIDENCE);
		result.setRQStdevMultiplier(1);
		result.setDeltaCtThreshold(1.0);
		result.setMultiplex(false);
		result.setAdvanced(true);

		return result;
	}

	public final static IDDCtAnalysisSettings newInstance(IDDCtAnalysisSettings other) {

		IDDCtAnalysisSettings result = new DDCtAnalysisSettings();
		IDDCtAnalysisSettings.Helper.copy(other, result);
		return result;
	}

}
