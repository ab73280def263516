/*
 * A navigator application loader with no state of its own: adding, listing and removing
 * applications all go to the shared DefaultApplicationLoader instance, so every loader sees the
 * same applications.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.nav.api.ApplicationClassLoader;
import com.nortaro.core.presentation.nav.api.DefaultApplicationLoader;
import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.template.control.ApplicationParams;

import java.util.List;

public final class NavigatorApplicationLoader  implements ApplicationClassLoader
{
    public void add(ApplicationParams applicationParams, Configuration config, NavigatorTemplate template)
    {
        // The template is passed on with the parameters and configuration unchanged.
        DefaultApplicationLoader.getInstance().addNavigationApplication(applicationParams, config, template);
    }
    
    public List getAll()
    {
        return DefaultApplicationLoader.getInstance().getApplications();
    }
    
    /**
     * Remove all applications from the application tree
     */
    public void removeAll()
    {
        DefaultApplicationLoader.getInstance().removeAll();            
    }
}
