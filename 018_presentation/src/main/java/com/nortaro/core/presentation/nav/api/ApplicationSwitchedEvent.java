/*
 * Event type for application switches; it adds nothing to ApplicationEvent.
 */
package com.nortaro.core.presentation.nav.api;

public interface ApplicationSwitchedEvent extends ApplicationEvent 
{
}
