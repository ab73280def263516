/*
 * Keeps the single shared record of which EnrichedApplication is the navigator, which was previous
 * and which is current, plus the registered list, the loaded list and a map from application type
 * to loaded application. Load events fill the loaded list and the type map, while register calls
 * fill the registered list. A context switch always runs removeContextFromCurrentApplication,
 * which saves the current application as previous and clears its current flag, then replaces the
 * current application and calls giveContextToNewApplication to set the new one's flag.
 * Deregistering always hands the context back to the navigator. The instance must be built once
 * with createFrameworkApplicationAggregator before getInstance returns anything but null.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
     Description:      Aggregator for the framework for all of the <code>EnrichedApplications</code>;
                       it knows which application is the navigator, which application
                       was previously running, which application is currently running,
                       which applications are loaded, and which applications are registered.

                       FrameworkApplicationAggegator listens for the following events:
                       applicationLoaded - a lazily loaded application has been loaded
                       contextSwitched   - another application is to be made current
     */
public class FrameworkApplicationAggregator
   implements ApplicationContextSwitchedListener, ApplicationLoadedEventListener,
              Registrant, Singleton
     {
     /**
      * Set once in the constructor and never reassigned; deregisterApplication falls back to it as
      * the current application.
      */
     private EnrichedApplication m_navigatorApplication;
     /**
      * Overwritten with the outgoing application each time context is removed, and set to null
      * when that application is later deregistered.
      */
     private EnrichedApplication m_previousApplication;
     private EnrichedApplication m_currentApplication;
     /**
      * Entries are only ever added here, by applicationLoaded and registerApplications.
      */
     private List                m_loadedApplications;
     /**
      * Newest first, because registerApplication inserts at index 0.
      */
     private List                m_registeredApplications;
     /**
      * Keyed by EnumeratedApplicationType, so a later load of the same type replaces the earlier
      * entry.
      */
     private Map                 m_applicationsByType;

     private static FrameworkApplicationAggregator m_instance;



     /**
      * Synchronized so two threads cannot both pass the null check and build two instances.
      */
     public synchronized static void createFrameworkApplicationAggregator
                                             (EnrichedApplication navigatorApplication)
          {
          if (m_instance != null)
             {
             // A second call fails with an Error rather than a checked exception, so ordinary
             // catch (Exception) blocks will not trap it.
             throw new ExceptionInInitializerError(
                             "Attempted to create more than one m_instance of " +
                             "FrameworkApplicationAggregator; Use getInstance to " +
                             "obtain a reference to FrameworkApplicationAggregator");
             }
          m_instance = new FrameworkApplicationAggregator(navigatorApplication);
          }



     private FrameworkApplicationAggregator(EnrichedApplication navigatorApplication)
          {
          m_loadedApplications     = new ArrayList(5);
          m_registeredApplications = new ArrayList(5);
          m_applicationsByType     = new HashMap(5);


          // All three start as the navigator, so the first context switch has a current
          // application whose flag it can clear and a previous value to record.
          m_navigatorApplication = navigatorApplication;
          m_previousApplication  = navigatorApplication;
          m_currentApplication   = navigatorApplication;
          }



     /**
      * Not synchronized, and it returns null until createFrameworkApplicationAggregator has run.
      */
     public static FrameworkApplicationAggregator getInstance()
          {
          return m_instance;
          }




     /**
          ApplicationsAggregator implements Registrant.
     */
     public void registerApplication(EnrichedApplication enrichedApplication)
          {
          // Registering A and then B gives [B, A].
          m_registeredApplications.add(0, enrichedApplication);
          }
          



     /**
      * Order matters: the application leaves the registered list first, then the current
      * application's flag is cleared and it is saved as previous, then the leaving application is
      * unflagged and previous is dropped if it is that application, and only then does the
      * navigator take the context.
      */
     public void deregisterApplication(EnrichedApplication enrichedApplication)
          { 
          removeApplicationFromLists(enrichedApplication);

          // Copies the current application into previous, so the check that follows can null
          // previous when the application being deregistered was the current one.
          removeContextFromCurrentApplication(); 

          updateDeregisteringApplication(enrichedApplication); 

          m_currentApplication = m_navigatorApplication;

          giveContextToNewApplication(); 
          }



     /**
          implements ApplicationContextSwitchedListener.
     */
     public void contextSwitched(ApplicationContextSwitchedEvent contextSwitchedEvent)
          {
          removeContextFromCurrentApplication();
          // The event's application becomes current, and giveContextToNewApplication then sets its
          // flag.
          m_currentApplication = contextSwitchedEvent.getNewApplication();
          giveContextToNewApplication();
          }


     public void applicationLoaded(ApplicationLoadedEvent applicationLoadedEvent)
          {
          m_loadedApplications.add(applicationLoadedEvent.getLoadedApplication());
          // The loaded application is read from the event once for the list and again for the map
          // key and value.
          m_applicationsByType.put(applicationLoadedEvent.getLoadedApplication().getApplicationType(),
                                   applicationLoadedEvent.getLoadedApplication());
          }


          
     /**
      * Leaves the current field unchanged; callers must assign the new current application before
      * calling giveContextToNewApplication.
      */
     public void removeContextFromCurrentApplication()
          {
          m_previousApplication = m_currentApplication;
          m_currentApplication.setCurrentApplication(false);
          }

          

     public void giveContextToNewApplication()
          {
          m_currentApplication.setCurrentApplication(true);
          }




     void registerApplications(List enrichedApplications)
          {
          // Every entry also counts as loaded, but nothing is added to the type map, so
          // getApplicationForType does not find these applications.
          m_loadedApplications.addAll( enrichedApplications );
          // Walking backwards while each insert goes to index 0 keeps the input order: [A, B, C]
          // registers C, then B, then A, leaving [A, B, C] ahead of older entries.
          for (int i = enrichedApplications.size() - 1; i >= 0; i--)
              {
              registerApplication( (EnrichedApplication)enrichedApplications.get(i) );
              }
          }

     
     void deregisterApplications(List enrichedApplications)
          {
          // Only the registered list is changed, and no context handling takes place, unlike
          // deregisterApplication.
          for (int i = enrichedApplications.size() - 1; i >= 0; i--)
              {
              removeApplicationFromLists((EnrichedApplication)enrichedApplications.get(i));
              }
          }

     
     /**
      * Returns a snapshot array, so later changes to the list do not show in it.
      */
     Object[] getLoadedApplications() { return this.m_loadedApplications.toArray();}


     public Object[] getRegisteredApplications()   { return this.m_registeredApplications.toArray();}



          
     EnrichedApplication getApplicationForName(String applicationName)
          {
          // The name is turned into a type first; a type with no loaded application gives null.
          return getApplicationForType(EnumeratedApplicationType.getTypeForName(applicationName));
          }




     EnrichedApplication getApplicationForType(EnumeratedApplicationType enumeratedApplicationType)
          {
          return (EnrichedApplication)m_applicationsByType.get(enumeratedApplicationType);
          }




     EnrichedApplication getNavigatorApplication() { return this.m_navigatorApplication; }

     EnrichedApplication getPreviousApplication()        { return this.m_previousApplication; }

     public EnrichedApplication getCurrentApplication()  { return this.m_currentApplication; }




     boolean isCurrentApplication(EnrichedApplication enrichedApplication)
          {
          // Uses equals rather than identity, and the call is made on the current application.
          return m_currentApplication.equals(enrichedApplication);
          }




     boolean isCurrentApplication(EnumeratedApplicationType enumeratedApplicationType)
          {
          return isCurrentApplication( getApplicationForType(enumeratedApplicationType) );
          }




     boolean isApplicationRegistered(EnrichedApplication enrichedApplication)
          {
          return m_registeredApplications.contains(enrichedApplication);
          }
     



     private void updateDeregisteringApplication(EnrichedApplication enrichedApplication)
          {
          // Clears the flag even when the application was not the current one.
          enrichedApplication.setCurrentApplication(false);

          // Compares by identity, unlike isCurrentApplication.
          if (enrichedApplication == m_previousApplication)
             {
             m_previousApplication = null;
             }
          }

     

     private void removeApplicationFromLists(EnrichedApplication enrichedApplication)
          {
          m_registeredApplications.remove(enrichedApplication);
          }
     





     /**
      * Debug dump to standard output; the registered list is not printed.
      */
     public void showState()
          {
          System.out.println();
          System.out.println();
          System.out.println();
          System.out.println("FrameworkApplicationAggregator ***************************************************************************");
          
          System.out.println("m_navigatorApplication " + this.m_navigatorApplication);
          System.out.println("m_previousApplication " + this.m_previousApplication);
          System.out.println("m_currentApplication " + this.m_currentApplication);
          System.out.println("m_loadedApplications " + this.m_loadedApplications);
          System.out.println("m_applicationsByType " + this.m_applicationsByType);
          System.out.println("FrameworkApplicationAggregator m_instance " + m_instance);

          System.out.println("FrameworkApplicationAggregator ***************************************************************************");
          System.out.println();
          System.out.println();
          System.out.println();
          }
     }
