/*
 * Swaps the contents of the main NavFrame whenever the current application changes. Registering an
 * application stores a StateObject holding that application's panel, adds its status bar icon and
 * hands it the ImplementorUtilities instance. On a context switch the outgoing application's panel
 * is removed from the frame. The new application's stored panel and its area manager's toolbars,
 * status bar, menu bar and toolbar panel are then copied into fields and installed on the frame,
 * together with a title and icon. The constructor builds the frame and the ImplementorUtilities
 * instance and shows the frame before any registration.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.presentation.nav.api.NavigatorApplicationIF;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class FrameworkAreaDirector
   implements ApplicationContextSwitchedListener, StateShower, Registrant, StateObjectBearer
     {
     /**
      * The fields from here to m_currentApplication hold the current application's screen parts;
      * swapOutStateObjects writes them and giveContextToNewApplication reads them.
      */
     private JPanel                             m_applicationPanel;
     private JToolBarAPV[]                      m_toolBars;
     private Component                          m_statusBar;
     private JMenuBar                           m_menuBar;
     private JPanel                             m_toolbarPanel;
     /**
      * Null until the first context switch, which removeContextFromCurrentApplication checks for.
      */
     private EnrichedApplication                m_currentApplication;
     /**
      * Keyed by the EnrichedApplication object given at registration and never emptied in this
      * class.
      */
     private HashMap                            m_stateObjectsByApplication;
     private NavFrame m_frameworkMainFrame;
     

     public FrameworkAreaDirector()
          {
          // Initial capacity 2 with load factor 0.5, so the table grows after its first entry.
          m_stateObjectsByApplication = new HashMap(2, 0.5f);
          m_frameworkMainFrame        = new NavFrame();
          // Must run before any registration, because registerApplication reads
          // ImplementorUtilities.getInstance() and hands it to each application.
          createImplementorUtilities();
          showFrameworkMainFrame();
          }




     /**
      * The panel is captured when the application registers, while the bars and menu are read
      * again from the area manager on every switch.
      */
     private class StateObject extends AbstractStateObject
          {
          JPanel                m_applicationPanel;
          EnrichedApplication   m_enrichedApplication;
          }

     



     /**
          FrameworkAreaDirector implements Registrant.
     */
     public void registerApplication(EnrichedApplication enrichedApplication)
          {
          // The cast holds because createNewStateObject always builds a StateObject.
          StateObject newStateObject = (StateObject)createNewStateObject(enrichedApplication);
          
          storeStateObject(enrichedApplication, newStateObject);
          
          FrameworkStatusBarLabelAPV.getInstance().addApplicationIcon(enrichedApplication);

          enrichedApplication.setUtilityObject(ImplementorUtilities.getInstance());
          }




     
     /**
          FrameworkAreaDirector implements Registrant.
     */
     public void deregisterApplication(EnrichedApplication enrichedApplication)
          {
          FrameworkStatusBarLabelAPV.getInstance().removeApplicationIcon(enrichedApplication.getApplicationType());
          
          // Identity check; the frame's panel is removed only when the application is on screen,
          // and m_currentApplication keeps pointing at it.
          if (m_currentApplication == enrichedApplication)
             {
             removeContextFromApplication(enrichedApplication);
             }
          }




     public AbstractStateObject getStateObjectAssociatedWithNewApplication(
                                             ApplicationContextSwitchedEvent contextSwitchedEvent)
          {
          NavigatorApplicationIF newApplication = contextSwitchedEvent.getNewApplication();
          // Looks up by the event's application, so only the same object that was registered is
          // found; any other gives null.
          StateObject stateObject = (StateObject)m_stateObjectsByApplication.get(newApplication);
          return stateObject;
          }




     
     public AbstractStateObject createNewStateObject(EnrichedApplication enrichedApplication)
          {
          StateObject   newStateObjectForNewApplication;
      
          newStateObjectForNewApplication                       =  new StateObject();
      
          // Reads the panel at this moment, so the area manager must already have built it.
          newStateObjectForNewApplication.m_applicationPanel    =  enrichedApplication.getAreaManager().getApplicationPanel();
          newStateObjectForNewApplication.m_enrichedApplication =  enrichedApplication;
      
          return newStateObjectForNewApplication;
          }


     


     public void storeStateObject(EnrichedApplication enrichedApplication, AbstractStateObject stateObject)
          {
          m_stateObjectsByApplication.put(enrichedApplication, stateObject);
          }



     public void swapOutStateObjects(AbstractStateObject stateObjectOfNewApplication)
          {
          // The cast requires a StateObject from this class; a null argument fails here.
          m_applicationPanel    = ((StateObject)stateObjectOfNewApplication).m_applicationPanel;
          m_currentApplication  = ((StateObject)stateObjectOfNewApplication).m_enrichedApplication;
          // The other parts come fresh from the area manager, unlike the stored panel.
          m_toolBars            = m_currentApplication.getAreaManager().getToolBars();
          m_statusBar           = m_currentApplication.getAreaManager().getStatusBar();
          m_menuBar             = m_currentApplication.getAreaManager().getMenuBar();
          m_toolbarPanel        = m_currentApplication.getAreaManager().getToolBarPanel();
          }




     /**
          FrameworkAreaDirector implements ApplicationContextSwitchedListener.
     */
     public synchronized void contextSwitched(ApplicationContextSwitchedEvent contextSwitchedEvent)
          {
          // Must come before the swap, because it reads m_currentApplication, which the swap
          // overwrites.
          removeContextFromCurrentApplication();

          swapOutStateObjects( getStateObjectAssociatedWithNewApplication(contextSwitchedEvent) );

          giveContextToNewApplication();  
          }



     public void removeContextFromCurrentApplication() 
          {
          // No application has had the context yet
          if (m_currentApplication == null) { return; }

          removeContextFromApplication(m_currentApplication);
          }



     
     private void removeContextFromApplication(EnrichedApplication enrichedApplication)
          {
          StateObject   stateObject;

          stateObject = (StateObject)m_stateObjectsByApplication.get(enrichedApplication);

          // An application with no stored state object has no panel on the frame to remove.
          if (stateObject == null) {  return;  }

          m_frameworkMainFrame.removeApplicationPanel(stateObject.m_applicationPanel);       
          }


          
      





     public void giveContextToNewApplication()
          {
          m_frameworkMainFrame.setApplicationPanel(m_applicationPanel);

          m_frameworkMainFrame.setToolBars(m_toolBars);

          m_frameworkMainFrame.setMenuBar(m_menuBar);
      
          m_frameworkMainFrame.setToolBarPanel(m_toolbarPanel);

          FrameworkStatusBarLabelAPV.getInstance().setApplicationStatusBar(m_statusBar);

          // compareTo returning 0 means the type name equals the title bar name, and then the
          // title is that name alone.
          if (m_currentApplication.
                            getApplicationType().
                            getName().
                            compareTo(NavFrame.getTitlebarName()) == 0)
             {
             m_frameworkMainFrame.setTitle(NavFrame.getTitlebarName());
             }
          else
             { String titlebar   =  NavFrame.getTitlebarName();
               titlebar = titlebar + NavFrame.getTitlebarSeparator();
               titlebar = titlebar + NavFrame.
                                     getDirectoryGroupName(
                                        m_currentApplication.
                                           getApplicationInTree().
                                           getApplicationParams().
                                           getDirectoryGroupName());
               titlebar = titlebar + m_currentApplication.
                                           getApplicationType().
                                           getName();
               
               m_frameworkMainFrame.setTitle(titlebar);
               }
          
          // The application must supply a non-null icon, or getImage fails.
          ImageIcon icon = m_currentApplication.getApplicationIcon();
          m_frameworkMainFrame.setIconImage(icon.getImage()); 
      
          // Revalidate and repaint make Swing lay out and draw the newly installed panel.
          m_applicationPanel.revalidate();
          m_applicationPanel.repaint();
          }
      





     private void createImplementorUtilities()
          {
          // Uses the frame built just before in the constructor, so the two lines there must stay
          // in that order.
          ImplementorUtilities.createInstance(  m_frameworkMainFrame,
                                                FrameworkStatusBarLabelAPV.getInstance());
          }



      

     private void showFrameworkMainFrame()
          {
          m_frameworkMainFrame.setVisible(true);
          m_frameworkMainFrame.show();
          }
      




      
     /**
      * Delegates to the frame, which holds its own properties.
      */
     public void saveFrameProperties()
          {
          m_frameworkMainFrame.saveFrameProperties();
          }




      



     public void showState()
          {
          System.out.println();
          System.out.println();
          System.out.println();
          System.out.println("FrameworkAreaDirector ***************************************************************************");
          System.out.println("m_applicationPanel " + m_applicationPanel);
          System.out.println("m_currentApplication " + m_currentApplication);

          System.out.println("m_stateObjectsByApplication" +  m_stateObjectsByApplication);

          System.out.println("m_frameworkMainFrame " + m_frameworkMainFrame);

          System.out.println("FrameworkAreaDirector ***************************************************************************");
          System.out.println();
          System.out.println();
          System.out.println();
          }


 /**
  * Gives callers direct access to the frame this director manages.
  */
 public NavFrame getNavFrame() { return m_frameworkMainFrame; }

     
     }
