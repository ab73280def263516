/*
 * Boots the navigator window and also acts as the navigator's own plug-in application. main sets
 * up persistence from the second argument and the look and feel. It then wraps a new instance in
 * the static EnrichedApplication, initializes its metadata, switches context to it and selects the
 * first tree row. Initialization creates the directors before the managers, wires the managers
 * together and registers listeners with the event dispatcher. Shutdown and logout walk the
 * aggregator's registered applications, skipping the navigator itself, and shut down and
 * deregister every other one.
 */
package com.nortaro.core.presentation.nav.api;

import com.nortaro.core.presentation.nav.actions.FrameworkActionDirector;
import com.nortaro.core.presentation.nav.actions.FrameworkActionManager;
import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitcher;
import com.nortaro.core.presentation.nav.framework.application.ApplicationEventDispatcher;
import com.nortaro.core.presentation.nav.framework.application.ApplicationRegistrar;
import com.nortaro.core.presentation.nav.framework.application.DefaultPersistenceManager;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkApplicationAggregator;
import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaDirector;
import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaManager;
import com.nortaro.core.presentation.nav.framework.application.FrameworkFocusTrackedComponentDirector;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSelectedApplicationTracker;
import com.nortaro.core.presentation.nav.framework.application.FrameworkTree;
import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;
import com.nortaro.core.presentation.nav.framework.application.NavFrame;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * A run-at-start application to view and start other applications. Application has an integrated
 * window manager, built from action, area and focus-tracking managers and directors.
 */
public class NavigatorApplication extends AbstractPlaceHolderNavigatorApplication {

    /**
     * Public so other code can reach it; shutdownApplication uses it to save the frame properties.
     * Like the other director and manager fields, it stays null until initializeApplication has
     * run.
     */
    public FrameworkAreaDirector m_frameworkAreaDirector;

    // directors
    private FrameworkActionDirector m_frameworkActionDirector;

    /**
     * Created in createDirectors for the static wrapper, then registered as a context-switched
     * listener in initializeApplication.
     */
    private FrameworkSelectedApplicationTracker m_frameworkSelectedApplicationTracker;

    // manages frame actions
    private FrameworkActionManager m_frameworkActionManager;

    // manages focus tracking
    private FrameworkFocusTrackedComponentManager m_frameworkFocusTrackedComponentManager;

    // implements the plug in stuff to provide window management
    private FrameworkAreaManager m_frameworkAreaManager;

    private FrameworkFocusTrackedComponentDirector m_frameworkFocusTrackedComponentDirector;

    /**
     * Set by initializeApplicationType from the frame's title-bar name, and used as the key when
     * registering the gain and lose listeners.
     */
    private EnumeratedApplicationType m_applicationType;

    private ApplicationInitializer m_applicationInitializer;

    /**
     * Static wrapper around the single navigator instance, assigned in main. Shutdown and logout
     * recognise the navigator by comparing against its toString text.
     */
    public static EnrichedApplication m_enrichedFramework;

    private ImageIcon m_applicationIcon;
    
    /**
     * Becomes true only at the end of a successful main and stays false after a usage error.
     */
    private static boolean m_isInitialized = false;
    
    NavigatorApplication() {
    }

    /**
     * point of entry for the framework program. Expects two paths; the second one is handed to the
     * persistence manager. The navigator itself is then initialized and given context.
     */
    public static void main(final String[] paths) {

        // Exactly two arguments are required; a null array or any other count prints the usage
        // text and starts nothing.
        if ((paths == null) || (paths.length != 2)) {
            System.out.println(
                    "usage: com.nortaro.core.presentation.nav.framework.application.NavigatorApplication <arg1> <arg2>");
            System.out.println("   arg1 = path to properties file containing list of applications to display");
            System.out.println("   arg2 = path to properties file (unknown)");

        } else {

            // The persistence manager is created from the second path before any window or
            // application exists.
            DefaultPersistenceManager.createInstance(paths[1]);
            
            // Set before any Swing component is built, so the components pick up the chosen look
            // and feel.
            setLookAndFeel();
            
            final NavigatorApplication framework = new NavigatorApplication();
            // Must be assigned before the navigator is initialized, because createDirectors and
            // createAreaManager read this static field.
            m_enrichedFramework = new EnrichedApplication(framework);

            // initialize the metadata of the navigator application
            DefaultApplicationInitializer.getInstance().initializeMetaData(m_enrichedFramework);

            // give context to the navigator application
            final Object source = m_enrichedFramework;
            // The navigator is both the event source and the application gaining context; the
            // switcher initializes and registers it first if needed.
            ApplicationContextSwitcher.getInstance().switchContext(source, m_enrichedFramework);

            // Selects the first row of the tree and then gives the tree keyboard focus.
            FrameworkTree.getInstance().setSelectionInterval(0, 0);
            FrameworkTree.getInstance().requestFocus();
            
            m_isInitialized = true;
        }

    }
    
