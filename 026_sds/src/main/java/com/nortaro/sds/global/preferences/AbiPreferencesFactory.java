package com.nortaro.sds.global.preferences;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Factory class that returns the Abi implementation of the Java <code>
 * Preferences</code> interface object when called via the <code>
 * Preferences.userRoot().node(Class)</code> method.  This implementation
 * stores preferences in the directory given by the
 * "preferences.dir" system property.
 */
public class AbiPreferencesFactory implements PreferencesFactory {


    public AbiPreferencesFactory() {
        super();
    }

    /**
     * Overriden method to return the <code>AbiPreferences</code> object based upon
     * this particular user.
     */
    public Preferences userRoot() {
        // This may return a different root than an earlier call, because AbiPreferences builds a
        // new one after the system "user" key changes.
        return AbiPreferences.getUserRoot();
    }

    /**
     * Overriden method to return the <code>AbiPreferences</code> object based upon all
     * users based upon this particular installation.
     */
    public Preferences systemRoot() {
        // The system root is built once and then reused.
        return AbiPreferences.getSystemRoot();
    }

}
