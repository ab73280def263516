/*
 * Collects the parts of one navigator application and, in build, turns them into a new
 * NavigatorActionManager and NavigatorAreaManager that it installs on the NavigatorApplicationBean
 * given at construction. The setters only store references, so any part not set before build
 * reaches the area manager as null.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.apv.gui.JToolBarAPV;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class NavigatorApplicationBuilder {


  public NavigatorApplicationBuilder(NavigatorApplicationBean navigatorAppl) {
   m_navigatorAppl = navigatorAppl;
  }

  public void setDetailPane(JPanel detail) {
    m_detailPane = detail;
  }

  public void setMenuBar(JMenuBar menuBar) {
    m_menuBar = menuBar;
  }

  /**
   * Each toolbar is made non-floating as it is added; a null toolbar throws NullPointerException.
   */
  public void addToolBar(JToolBarAPV toolBar) {
    toolBar.setFloatable(false);
    m_toolBarList.add(toolBar);
  }

  public void setStatusBar(Component sb) {
     m_statusBar = sb;
  }

  public void setToolbarPanel( JPanel panel )
  {
      m_toolbarPanel = panel;
  }

  public void build() {
     // The array keeps the order in which addToolBar was called; each build call creates fresh
     // managers and replaces those already on the bean.
     JToolBarAPV[] toolbars = new JToolBarAPV[ m_toolBarList.size()];

     m_toolBarList.toArray(toolbars); // copy list into destination array

     NavigatorActionManager actionManager = new NavigatorActionManager();
     m_navigatorAppl.setActionManager(actionManager);
     NavigatorAreaManager areaManager = new NavigatorAreaManager
        (m_detailPane,
         toolbars,
         m_statusBar,
         m_menuBar,
         m_toolbarPanel);
     m_navigatorAppl.setAreaManager(areaManager);
  }

  public NavigatorApplicationBean getApplication() {
   return m_navigatorAppl;
  }

  private NavigatorApplicationBean m_navigatorAppl;
  private JPanel m_detailPane;
  private JMenuBar m_menuBar;
  private Component m_statusBar;
  private ArrayList m_toolBarList = new ArrayList();
  private JPanel m_toolbarPanel;
}
