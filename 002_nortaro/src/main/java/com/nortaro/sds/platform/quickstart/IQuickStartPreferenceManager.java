/*
 * Stores and retrieves quick-start preferences keyed by experiment type ID, along with two global
 * settings: the default experiment type ID and a save-as-default flag.
 */
package com.nortaro.sds.platform.quickstart;

public interface IQuickStartPreferenceManager {
    public static final String BEAN_NAME = "quickStartPreferenceManager";
    
    public boolean savePreference(QuickStartPreference pref);
    
    public boolean removePreference(QuickStartPreference pref);
    
    public boolean clear();

    public QuickStartPreference getPreference(String expTypeId);
    
    public String getDefaultExperimentTypeId();
    
    public void setDefaultExperimentTypeId(String expTypeId);    
    
    public void setSaveAsDefault(boolean save);
    
    public boolean isSaveAsDefault();
}
