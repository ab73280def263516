/*
 * Keeps a state object for each registered application type, holding that application's
 * focus-tracked components and the component to focus, and swaps one set in when the framework's
 * context moves to another application. registerApplication adds this director as focus listener
 * to the application's components and files a state object under its type. contextSwitched copies
 * the new application's state into the three current fields and then requests focus on its
 * component. focusGained and setDefaultComponent overwrite only the current focused field.
 * addFocusTrackedComponent and removeFocusTrackedComponent edit the list stored for the caller's
 * type.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of which component has the focus depending on which application is in control of the framework's "context".
 * Each registered application gets a state object holding its focus tracked components and its focused component; on a
 * context switch the new application's state is swapped in and its focused component gets requestFocus().
 */
public class FrameworkFocusTrackedComponentDirector extends FocusAdapter 
    implements ApplicationContextSwitchedListener, FocusTrackedComponentDirector, StateShower, Registrant, StateObjectBearer, Singleton  {
    
    //<editor-fold defaultstate="collapsed" desc="member variables">
    
    private Map  m_stateObjectsByApplicationType = Collections.synchronizedMap( new HashMap( 2, 0.5f));
    /**
     * Focused component of the application holding the context; null before the first switch or
     * when that application had no tracked components.
     */
    private Component m_focusedComponent; 
    private List m_focusTrackedComponents;
    private EnumeratedApplicationType m_currentApplicationType;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FrameworkFocusTrackedComponentDirector m_instance = new FrameworkFocusTrackedComponentDirector();
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="member classes">
    
    class StateObject extends AbstractStateObject {
        /**
         * Filled by createNewStateObject, either with the default component or left null.
         */
        Component focusedComponent;
        List focusTrackedComponents;
        EnumeratedApplicationType enumeratedApplicationType;
    }
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="constructors">
    
    private FrameworkFocusTrackedComponentDirector(){
    }
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="public methods">
    
    public static synchronized FrameworkFocusTrackedComponentDirector getInstance(){
        // The instance already exists, so no lazy creation is needed here.
        return m_instance;
    }

    public synchronized void addFocusTrackedComponent( EnumeratedApplicationType callerApplicationType, Component component ) {        
        // A null type or component is ignored silently and nothing is added.
        if( !areParametersOK( callerApplicationType, component))
            return;
        
        // The caller's type must already be registered; otherwise get returns null and the next
        // line dereferences it.
        StateObject stateObject = (StateObject)m_stateObjectsByApplicationType.get( callerApplicationType);
        List focusTrackedComponents = stateObject.focusTrackedComponents;
        // The contains check keeps the list free of duplicates, and the director is added as a
        // listener only to components that are not already tracked.
        if( !focusTrackedComponents.contains( component)) {
            focusTrackedComponents.add( component);        
            component.addFocusListener( this); 
        }
    }
    
    public synchronized void  removeFocusTrackedComponent( EnumeratedApplicationType callerApplicationType, Component component ) {
        if( !areParametersOK( callerApplicationType, component))
            return;
        
        // The listener is removed before the list is checked; AWT ignores removal of a listener
        // that was never added.
        component.removeFocusListener( this); 

        StateObject stateObject = (StateObject)m_stateObjectsByApplicationType.get( callerApplicationType);
        List focusTrackedComponents = stateObject.focusTrackedComponents;
        // remove(Object) drops the first equal entry, and the add path keeps entries unique, so
        // one removal suffices.
        if( focusTrackedComponents.contains( component))
            focusTrackedComponents.remove( component);        
    }

    public Component getFocusedComponent( EnumeratedApplicationType callerApplicationType ) {
        // Only the application that holds the context can read the focused component; every other
        // caller, and any caller before the first context switch, gets null.
        if( !doesCallerHaveContext( callerApplicationType))
            return null;
        
        return m_focusedComponent;
    }

    public void storeStateObject( EnrichedApplication enrichedApplication, AbstractStateObject stateObjectAssociatedWithNewApplication) {
        m_stateObjectsByApplicationType.put( enrichedApplication.getApplicationType(), stateObjectAssociatedWithNewApplication);
    }

    public AbstractStateObject createNewStateObject(EnrichedApplication enrichedApplication){
        StateObject newStateObject = new StateObject();

        newStateObject.enumeratedApplicationType = enrichedApplication.getApplicationType();
        //take all the components that the EnrichedApplication can't live without and keep them safely in the state object.
        List  focusTrackedComponents = enrichedApplication.getFocusTrackedComponentManager().getFocusTrackedComponents();
        newStateObject.focusTrackedComponents = focusTrackedComponents;
        // With an empty list the default component is never requested, focusedComponent stays
        // null, and giveContextToNewApplication will not request focus.
        if( !focusTrackedComponents.isEmpty())
            newStateObject.focusedComponent = enrichedApplication.getFocusTrackedComponentManager().getDefaultComponent();
        
        return newStateObject;
    }

    public AbstractStateObject getStateObjectAssociatedWithNewApplication(ApplicationContextSwitchedEvent contextSwitchedEvent){
        EnrichedApplication newApplication = contextSwitchedEvent.getNewApplication();
        // Returns null when the new application was never registered, and swapOutStateObjects then
        // fails on it.
        return (StateObject)m_stateObjectsByApplicationType.get( newApplication.getApplicationType());
    }

    public void  swapOutStateObjects( AbstractStateObject stateObjectAssociatedWithNewApplication){
        // The state object's fields are read into the current fields; nothing here copies the
        // current fields back into the old application's state object.
        m_focusedComponent = ((StateObject)stateObjectAssociatedWithNewApplication).focusedComponent;
        m_focusTrackedComponents = ((StateObject)stateObjectAssociatedWithNewApplication).focusTrackedComponents;;
        m_currentApplicationType = ((StateObject)stateObjectAssociatedWithNewApplication).enumeratedApplicationType;
    }

    public synchronized void contextSwitched( ApplicationContextSwitchedEvent contextSwitchedEvent ) {
        
        // Order matters: giveContextToNewApplication reads m_focusedComponent, so it must run
        // after the swap to focus the new application's component rather than the old one's.
        removeContextFromCurrentApplication();
        swapOutStateObjects( getStateObjectAssociatedWithNewApplication(contextSwitchedEvent));
        giveContextToNewApplication();
        
    }

    public void registerApplication( EnrichedApplication enrichedApplication ) {
        // Listeners go on the components present at registration; components added later go
        // through addFocusTrackedComponent.
        addDirectorAsFocusListenerToFocusTrackedComponents(enrichedApplication);
        StateObject newStateObject = (StateObject)createNewStateObject(enrichedApplication);
        storeStateObject( enrichedApplication, newStateObject);
    }
    
    public void removeContextFromCurrentApplication() {
        //do nothing for now.
    }
    
    public void giveContextToNewApplication() {
        if( null == m_focusedComponent)
            return;

        m_focusedComponent.requestFocus();
    }
    
    public void deregisterApplication(EnrichedApplication enrichedApplication) {
        // Removing the entry first means a second deregistration finds null and returns at once.
        StateObject stateObject = (StateObject)m_stateObjectsByApplicationType.remove(enrichedApplication.getApplicationType());
        if( null == stateObject || null == stateObject.focusTrackedComponents)
            return;
        // Each component loses this director as a listener, so later focus changes on it no longer
        // update m_focusedComponent.
        for( int componentIndex = stateObject.focusTrackedComponents.size()-1; componentIndex >= 0; componentIndex--)
            ((Component)stateObject.focusTrackedComponents.get(componentIndex)).removeFocusListener( this);
    }
    
    /**
     * The director listens to the components of every registered application, so focus gained in
     * an application without the context also overwrites the current focused component.
     */
    @Override
    public void focusGained(FocusEvent e){
        //The FocusListener only notifies the listener AFTER the component HAS the focus so this operation is currently valid. 
        m_focusedComponent = e.getComponent();
    }
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="package methods">
    
    void setDefaultComponent( Component defaultComponent ){
        // Changes only the current field; the stored state object keeps its own default.
        m_focusedComponent = defaultComponent;
    }
    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="private methods">
    
    private boolean doesCallerHaveContext( EnumeratedApplicationType callerApplicationType ){
        // No context has been switched in yet, so nobody has the context.
        if( null == m_currentApplicationType)
            return false;

        // equals is called on the current type, so a null caller type yields false rather than
        // failing.
        if( !m_currentApplicationType.equals( callerApplicationType ))
            return false;

        return true;
    }    

    private synchronized boolean areParametersOK( EnumeratedApplicationType callerApplicationType, Component component){
        if( null == callerApplicationType || null == component)
            return false;

        return true;
    }

    private void addDirectorAsFocusListenerToFocusTrackedComponents(EnrichedApplication enrichedApplication){
        // The manager's list is read again here; createNewStateObject fetches it a second time
        // right after.
        ArrayList  focusTrackedComponents = enrichedApplication.getFocusTrackedComponentManager().getFocusTrackedComponents();
        for( int componentIndex = focusTrackedComponents.size()-1; componentIndex >= 0; componentIndex--)
            ((Component)focusTrackedComponents.get(componentIndex)).addFocusListener( this);
    }
    
    //</editor-fold>
    
    public void showState() {
        // Prints the director's current fields and its map of state objects to standard output,
        // framed by blank lines and banners.
        System.out.println();
        System.out.println();
        System.out.println();
        System.out.println("FrameworkFocusTrackedComponentDirector ***************************************************************************");
        System.out.println("m_stateObjectsByApplicationType " + m_stateObjectsByApplicationType);
        System.out.println("m_focusedComponent " + m_focusedComponent);
        System.out.println("m_focusTrackedComponents " +m_focusTrackedComponents);
        System.out.println("m_currentApplicationType " + m_currentApplicationType);
        System.out.println("m_instance " + m_instance);
        System.out.println("FrameworkFocusTrackedComponentDirector ***************************************************************************");
        System.out.println();
        System.out.println();
        System.out.println();
    }

}
