package com.nortaro.sds.platform.application;

import com.nortaro.sds.platform.framework.Application;

import java.util.prefs.Preferences;

public class ApplicationState {


    /**
     * This is read once at class load from the system preferences, with the environment's factory
     * default directory used when the key is unset.
     */
    private static String sLastDataDirectory =
            Preferences.systemRoot().get("default.data.dir", Application.getInstance().getEnvironment().getFactoryDefaultDataDir());

    public static String getsLastDataDirectory() {
        return Application.getInstance().getEnvironment().getDefaultDataFolder();
    }

    public static void setsLastDataDirectory(String lastDataDirectory) {
        sLastDataDirectory = lastDataDirectory;
    }

}
