package com.nortaro.core.presentation.nav.framework.application;

/**
 * Tracks the selected application. While the navigator application has the context, the selection is delegated to the
 * component focused in the navigator (see
 * {@link com.nortaro.core.presentation.nav.framework.application.FrameworkFocusTrackedComponentDirector#getFocusedComponent}).
 */
public class FrameworkSelectedApplicationTracker implements SelectedApplicationTracker, ApplicationContextSwitchedListener, StatefulSingleton {

    //<editor-fold defaultstate="collapsed" desc="member variables">

    static private FrameworkSelectedApplicationTracker m_instance;
    private EnrichedApplication m_navigatorApplication;
    //this is the application that currently has the context.
    private EnrichedApplication m_currentApplication;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="constructor" >

    //We make this private and require instances to be created with the static create method
    private FrameworkSelectedApplicationTracker( EnrichedApplication enrichedApplication) {
        m_navigatorApplication = enrichedApplication;
        // The navigator holds the context until the first switch.
        m_currentApplication = m_navigatorApplication;
    }

    /**
     * @return the current instance of the SelectedApplicationTracker singleton, or null if createInstance has not been called yet.
     */
    static public FrameworkSelectedApplicationTracker getInstance(){
        return m_instance;
    }

    /**
     * Creates the singleton instance. May only be called once.
     * @param enrichedApplication the navigator application
     */
    static public FrameworkSelectedApplicationTracker createInstance( EnrichedApplication enrichedApplication){
        // A second call throws instead of replacing the instance, so the navigator application is
        // fixed for the life of the class.
        if( null != m_instance)
            throw new ExceptionInInitializerError( "attempt to create a second instance of FrameworkSelectedApplicationTracker. Use getInstance instead");

        m_instance = new FrameworkSelectedApplicationTracker(enrichedApplication);
        return m_instance;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="public methods">

    public EnrichedApplication getSelectedApplication() {

        //another application has the context, so it is the selected one
        if( m_currentApplication != m_navigatorApplication)
            return m_currentApplication;

        // While the navigator has the context, its focused component must implement
        // SelectedApplicationTracker, or this cast fails. A null result (no focused component, or
        // the director reports no context for the navigator) falls back to the navigator itself.
        SelectedApplicationTracker selectedApplicationTracker = (SelectedApplicationTracker)
                FrameworkFocusTrackedComponentDirector.getInstance().getFocusedComponent( m_navigatorApplication.getApplicationType());

        if( null == selectedApplicationTracker)
            return m_navigatorApplication;

        return selectedApplicationTracker.getSelectedApplication();
    }

    /**
     * Only the application reference is kept. getSelectedApplication compares it by identity
     * against the navigator.
     */
    public void contextSwitched(ApplicationContextSwitchedEvent contextSwitchedEvent) {
        //use the applications and leave the state stuff to the director.
        m_currentApplication = contextSwitchedEvent.getNewApplication();
    }

    public void removeContextFromCurrentApplication() {
        //do nothing for now.
    }

    public void giveContextToNewApplication() {
        //do nothing for now. The director handles most of it.
    }

    //</editor-fold>

}
