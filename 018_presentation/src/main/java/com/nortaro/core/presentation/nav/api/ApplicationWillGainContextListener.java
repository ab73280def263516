/*
 * Callback that receives an ApplicationSwitchedEvent when an application is about to gain context.
 */
package com.nortaro.core.presentation.nav.api;

public interface ApplicationWillGainContextListener extends ApplicationSwitchedListener
{
	public void applicationWillGainContext(ApplicationSwitchedEvent event);
}
