package com.nortaro.sds.global.preferences.tablesetting;

/**
 * Callback for a renamed or newly added table setting.
 */
public interface SettingNamesObserver
{
    /**
     * Notified when there is a change in setting name or a new setting has been added.
     * 
     * @param name
     *            The setting name.
     */
    public void sendNotify(String name);
}
