/*
 * Callback the dispatcher invokes for each loaded application, passing the shared event.
 */
package com.nortaro.core.presentation.nav.framework.application;

interface ApplicationLoadedEventListener {
	void applicationLoaded(ApplicationLoadedEvent applicationLoadedEvent);
}
