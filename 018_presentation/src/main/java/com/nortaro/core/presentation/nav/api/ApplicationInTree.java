/*
 * Value object for one navigator tree entry: it bundles the application's parameters,
 * configuration and template. It is built only inside this package and is never changed
 * afterwards.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorTemplate;

public class ApplicationInTree 
{
	private ApplicationParams m_appParams;
	private Configuration m_config;
	private NavigatorTemplate m_template;

	/**
	 * Package-private, so only classes in this package, such as DefaultApplicationLoader, can
	 * create entries.
	 */
	ApplicationInTree(ApplicationParams params, 
					  Configuration config,
					  NavigatorTemplate template)
	{
		m_appParams = params;
		m_config = config;
		m_template = template;
	}
	
	public ApplicationParams getApplicationParams()
	{
		return m_appParams;
	}
	
	public NavigatorTemplate getTemplate()
	{
		return m_template;
	}
	
	public Configuration getConfiguration()
	{
		return m_config;
	}
	
	/**
	 * Returns the display name from the parameters, so a tree or list that renders this object
	 * shows that name.
	 */
	public String toString()
	{
		return m_appParams.getApplicationDisplayName();
	}
}
