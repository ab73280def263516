/*
 * Lets listeners register for an application type's coming loss or gain of context.
 */
package com.nortaro.core.presentation.nav.api;

public interface ApplicationSwitchedDirector 
{	
	public void registerToBeNotifiedWhenApplicationIsGoingToLoseContext(ApplicationWillLoseContextListener listener, EnumeratedApplicationType type);
	public void registerToBeNotifiedWhenApplicationIsGoingToGainContext(ApplicationWillGainContextListener listener, EnumeratedApplicationType type);
}
