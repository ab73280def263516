/*
 * Supplies the application home directory, resolved once at construction and replaceable later
 * through setHomeDir.
 */
package com.nortaro.sds.platform.framework.impl;

import com.nortaro.sds.platform.SDSPlatformPlugin;
import com.nortaro.sds.platform.eclipse.EclipseUtil;
import com.nortaro.sds.platform.framework.AbstractEnvironment;
import com.nortaro.sds.platform.framework.IEnvironment;

import java.io.IOException;

import org.apache.log4j.Logger;

public class EclipseEnvironment extends AbstractEnvironment implements IEnvironment {
    private static final Logger LOGGER = Logger.getLogger(EclipseEnvironment.class);

    private String mHomeDir;

    public EclipseEnvironment() {
        init();
    }

    @Override
    public String getHomeDir() {
        return mHomeDir;
    }

    @Override
    public void setHomeDir(String homeDir) {
        mHomeDir = homeDir;
    }

    /**
     * A home system property wins; otherwise the home is three levels above the plugin's local
     * directory, so a plugin at /app/plugins/x/y gives /app/plugins/x/y/../../.., which is /app.
     * If the plugin path cannot be resolved, the error is logged and the home stays null.
     */
    private void init() {
        //first try to get the home dir through what was passed via command line
        String propDir = System.getProperty("home");
        if (propDir != null)
            mHomeDir = propDir;
        else {
            try {
                String plugindir = EclipseUtil.toLocalFile(".", SDSPlatformPlugin.getDefault());
                mHomeDir = plugindir + "/../../..";
            } catch (IOException e) {
                LOGGER.error("application home dir can not be established.");
            }
        }
    }

}