    public static boolean isInitialized(){
    	return m_isInitialized;
    }
    public void initializeApplicationIcon() {
        m_applicationIcon = ImplementorUtilities.createImageIcon("NavigatorIcon.gif");

    }

    public void initializeApplicationType() {
        /** create a type for navigator */
        m_applicationType = new EnumeratedApplicationType(NavFrame.getTitlebarName());
    }

    /**
     * Directors come first because the registrations below use the aggregator singleton and the
     * selected-application tracker that createDirectors builds.
     */
    public void initializeApplication() {
        createDirectors();

        createManagers();

        /* register for notice that an application is loaded */
        ApplicationEventDispatcher.getInstance()
                .registerApplicationLoadedListener(FrameworkApplicationAggregator.getInstance());

        ApplicationEventDispatcher.getInstance()
                .registerFrameworkContextSwitchedListener(m_frameworkSelectedApplicationTracker);
    }

    public void runApplication() {
        // nothing to do here
    }

    public void shutdownApplication() {

        final Object[] applicationsToExit = getApplicationsToExit();
        final int numberOfApplications = applicationsToExit.length;
        for (int i = 0; i < numberOfApplications; i++) {
            EnrichedApplication nextApplication;
            nextApplication = (EnrichedApplication) applicationsToExit[i];
            // Applications are matched by their toString text, where 0 means equal, so the
            // navigator is skipped. For example, with the navigator and two others registered,
            // this makes two shutdown calls and two deregistrations.
            if (nextApplication.toString().compareTo(m_enrichedFramework.toString()) != 0) {
                nextApplication.shutdownApplication();
                ApplicationRegistrar.getInstance().deregisterApplication(nextApplication);
            }
        }
        // save the navigation framework display state once, after all child applications exited
        m_frameworkAreaDirector.saveFrameProperties();  
    }

    /**
     * Never vetoes; it returns true without saving anything first.
     */
    public boolean isItOkToExitApp() {
        final boolean ret = true;

        // exit is never vetoed here

        return ret;
    }

    public FocusTrackedComponentManagerIF getFocusTrackedComponentManager() {
        return m_frameworkFocusTrackedComponentManager;
    }

    public ActionManagerIF getActionManager() {
        return m_frameworkActionManager;
    }

    public AreaManagerIF getAreaManager() {
        return m_frameworkAreaManager;
    }

    public EnumeratedApplicationType getApplicationType() {
        return m_applicationType;
    }

    /**
     * Registers the three directors and then the aggregator as context-switched listeners,
     * followed by the no-op gain and lose listeners for the navigator's type. The argument must
     * really be an ApplicationEventDispatcher or the cast throws ClassCastException. Called before
     * initializeApplication, the list would hold null directors.
     */
    public void registerApplicationSwitchedListeners(
            final ApplicationSwitchedDirector applicationSwitchedDirector) {
        /*
         * any new directors must be registered here.
         */
        final ArrayList listeners = new ArrayList(4);
        listeners.add(m_frameworkActionDirector);
        listeners.add(m_frameworkAreaDirector);
        listeners.add(m_frameworkFocusTrackedComponentDirector);
        listeners.add(FrameworkApplicationAggregator.getInstance());

        ((ApplicationEventDispatcher) applicationSwitchedDirector)
                .registerFrameworkContextSwitchedListeners(listeners);

        applicationSwitchedDirector.registerToBeNotifiedWhenApplicationIsGoingToGainContext(
                new FakeGainListener(), getApplicationType());

        applicationSwitchedDirector.registerToBeNotifiedWhenApplicationIsGoingToLoseContext(
                new FakeLostListener(), getApplicationType());

    }

    class FakeGainListener implements ApplicationWillGainContextListener {
        public void applicationWillGainContext(
                final ApplicationSwitchedEvent applicationSwitchedEvent) {
            // an example of how we could register with the director; there's nothing to do here
        }
    }

