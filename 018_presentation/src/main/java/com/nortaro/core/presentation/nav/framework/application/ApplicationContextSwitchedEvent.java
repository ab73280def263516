/*
 * Immutable event holding the source plus the application losing context and the one gaining it.
 * Its constructor is package-private, so only this package can create it.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.ApplicationEvent;

import java.util.EventObject;

/**
 * This event implies a calling object is asking the framework to switch contexts between two
 * applications.
 */

public final class ApplicationContextSwitchedEvent extends EventObject implements ApplicationEvent {

    private EnrichedApplication m_previousApplication;

    private EnrichedApplication m_newApplication;

    ApplicationContextSwitchedEvent(final Object source,
            final EnrichedApplication previousApplication,
            final EnrichedApplication newApplication) {
        super(source);
        m_previousApplication = previousApplication;
        m_newApplication = newApplication;
    }

    public EnrichedApplication getNewApplication() {
        return m_newApplication;
    }

    /**
     * Package-private, unlike getNewApplication, so only framework-internal listeners can read the
     * previous application.
     */
    EnrichedApplication getPreviousApplication() {
        return m_previousApplication;
    }

}
