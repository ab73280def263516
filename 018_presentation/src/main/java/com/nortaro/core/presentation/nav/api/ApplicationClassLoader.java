/*
 * Contract for collecting the application entries to load: each entry is added from its
 * parameters, configuration and template, and entries can be listed or all removed at once.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorTemplate;

import java.util.List;

public interface ApplicationClassLoader
{
	public void add(ApplicationParams applicationParams, 
					Configuration config,
					NavigatorTemplate template);
	public void removeAll();
	public List getAll();
}