    class FakeLostListener implements ApplicationWillLoseContextListener {
        public void applicationWillLoseContext(
                final ApplicationSwitchedEvent applicationSwitchedEvent) {
            // an example of how we could register with the director; there's nothing to do here
        }
    }

    public ImageIcon getSplashscreenSmall() {
        return ImplementorUtilities.createImageIcon("FrameworkSplashScreenSmall.gif");
    }

    public ImageIcon getSplashscreenLarge() {
        return NavFrame.getSplashScreen();
    }

    public ImageIcon getApplicationIcon() {
        return m_applicationIcon;
    }

    /**
     * Try to establish the Windows standard look & feel. If that fails, just report it and keep the
     * current look-and-feel
     */
    private static void setLookAndFeel() {
        // Any exception, such as a missing look-and-feel class or an unsupported platform, is
        // caught and printed, and the current look and feel stays in use.
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (final Exception e) {
            System.out.println("couldn't set windows look and feel");
        }
    }

    private void createDirectors() {
        // The tracker is built for the static wrapper, so m_enrichedFramework must already be set.
        m_frameworkSelectedApplicationTracker =
                FrameworkSelectedApplicationTracker.createInstance(m_enrichedFramework);
        m_frameworkFocusTrackedComponentDirector =
                FrameworkFocusTrackedComponentDirector.getInstance();
        m_frameworkActionDirector = new FrameworkActionDirector();
        m_frameworkAreaDirector = new FrameworkAreaDirector();

        // The registrar singleton takes the action and area directors, so it has to follow their
        // construction.
        ApplicationRegistrar.createInstance(m_frameworkActionDirector, m_frameworkAreaDirector);
        // Creates the aggregator singleton that initializeApplication, shutdown and logout later
        // fetch with getInstance.
        FrameworkApplicationAggregator.createFrameworkApplicationAggregator(m_enrichedFramework);

    }

    /**
     * All three managers are created before wiring: the area manager gets the focus-tracking
     * manager, and the action manager gets the area manager. Wiring before creation would pass
     * null.
     */
    private void createManagers() {
        createFocusTrackedComponentManager();
        createAreaManager();
        createActionManager();
        m_frameworkAreaManager.setFocusTrackedComponentManager(m_frameworkFocusTrackedComponentManager);
        m_frameworkActionManager.setAreaManager(m_frameworkAreaManager);
    }

    /**
     * creates an instance of the plug-in action manager
     */
    private void createActionManager() {
        // Receives this navigator instance, not the EnrichedApplication wrapper.
        this.m_frameworkActionManager = new FrameworkActionManager(this);
    }

    /**
     * creates an instance of the plug-in focus-tracking manager
     */
    private void createFocusTrackedComponentManager() {
        this.m_frameworkFocusTrackedComponentManager = new FrameworkFocusTrackedComponentManager();
    }

    /**
     * creates an instance of the plug-in area manager
     */
    private void createAreaManager() {
        m_frameworkAreaManager = new FrameworkAreaManager(m_enrichedFramework);
    }

    private Object[] getApplicationsToExit() {
        return (FrameworkApplicationAggregator.getInstance().getRegisteredApplications());
    }

    @Override
    public String toString() {
        return "navigator application";
    }

    /**
     * The argument is ignored.
     */
    public void setUtilityObject(final NavigatorUtilities navigatorUtilities) {
    }

    /**
     * The navigator belongs to no group, so it returns null.
     */
    public String getDirectoryGroupName() {
        return null;
    }

    /**
     * Does the same loop as shutdownApplication but also closes each application in the tree. It
     * does not save the frame properties.
     */
    public void logoutAllApplications() {

        // Gives context back to the navigator before the loop; this does nothing if the navigator
        // is already current.
        ApplicationContextSwitcher.getInstance().switchContext(m_enrichedFramework, m_enrichedFramework);

        final Object[] applicationsToLogout = getApplicationsToExit();
        final int numberOfApplications = applicationsToLogout.length;
        for (int i = 0; i < numberOfApplications; i++) {
            EnrichedApplication nextApplication;
            nextApplication = (EnrichedApplication) applicationsToLogout[i];
            if (nextApplication.toString().compareTo(m_enrichedFramework.toString()) != 0) {
                nextApplication.shutdownApplication();
                ApplicationRegistrar.getInstance().deregisterApplication(nextApplication);
                FrameworkTree.getInstance().closeThisApplication(nextApplication);
            }
        }
    }
}
