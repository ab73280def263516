/*
 * Holds the application home directory only as set through setHomeDir; unlike the Eclipse variant
 * it resolves nothing itself, so the value is null until set.
 */
package com.nortaro.sds.platform.framework.impl;

import com.nortaro.sds.platform.framework.AbstractEnvironment;
import com.nortaro.sds.platform.framework.IEnvironment;

import org.apache.log4j.Logger;

public class SpringEnvironment extends AbstractEnvironment implements IEnvironment {
    private static final Logger LOGGER = Logger.getLogger(SpringEnvironment.class);

    private String mHomeDir;

    @Override
    public String getHomeDir() {
        return mHomeDir;
    }

    @Override
    public void setHomeDir(String homeDir) {
        mHomeDir = homeDir;
    }

}
