package com.nortaro.sds.platform.analysis;

public interface IAnalysisProtocol extends IGenericAnalysisProtocol {
    /**
     * Outlier flag acronym used for identification of the flag for omitting samples with Cts in outlier Replicate Groups.
     */
    String REPLICATE_GROUP_OUTLIER_FLAG_ACRONYM = "OUTLIERRG";
    
    /**
     * Creates settings for the specified detector.
     *
     * @param detectorName property id of the detector.
     * @param index index of the quencher in the detector.
     * @return a detector settings instance.
     */
    public IDetectorSettings createSettingsForDetector(String detectorName, int index);

    /**
     * Removes all detector settings.
     */
    public void clearDetectorSettings();
    
    /**
     * Returns the default settings for the specified detector.
     */
    public IDetectorSettings getDetectorSettings(String detectorName);
    
    /**
     * Retrieves an existing detector settings or creates one if one does not exist.
     * The detector settings has no well-specific settings.
     */
    public IDetectorSettings getOrCreateDetectorSettings(String detectorName, int quencherIndex);
    
    /**
     * Returns the default detector settings.
     */
    public IDetectorSettings getDefaultDetectorSettings();

    /**
     * Returns <code>true</code> if has the detector settings are not customized and
     * default detector settings are being used and <code>false</code> otherwise.
     *
     * @param detectorName property id of the detector.
     */
    public boolean isDetectorUsingDefaults(String detectorName);

    /**
     * Sets default detector settings for all detectors that do not have defined settings.
     */
    public void setDefaultDetectorSettings(IDetectorSettings settings);
    
    /**
     * Sets default detector settings for a well.
     */
    public void setDetectorSettings(IDetectorSettings settings);

    /**
     * Set a detector to use global settings.
     * 
     * @param detectorName property id of the detector.
     */
    public void setDetectorSettingsToDefault(String detectorName);
    
    /**
     * Creates settings for the specified detector.
     *
     * @param detectorName property id of the detector.
     * @return a detector settings instance.
     */
    public IConfidenceSettings createConfidenceSettingsForDetector(String detectorName);

    /**
     * Removes all detector confidences settings.
     */
    public void clearConfidenceSettings();
    
    /**
     * Returns the default confidence settings for the specified detector.
     */
    public IConfidenceSettings getConfidenceSettings(String detectorName);

    /**
     * Retrieves an existing detector settings or creates one if one does not exist.
     * The detector settings has no well-specific settings.
     */
    public IConfidenceSettings getOrCreateConfidenceSettings(String detectorName);

    /**
     * Returns the default detector settings.
     */
    public IConfidenceSettings getDefaultConfidenceSettings();

    /**
     * Returns <code>true</code> if has the detector confidence settings are not customized and
     * default detector confidence settings are being used and <code>false</code> otherwise.
     *
     * @param detectorName property id of the detector.
     */
    public boolean isDetectorUsingDefaultConfidenceSettings(String detectorName);
    
    /**
     * Sets default detector confidence settings for all detectors that do not have defined confidence settings.
     */
    public void setDefaultConfidenceSettings(IConfidenceSettings settings);
    
    /**
     * Sets default detector confidence settings for a well.
     */
    public void setConfidenceSettings(IConfidenceSettings settings);

    /**
     * Set a detector confidence settings to use global settings.
     * 
     * @param detectorName property id of the detector.
     */
    public void setConfidenceSettingsToDefault(String detectorName);
    
    /**
     * Creates settings for the specified marker.
     *
     * @param markerName property id of the marker.
     * @return a marker settings instance.
     */
    public IMarkerSettings createSettingsForMarker(String markerName);

    /**
     * Removes all marker settings.
     */
    public void clearMarkerSettings();
    
    /**
     * Returns the default settings for the specified marker.
     */
    public IMarkerSettings getMarkerSettings(String markerName);
    
    /**
     * Retrieves an existing marker settings or creates one if one does not exist.
     * The marker settings has no well-specific settings.
     */
    public IMarkerSettings getOrCreateMarkerSettings(String markerName);
    
    /**
     * Returns the default marker settings.
     */
    public IMarkerSettings getDefaultMarkerSettings();

