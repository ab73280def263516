/*
 * Builds and holds the navigator application's own screen parts: a one-button toolbar, a
 * DefaultStatusBar, a FrameworkMenuBar and an application panel. That panel holds a horizontal
 * split pane with a scrollable tree of applications on the left and a white work area on the
 * right, which starts out showing the navigator's large splash screen. The constructor makes the
 * status bar and menu bar; setFocusTrackedComponentManager must then be called before initialize,
 * which builds and assembles the rest in a fixed order. After that, the work area methods clear,
 * relayout or append content. The getters supply the parts FrameworkAreaDirector reads from an
 * area manager.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.nav.actions.FrameworkMenuBar;
import com.nortaro.core.presentation.nav.actions.NavCommands;
import com.nortaro.core.presentation.nav.api.AreaManagerIF;
import com.nortaro.core.presentation.nav.api.FrameworkFocusTrackedComponentManager;
import com.nortaro.core.presentation.startup.DefaultStatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

public class FrameworkAreaManager 
   implements AreaManagerIF 

     {
     /**
      * Must be set before initialize, which registers the tree with it.
      */
     private FrameworkFocusTrackedComponentManager   m_frameworkFocusTrackedComponentManager;

     private FrameworkTree           m_treeOfApplications;
     private JScrollPane                        m_scrollPaneForTreeOfApplications;
     private JSplitPane                         m_splitPane;
     private JPanel                             m_applicationPanel;
     private JToolBarAPV[]                      m_applicationToolBars;
     private Component                          m_implementorStatusBar;
     private JMenuBar                           m_menuBar;
     private JPanel                             m_panelForToolBar;
     /**
      * Static, so every instance shares one work area, and setWorkAreaPanel on any instance
      * changes it for all.
      */
     private static FrameworkPanel              m_workAreaPanel;
     private JTable                             m_tableOfApplications;
     private JScrollPane                        m_scrollPaneForTableOfApplications; 

     private ArrayList                          m_focusTrackedComponents;
 
     private EnrichedApplication                m_enrichedNavigatorApplication;
 
 
 
 
 
     public FrameworkAreaManager(EnrichedApplication navigatorApplication)
          {
          m_implementorStatusBar          = new DefaultStatusBar();
          m_enrichedNavigatorApplication  = navigatorApplication;

          // The menu bar receives the status bar only when it is an ApvStatusBar, and null
          // otherwise.
          ApvStatusBar   statusBar = null;
          if (m_implementorStatusBar instanceof ApvStatusBar)
             { statusBar = (ApvStatusBar)m_implementorStatusBar; }

          m_menuBar                       = new FrameworkMenuBar(statusBar);
          // No toolbar panel, so getToolBarPanel returns null.
          m_panelForToolBar               = null;
          }



     public void initialize()
          {
          // create toolbar
          m_applicationToolBars = new JToolBarAPV[1];
          m_applicationToolBars[0] = new JToolBarAPV();
          // The button runs NavCommands' open-selected-application action and gets its one-line
          // tooltip.
          JButton b = m_applicationToolBars[0].add(NavCommands.getInstance().m_actionOpenSelectedApplication);
          b.setToolTipText( NavCommands.getInstance().m_strOpenSelectedApplication1Line );
          m_applicationToolBars[0].setFloatable( false );

          // create application panel, work area panel and splitPane
          createApplicationPanel();
          // The panel, work area and split pane must exist before the assembly steps below use
          // them.
          createWorkAreaPanel();
          createSplitPane();
          // create and initialize tree of applications
          createTreeOfApplications();
          createTableOfApplications();
          createScrollPaneForTreeOfApplications();
          // The tree must be built before it is registered, and it becomes the component that gets
          // focus by default.
          m_frameworkFocusTrackedComponentManager.addComponent(m_treeOfApplications);
          m_frameworkFocusTrackedComponentManager.setDefaultComponent(m_treeOfApplications);

          // Assemble the bits
          addScollPaneToTreeOfApplications();
          addTreeOfApplicationsToSplitPane();
          // Places the splash screen as the work area's first child.
          addSplashScreenToWorkAreaPanel();        
          addWorkAreaPanelToSplitPane();
          addSplitPaneToApplicationPanel();
          }


     public JPanel getApplicationPanel()    { return this.m_applicationPanel; }

     public JToolBarAPV[]  getToolBars()    { return this.m_applicationToolBars; }

     public Component getStatusBar()        { return this.m_implementorStatusBar;}

     public JMenuBar getMenuBar()           { return this.m_menuBar; }

     public JPanel getToolBarPanel()        { return this.m_panelForToolBar;}



     public void setFocusTrackedComponentManager(
                       FrameworkFocusTrackedComponentManager frameworkFocusTrackedComponentManager)
          {
          m_frameworkFocusTrackedComponentManager = frameworkFocusTrackedComponentManager;
          }
          



     public void setWorkAreaPanel(FrameworkPanel frameworkPanel)
          {
          // With the tree already on the left, the right side emptied here is where JSplitPane.add
          // puts the new panel.
          m_splitPane.remove(m_workAreaPanel);
          m_workAreaPanel  = frameworkPanel;
          m_splitPane.add(m_workAreaPanel);
          }

     


     public void setLayoutOfWorkArea(LayoutManager layoutManager)
          {
          // Existing children are removed before the layout changes, so callers must append
          // content again afterwards.
          m_workAreaPanel.removeAll();
          m_workAreaPanel.setLayout(layoutManager);
          }

     


     public void appendToWorkArea(Component component)
          {
          m_workAreaPanel.add(component);
          m_workAreaPanel.revalidate();
          m_workAreaPanel.repaint();          
          }


     
     /**
      * Each element must be a Component, or the cast throws ClassCastException; the layout is
      * refreshed once after all elements are added.
      */
     void appendToWorkArea(List components)
          {
          for (int i = 0; i <= components.size() - 1; i++)
              {
              m_workAreaPanel.add( (Component)components.get(i) );
              }
          m_workAreaPanel.revalidate();
          m_workAreaPanel.repaint();       
          }


          

     void refreshWorkArea()
          {
          m_workAreaPanel.revalidate();
          m_workAreaPanel.repaint();          
          }


     
     /**
      * Repaints without revalidating, so callers that add content afterwards rely on
      * appendToWorkArea to revalidate.
      */
     public void clearWorkArea()
          {
          m_workAreaPanel.removeAll();
          m_workAreaPanel.repaint();
          }


     

     void displayTable()
          {
          // The table replaces whatever the work area showed.
          clearWorkArea();
          appendToWorkArea(m_tableOfApplications);
          }


     
     private void createTreeOfApplications()
          {
          FrameworkTreeNode  rootNode;
          
          // The tree's root node wraps the navigator application.
          rootNode                =  new FrameworkTreeNode(m_enrichedNavigatorApplication);
          m_treeOfApplications    =  FrameworkTree.createFrameworkTree(rootNode, m_enrichedNavigatorApplication);
          }



     private void createTableOfApplications()
          {
          m_tableOfApplications   =  new JTable();
          }


     
     private void addSplashScreenToWorkAreaPanel()
          {
          m_workAreaPanel.add(m_enrichedNavigatorApplication.getFrameworkSplashscreenLarge());
          }


     
     private  void addWorkAreaPanelToSplitPane()
          {
          m_splitPane.setRightComponent(m_workAreaPanel);
          }



     private void addSplitPaneToApplicationPanel()
          {
          m_applicationPanel.add(m_splitPane);
          }



     private void createScrollPaneForTreeOfApplications()
          {
          m_scrollPaneForTreeOfApplications  =  new JScrollPane();
          }



     private void createWorkAreaPanel()
          {
          m_workAreaPanel = new FrameworkPanel();
          // X_AXIS places the work area's children side by side from left to right.
          m_workAreaPanel.setLayout(new BoxLayout(m_workAreaPanel, BoxLayout.X_AXIS));
          m_workAreaPanel.setBorder(LineBorder.createGrayLineBorder());
          m_workAreaPanel.setBackground(Color.white);
          m_workAreaPanel.setForeground(Color.white);
          }



     private void createApplicationPanel()
          {
          m_applicationPanel = new JPanel();
          m_applicationPanel.setLayout(new BorderLayout());
          m_applicationPanel.setBackground(Color.white);
          }



     private void createSplitPane()
          {
          m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
          m_splitPane.setBorder(LineBorder.createGrayLineBorder());
          }



     private void addScollPaneToTreeOfApplications()
          {
          m_scrollPaneForTreeOfApplications.setViewportView(m_treeOfApplications);
          }



     private void addTreeOfApplicationsToSplitPane()
          {
          JScrollPane scrollPane = new JScrollPane(m_treeOfApplications);  

          // 280 by 100 is both the preferred and the minimum size, so the divider cannot make the
          // tree pane narrower than 280 pixels.
          Dimension dim = new Dimension(280, 100);
          scrollPane.setPreferredSize(dim);
          scrollPane.setMinimumSize(dim);

          m_splitPane.setLeftComponent(scrollPane);
          }
     }
