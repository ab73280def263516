/*
 * Callback that receives an ApplicationSwitchedEvent when an application is about to lose context.
 */
package com.nortaro.core.presentation.nav.api;

public interface ApplicationWillLoseContextListener 
{
	public void applicationWillLoseContext(ApplicationSwitchedEvent event);
}
