/*
 * Hands java.util.prefs the user and system roots held by SDSPreferences; the user root is rebuilt
 * when the system root's user entry no longer matches the current user.
 */
package com.nortaro.sds.platform.prefs;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class SDSPreferencesFactory implements PreferencesFactory {

    public Preferences userRoot() {
        return SDSPreferences.getUserRoot();
    }


    public Preferences systemRoot() {
        return SDSPreferences.getSystemRoot();
    }
}
