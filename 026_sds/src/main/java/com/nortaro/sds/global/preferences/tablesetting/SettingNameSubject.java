package com.nortaro.sds.global.preferences.tablesetting;

/**
 * Implemented by whatever reports setting name changes, so observers can subscribe or unsubscribe.
 */
public interface SettingNameSubject
{
    /**
     * Register interest in the settings change/new event.
     * 
     * @param observer
     *            The class registering its interest in notification when the settings change.
     * @param bRegister
     *            Tells whether the class wants to be notified
     */
    public void registerInterestOnTableSettingsManager(SettingNamesObserver observer,
            boolean bRegister);
}
