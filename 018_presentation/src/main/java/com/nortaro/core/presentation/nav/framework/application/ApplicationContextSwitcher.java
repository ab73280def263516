/*
 * Eagerly created singleton that gives an application context. It initializes and registers the
 * application if needed, and enables the exit-application action unless the application is the
 * navigator by title-bar name. It then fires a context-switched event through the dispatcher. A
 * null or already-current application causes no work.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.actions.NavCommands;
import com.nortaro.core.presentation.nav.api.DefaultApplicationInitializer;

/** Singleton */
public class ApplicationContextSwitcher implements Singleton {

    private ApplicationContextSwitcher() {
    }

    public static ApplicationContextSwitcher getInstance() {
        return instance;
    }

    /**
     * Gives context to the given application, initializing and registering it first if needed.
     * Nothing happens if the application is null or already current.
     */
    public void switchContext(final Object source,
            final EnrichedApplication applicationGainingContext) {

        if ((applicationGainingContext != null)) {
            // An application that is already current returns early, so repeated requests fire no
            // duplicate events.
            if ((applicationGainingContext.isCurrentApplication() == false)) {

                if (applicationGainingContext.isInitialized() == false) {
                    final DefaultApplicationInitializer defaultApplicationInitializer =
                            DefaultApplicationInitializer.getInstance();
                    defaultApplicationInitializer.initializeApplication(applicationGainingContext);
                }

                if (applicationGainingContext.isRegistered() == false) {
                    final ApplicationRegistrar applicationRegistrar =
                            ApplicationRegistrar.getInstance();
                    applicationRegistrar.registerApplication(applicationGainingContext);
                }

                // the exit application action is disabled only for the navigator itself
                final String appname = applicationGainingContext.getApplicationType().getName();
                boolean bEnableExitAppAction = true;

                // The action is disabled only when the type name equals the navigator frame's
                // title-bar name; for example, any other name leaves the action enabled.
                if (appname.compareTo(NavFrame.getTitlebarName()) == 0) {
                    bEnableExitAppAction = false;
                }

                NavCommands.getInstance().m_actionExitApplication.setEnabled(bEnableExitAppAction);

                final ApplicationEventDispatcher applicationEventDispatcher =
                        ApplicationEventDispatcher.getInstance();

                // The event is fired last, after initialization and registration, so listeners
                // only see an application that is already set up.
                applicationEventDispatcher.fireApplicationContextSwitchedEvent(source,
                        applicationGainingContext);
            }
        }
    }

    /**
     * Looks up the application by name in the aggregator; a null result is ignored by the null
     * check in switchContext.
     */
    void switchContext(final Object source, final String applicationName) {
        final EnrichedApplication enrichedApplication =
                FrameworkApplicationAggregator.getInstance().getApplicationForName(applicationName);
        switchContext(source, enrichedApplication);
    }

    /**
     * Created during class initialization, before any call to getInstance can read it.
     */
    private static ApplicationContextSwitcher instance = new ApplicationContextSwitcher();

}
