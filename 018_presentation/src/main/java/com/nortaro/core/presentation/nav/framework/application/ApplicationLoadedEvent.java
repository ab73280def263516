/*
 * Event carrying its source and the application that was loaded; the dispatcher builds one per
 * load and gives it to every ApplicationLoadedEventListener.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.util.EventObject;

public final class ApplicationLoadedEvent extends EventObject {
	private EnrichedApplication m_loadedApplication;

	ApplicationLoadedEvent(Object source, EnrichedApplication loadedApplication) {
		super(source);
		m_loadedApplication = loadedApplication;
	}

	EnrichedApplication getLoadedApplication() {
		return m_loadedApplication;
	}
}
