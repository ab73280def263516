package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;

import java.util.List;
import java.util.Map;

public interface IGenericAnalysisProtocol {
    /**
     * Object name given to default settings, such as those from
     * MarkerSettingsFactory.newDefaultInstance() and MeltCurveSettingsFactory.newInstance().
     */
    public static final String DEFAULT_SETTINGS_NAME = "AnalysisProtocol.DEFAULT_SETTINGS";

    // These are private keys to the items stored in the name/value map -- not object names.
    public static final String DEFAULT_ANALYSIS_SETTINGS_MAP = new String(IGenericAnalysisProtocol.class.getName() +
            ".defaultAnalyisSettingsMap");
    /**
     * Each key is the interface's fully qualified name plus a suffix, so it cannot clash with
     * plain setting names in the same map.
     */
    public static final String ANALYSIS_SETTINGS_LIST_MAP = new String(IGenericAnalysisProtocol.class.getName() +
            ".analyisSettingsListMap");
    public static final String ANALYSIS_FLAGS = new String(IGenericAnalysisProtocol.class.getName() +
            ".analysisFlags");

    /**
     * Set the unique identifier for this object.
     * @param objectID the identifier.
     */
    public void setId(ABID objectID);

    /**
     * Get the unique identifier for this object.
     * @return the identifier (can be null).
     */
    public ABID getId();

    public void setName(String name);
    public String getName();

    public void setPublic(boolean isPublic);
    public boolean isPublic();




    //User map
    public List<IAnalysisSettings> getAnalysisSettingsList(Class cls);
    /**
     * Settings lists are grouped by the settings interface Class, which serves as the map key.
     */
    public void setAnalysisSettingsList(Class cls, List<? extends IAnalysisSettings> analysisSettingsList);

    public Map<Class, IAnalysisSettings> getDefaultAnalysisSettingsMap();
    public void setDefaultAnalysisSettingsMap(Map<Class, IAnalysisSettings> defaultAnalysisSettingsMap);

    public Map<Class, List<IAnalysisSettings>> getAnalysisSettingsListMap();
    public void setAnalysisSettingsListMap(Map<Class, List<IAnalysisSettings>> analysisSettingsListMap);

    public List<IAnalysisFlag> getAnalysisFlags();

    public void clearAnalysisFlags();

    public void setAnalysisFlags(List<IAnalysisFlag> flags);
}