    /**
     * Returns <code>true</code> if has the marker settings are not customized and
     * default marker settings are being used and <code>false</code> otherwise.
     *
     * @param markerName property id of the marker.
     */
    public boolean isMarkerUsingDefaults(String markerName);

    /**
     * Sets default marker settings for all markers that do not have defined settings.
     */
    public void setDefaultMarkerSettings(IMarkerSettings settings);
    
    /**
     * Sets default marker settings for a well.
     */
    public void setMarkerSettings(IMarkerSettings settings);

    /**
     * Set a marker to use global settings.
     * 
     * @param markerName property id of the marker.
     */
    public void setMarkerSettingsToDefault(String markerName);

    
    /**
     * Creates settings for the specified well and detector.
     *
     * @param index index of the well.
     * @param detectorName property id of the detector.
     * @return a well settings instance.
     */
    public IWellSettings createSettingsForWell( int index, String detectorName, int quencherIndex );
    
    /**
     * Removes all well settings.
     */
    public void clearWellSettings();

    /**
     * Removes all well settings for a specific detector.
     *
     * @param detectorName property id of the detector.
     */
    public void clearWellSettings( String detectorName);
    
    /**
     * Returns the default settings for the specified well and detector.
     * 
     * @param index index of the well.
     * @param detectorName property id of the detector.
     */
    public IWellSettings getWellSettings(int index, String detectorName);

    /**
     * Returns the well settings for the specified well and detector; or if the well
     * is using the detector settings, returns the detector settings for the specified
     * detector or creates and returns default settings for it, if there are no current
     * settings for the detector.
     * 
     * @param index index of the well.
     * @param detectorName property id of the detector.
     * @param quencherIndex index of the quencher of the detector.
     */
    public IWellSettings getWellOrDetectorSettings(int index, String detectorName, int quencherIndex);

    
    
    /**
     * Retrieves an existing well settings or creates one if one does not exist.
     */
    public IWellSettings getOrCreateWellSettings(int index, String detectorName, int quencherIndex);

    /**
     * Returns the default detector settings as well settings.
     */
    public IWellSettings getDefaultDetectorSettingsAsWellSettings();

    /**
     * Returns <code>true</code> if the well is using detector defaults for the specified detector and
     * <code>false</code> otherwise.
     * 
     * @param index index of the well.
     * @param detectorName property id of the detector.
     */
    public boolean isWellUsingDetectorSettings(int index, String detectorName);

    /**
     * Sets the configurable maximum baseline.
     */
    void setMaximumBaseline(int maximumBaseline);
    
    /**
     * Sets the well-specific detector settings.
     * 
     * @param settings wellSettings instance.
     */
    public void setWellSettings(IWellSettings settings);
    
    /**
     * Set a well & detector to use global settings.
     * 
     * @param index index of the well.
     * @param detectorName property id of the detector.
     */
    public void setWellToUseDetectorSettings(int index, String detectorName );
    
    /**
     * Returns or constructs the DDCt analysis settings.
     * @return the DDCt analysis settings.
     */
    public IDDCtAnalysisSettings getDDCtAnalysisSettings();
    
    /**
     * Sets the DDCt analysis settings.
     * @param ddctSettings the DDCt analysis settings.
     */
    public void setDDCtAnalysisSettings(IDDCtAnalysisSettings ddctSettings);
    
    /**
     * Cleans up the DDCt analysis settings.
     */
    public void clearDDCtAnalysisSettings();

    /**
     * Returns or constructs the normalization settings.
     * @return the normalisation analysis settings.
     */
    public INormalisationSettings getNormalisationSettings();

    /**
     * Sets the normalization settings.
     * @param endogenousControlSettings the normalisation settings.
     */
    public void setNormalisationSettings(INormalisationSettings endogenousControlSettings);

    /**
     * Returns or constructs the melt curve settings.
     * @return the melt curve settings.
     */
    public IMeltCuveSettings getMeltCurveSettings();

    /**
     * Sets the melt curve settings.
     * @param meltCurveSettings the melt curve settings.
     */
    public void setMeltCurveSettings(IMeltCuveSettings meltCurveSettings);
}
