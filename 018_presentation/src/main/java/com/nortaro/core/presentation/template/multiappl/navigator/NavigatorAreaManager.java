package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.presentation.nav.api.AreaManagerIF;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Maps all of the presentation framework containers for a particular
 * NavigatorApplication.  Contains all of the methods used by the PF
 * to control the visibility of its areas.
 */
public class NavigatorAreaManager implements AreaManagerIF
{
    /**
     * Construction directly as it is just used to hold the
     * visiblity control objects.
     * @param detail detail panel
     * @param tbs tool bars
     * @param sb status bar
     * @param mb menu bar
     * @param toolbarPanel tool bar panel
     */
    public NavigatorAreaManager( JPanel detail, JToolBarAPV[] tbs, Component sb, JMenuBar mb, JPanel toolbarPanel )
    {
        // The array and components are kept as given, so each getter hands back the very objects
        // passed in here.
        m_detail = detail;
        m_toolBars = tbs;
        m_statusBar = sb;
        m_menuBar = mb;
        m_toolbarPanel = toolbarPanel;
    }
    

    /**
     * Nothing to prepare: every container arrives through the constructor.
     */
    public void initialize() 
    {
    }

    /**
     * Return the corresponding Swing primitive container in the Appl.
     * @return swing primitive for this container
     */
    public JPanel  getApplicationPanel() 
    {
        return m_detail;
    }


    /**
     * Returns the same array the constructor received, so a caller changing an element changes
     * what this manager reports.
     */
    public JToolBarAPV[] getToolBars()
    {
        return m_toolBars;
    }


    /**
     * Return the corresponding Swing primitive container in the Appl.
     * @return swing primitive for this container
     */
    public Component  getStatusBar() 
    {
        return m_statusBar;
    }


    /**
     * Return the corresponding Swing primitive container in the Appl.
     * @return swing primitive for this container
     */
    public JMenuBar  getMenuBar() 
    {
        return m_menuBar;
    }

    public JPanel  getToolBarPanel() 
    {
        return m_toolbarPanel;
    }




    // private members
 
    private JPanel      m_detail = null;

    private JToolBarAPV[] m_toolBars;

    private Component  m_statusBar;

    private JMenuBar   m_menuBar;

    private JPanel     m_toolbarPanel;
}
