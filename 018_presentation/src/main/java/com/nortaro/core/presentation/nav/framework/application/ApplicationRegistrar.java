/*
 * Registers or deregisters an application with every framework component at once: the event
 * dispatcher, the action and area directors given at creation, the application aggregator and the
 * focus-tracked component director, then sets the application's registered flag. createInstance
 * must run once before getInstance, which returns null until then. showState dumps each of those
 * components in turn.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.actions.FrameworkActionDirector;

public class ApplicationRegistrar implements Registrant, StatefulSingleton, StateShower {
    DefaultPersistenceManager m_defaultPersistenceManager;

    private FrameworkActionDirector m_frameworkActionDirector;
    private FrameworkAreaDirector m_frameworkAreaDirector;

    private static ApplicationRegistrar m_instance;

    /**
     * A second call throws ExceptionInInitializerError; synchronized so two threads cannot both
     * create an instance.
     */
    public synchronized static ApplicationRegistrar createInstance(FrameworkActionDirector frameworkActionDirector, FrameworkAreaDirector frameworkAreaDirector) {
        if(m_instance != null) {
            throw new ExceptionInInitializerError("attempt to create a second instance of ApplicationRegistrar");
        }

        m_instance = new ApplicationRegistrar(frameworkActionDirector, frameworkAreaDirector);

        return m_instance;
    }

    private ApplicationRegistrar(FrameworkActionDirector frameworkActionDirector, FrameworkAreaDirector frameworkAreaDirector) {
        m_frameworkActionDirector = frameworkActionDirector;
        m_frameworkAreaDirector = frameworkAreaDirector;
    }

    public synchronized static ApplicationRegistrar getInstance() {
        return m_instance;
    }

    public void registerApplication(EnrichedApplication enrichedApplication) {
        // The dispatcher goes first, so the application adds its context listeners before the
        // other components receive it.
        ApplicationEventDispatcher.getInstance().registerApplication(enrichedApplication);

        m_frameworkActionDirector.registerApplication(enrichedApplication);
        m_frameworkAreaDirector.registerApplication(enrichedApplication);

        FrameworkApplicationAggregator.getInstance().registerApplication(enrichedApplication);

        FrameworkFocusTrackedComponentDirector.getInstance().registerApplication(enrichedApplication);

        // Set only after every component has been handed the application.
        enrichedApplication.setRegistered(true);
    }

    public void deregisterApplication(EnrichedApplication enrichedApplication) {
        // Roughly reverses registration order: aggregator first, dispatcher last, then the flag is
        // cleared.
        FrameworkApplicationAggregator.getInstance().deregisterApplication(enrichedApplication);

        m_frameworkActionDirector.deregisterApplication(enrichedApplication);
        m_frameworkAreaDirector.deregisterApplication(enrichedApplication);

        FrameworkFocusTrackedComponentDirector.getInstance().deregisterApplication(enrichedApplication);

        ApplicationEventDispatcher.getInstance().deregisterApplication(enrichedApplication);

        enrichedApplication.setRegistered(false);
    }

    /**
     * Dumps the aggregator, both directors, the focus director and the dispatcher, in that order.
     */
    @Override
    public void showState() {
        FrameworkApplicationAggregator.getInstance().showState();
        m_frameworkActionDirector.showState();
        m_frameworkAreaDirector.showState();
        FrameworkFocusTrackedComponentDirector.getInstance().showState();
        ApplicationEventDispatcher.getInstance().showState();
    }

    public FrameworkAreaDirector getFrameworkAreaDirector() {
        return m_frameworkAreaDirector;
    }
}
