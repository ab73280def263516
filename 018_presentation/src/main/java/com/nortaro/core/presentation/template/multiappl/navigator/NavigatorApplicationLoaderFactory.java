/*
 * Each factory creates one NavigatorApplicationLoader when constructed, and getLoader returns that
 * same loader on every call.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.nav.api.ApplicationClassLoader;
import com.nortaro.core.presentation.nav.api.ApplicationClassLoaderFactory;

public class NavigatorApplicationLoaderFactory extends ApplicationClassLoaderFactory
{
    public ApplicationClassLoader getLoader()
    {
        return loader;
    }

    private ApplicationClassLoader loader = new NavigatorApplicationLoader();    
}
