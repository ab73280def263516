package com.nortaro.sds.platform.application;

import com.nortaro.sds.platform.framework.Application;

public class ApplicationState {


    /**
     * The directory last used in a file chooser; until one is set, the environment's default data
     * folder is returned.
     */
    private static String sLastDataDirectory;

    public static String getsLastDataDirectory() {
        return (sLastDataDirectory != null) ? sLastDataDirectory : Application.getInstance().getEnvironment().getDefaultDataFolder();
    }

    public static void setsLastDataDirectory(String lastDataDirectory) {
        sLastDataDirectory = lastDataDirectory;
    }

}
