package com.nortaro.core.esig.gui;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.esig.ESigSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.fac.ActionGroupSP;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Main Electronic Signature History viewer panel. This an overall wrapper panel
 * which contains the left and right panels.
 */
public class ESigHistoryViewerPanel extends JPanel
{

    // Toolbar and menubar
    private JToolBarAPV mToolBar;
    private JMenuBar mMenuBar;

    // Query Management
    private ESigHistoryQueryManager mQueryMgr;

    // Main sheet control panel
    private ESigHistoryPanel mHistoryPanel;

    // Session Bean Proxy
    private ESigSP mESigSP;

    // Session Bean Proxy
    private ActionGroupSP mActionGroupSP;

    // Status bar
    private ApvStatusBar m_bar;

    /**
     * Constructs a new viewer panel.
     *
     */
    public ESigHistoryViewerPanel()
    {
        // With no status bar, setStatusText does nothing.
        this(null);
    }


    /**
     * Constructs a new viewer panel with the status bar.
     *
     * @param bar the status bar
     */
    public ESigHistoryViewerPanel(ApvStatusBar bar)
    {
        super();
        m_bar = bar;

        // Setup the user interface
        setLayout(new BorderLayout());

        // Create the query manager
        mQueryMgr = new ESigHistoryQueryManager(this, bar);
        // The toolbar and menu bar are created and owned by the query manager. This panel only
        // hands them out.
        mToolBar = mQueryMgr.getToolBar();
        mMenuBar = mQueryMgr.getMenuBar();

        // Create the history panel
        mHistoryPanel = new ESigHistoryPanel();

        // Create the main content pane
        JSplitPane splitter = new JSplitPane();
        // Saved query list on the left, event history on the right.
        splitter.setLeftComponent(mQueryMgr.getListPanel());
        splitter.setRightComponent(mHistoryPanel);
        add(splitter, BorderLayout.CENTER);

        // Get the EJB Proxy
        mESigSP = (ESigSP)ProxyFactory.instance().getSyncSPProxy("ESigSP");
        // The proxies are looked up after the query manager is built. This order works only
        // because the manager reads them lazily in init(), not in its constructor.
        mActionGroupSP = (ActionGroupSP)ProxyFactory.instance().getSyncSPProxy("ActionGroupSP");
    }


    /**
     * For access by Query Manager
     *
     * @return history panel
     */
    ESigHistoryPanel getHistoryPanel()
    {
        return mHistoryPanel;
    }


    /**
     * For access by Query Manager
     *
     * @return session bean proxy
     */
    ESigSP getESigSP()
    {
        return mESigSP;
    }

    /**
     * For access by Query Manager
     *
     * @return session bean proxy
     */
    ActionGroupSP getActionGroupSP()
    {
        return mActionGroupSP;
    }

    /**
     * Get tool bar associated with the detail panel
     *
     * @return toolbar object
     */
    public JToolBarAPV getToolBar()
    {
        return mToolBar;
    }


    /**
     * Get menu bar associated with the detail panel
     *
     * @return menu bar object
     */
    public JMenuBar getMenuBar()
    {
    	return mMenuBar;
    }


    void setStatusText(String text)
    {
        // m_bar is null when the no-argument constructor was used.
        if (m_bar != null) {
            m_bar.setStatusText(text);
        }
    }



}
