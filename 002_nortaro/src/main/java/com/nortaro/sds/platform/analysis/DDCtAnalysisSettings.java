/*
 * Holds ddCt analysis settings in a SettingMap tagged with IDDCtAnalysisSettings, and
 * getSettingMap hands that store to code that works on maps. Each getter reads one named entry
 * and, where the return type is primitive, substitutes a fixed default when the entry is unset.
 * Each setter boxes its argument and writes it under that name. String, array and map entries come
 * back as stored, or null when unset, except that the efficiency map is created on first read.
 */
package com.nortaro.sds.platform.analysis;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DDCtAnalysisSettings implements IDDCtAnalysisSettings, Serializable {

	private static final long serialVersionUID = -5942630620246707431L;

	/**
	 * Keys equal the getter name minus its get or is prefix, the same naming
	 * AnalysisSettingsViewProxy derives, so a map filled by either reads the same through both.
	 */
	private static final String OBJECT_NAME = "ObjectName";
	private static final String BIOGROUP_CALIBRATOR = "BiogroupCalibrator";
	private static final String CALIBRATOR = "Calibrator";
	private static final String DELTA_CT_THRESHOLD = "DeltaCtThreshold";
	private static final String ENDOGENOUS_CONTROL = "EndogenousControl";
	private static final String RQ_CONFIDENCE = "RQConfidence";
	private static final String RQ_STDEV_MULTIPLIER = "RQStdevMultiplier";
	private static final String ADVANCED = "Advanced";
	private static final String AUTOMATIC_OUTLIER_OMISSION_ENABLED = "AutomaticOutlierOmissionEnabled";
	private static final String MULTIPLEX = "Multiplex";
	private static final String THRESHOLD_OUTLIER_OMISSION_ENABLED = "ThresholdOutlierOmissionEnabled";

	private final SettingMap mSettingMap = new SettingMap();

	public DDCtAnalysisSettings() {
		// Tagging the map with the interface type records which settings interface its entries
		// belong to, as AnalysisSettingsFactory does for proxies.
		mSettingMap.setType(IDDCtAnalysisSettings.class);
	}

	public String getBiogroupCalibrator() {
		// Each cast assumes the entry holds the type its setter writes; an entry of another type
		// written through the shared map throws ClassCastException.
		return (String) mSettingMap.getSettingValue(BIOGROUP_CALIBRATOR);
	}

	public String getCalibrator() {
		return (String) mSettingMap.getSettingValue(CALIBRATOR);
	}

	public double getDeltaCtThreshold() {
		Double val = (Double) mSettingMap.getSettingValue(DELTA_CT_THRESHOLD);
		// An unset threshold reads as 1.0, the same value
		// DDCtAnalysisSettingsFactory.newInstance() stores explicitly.
		return val == null ? 1.0 : val.doubleValue();
	}

	public String getEndogenousControl() {
		return (String) mSettingMap.getSettingValue(ENDOGENOUS_CONTROL);
	}

	public String[] getMultiEndogenousControls() {
		return (String[]) mSettingMap.getSettingValue("MultiEndogenousControls");
	}

	public double getRQConfidence() {
		Double val = (Double) mSettingMap.getSettingValue(RQ_CONFIDENCE);
		// An unset confidence falls back to the interface constant DEFAULT_R_Q_CONFIDENCE.
		return val == null ? DEFAULT_R_Q_CONFIDENCE : val.doubleValue();
	}

	public int getRQStdevMultiplier() {
		Integer val = (Integer) mSettingMap.getSettingValue(RQ_STDEV_MULTIPLIER);
		// An unset multiplier reads as 1.
		return val == null ? 1 : val.intValue();
	}

	public boolean isAdvanced() {
		Boolean val = (Boolean) mSettingMap.getSettingValue(ADVANCED);
		// Unlike the other flags, Advanced defaults to true when unset; Multiplex and both
		// outlier-omission flags default to false.
		return val == null ? true : val.booleanValue();
	}

	public boolean isAutomaticOutlierOmissionEnabled() {
		Boolean val = (Boolean) mSettingMap.getSettingValue(AUTOMATIC_OUTLIER_OMISSION_ENABLED);
		return val == null ? false : val.booleanValue();
	}

	public boolean isMultiplex() {
		Boolean val = (Boolean) mSettingMap.getSettingValue(MULTIPLEX);
		return val == null ? false : val.booleanValue();
	}

	public boolean isThresholdOutlierOmissionEnabled() {
		Boolean val = (Boolean) mSettingMap.getSettingValue(THRESHOLD_OUTLIER_OMISSION_ENABLED);
		return val == null ? false : val.booleanValue();
	}

	public void setAdvanced(boolean isAdvanced) {
		mSettingMap.setSettingValue(ADVANCED, Boolean.valueOf(isAdvanced));
	}

	public void setAutomaticOutlierOmissionEnabled(boolean isEnabled) {
		mSettingMap.setSettingValue(AUTOMATIC_OUTLIER_OMISSION_ENABLED, Boolean.valueOf(isEnabled));
	}

	public void setBiogroupCalibrator(String biorep) {
		mSettingMap.setSettingValue(BIOGROUP_CALIBRATOR, biorep);
	}

	public void setCalibrator(String calibrator) {
		mSettingMap.setSettingValue(CALIBRATOR, calibrator);
	}

	public void setDeltaCtThreshold(double deltaCtThreshold) {
		mSettingMap.setSettingValue(DELTA_CT_THRESHOLD, Double.valueOf(deltaCtThreshold));
	}

	public void setEndogenousControl(String endogenousControl) {
		mSettingMap.setSettingValue(ENDOGENOUS_CONTROL, endogenousControl);
	}

	public void setMultiEndogenousControls(String[] endogenousControls) {
		mSettingMap.setSettingValue("MultiEndogenousControls", endogenousControls);
	}

	public void setMultiplex(boolean isEnabled) {
		mSettingMap.setSettingValue(MULTIPLEX, Boolean.valueOf(isEnabled));
	}

	public void setRQConfidence(double rqConfidence) {
		mSettingMap.setSettingValue(RQ_CONFIDENCE, Double.valueOf(rqConfidence));
	}

	public void setRQStdevMultiplier(int rqStdevMultiplier) {
		mSettingMap.setSettingValue(RQ_STDEV_MULTIPLIER, Integer.valueOf(rqStdevMultiplier));
	}

	public void setThresholdOutlierOmissionEnabled(boolean isEnabled) {
		mSettingMap.setSettingValue(THRESHOLD_OUTLIER_OMISSION_ENABLED, Boolean.valueOf(isEnabled));
	}

	public String getObjectName() {
		return (String) mSettingMap.getSettingValue(OBJECT_NAME);
	}

	public void setObjectName(String objectName) {
		mSettingMap.setSettingValue(OBJECT_NAME, objectName);
	}
	
	public ISettingMap getSettingMap() {
		return mSettingMap;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getEfficiencyMap() {
		// The map is created lazily: on the first call an empty HashMap is stored under
		// EfficiencyMap, so later calls return that same instance and edits made to it stay in the
		// settings.
		Map<String, String> efficiencyMap = (Map) mSettingMap.getSettingValue("EfficiencyMap");
		if(null == efficiencyMap) {
			efficiencyMap = new HashMap<String, String>();
			mSettingMap.setSettingValue("EfficiencyMap", efficiencyMap);
		}
		return efficiencyMap;
	}

	public void setEfficiencyMap(Map<String, String> efficiencyMap) {
		mSettingMap.setSettingValue("EfficiencyMap", efficiencyMap);
	}
		
}
