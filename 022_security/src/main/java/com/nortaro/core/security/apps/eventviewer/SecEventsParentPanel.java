package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.log.ExtendedLogRecord;
import com.nortaro.core.security.log.SecurityEventLogSP;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 *
 * The top panel to show Security Events
 *
 */
public class SecEventsParentPanel extends JPanel {
    private JToolBarAPV m_toolBar;
    private JMenuBar m_menubar;

    SecurityEventLogSP m_loggerSP = (SecurityEventLogSP) ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
    Commands m_cmds;
    SecEventsTableModel m_model;
    SecEventsTablePanel m_sep;

    /**
     * The constructor sets up and creates the commands object
     */
    public SecEventsParentPanel() {
        // A null status bar is accepted; the table panel then never sets status text.
        this(null);
    }

    /**
     * The constructor with a StatusBar sets up and creates the commands object
     *
     * @param bar ApvStatusBar
     */
    public SecEventsParentPanel(ApvStatusBar bar) {
        super();

        // The commands object is created first because the list panel, tool bar and menu bar below
        // are all taken from it.
        m_cmds = new Commands(this, bar);

        createLogs();

        // The model starts from an empty record array, so the panel opens with zero rows.
        ExtendedLogRecord[] logarray = new ExtendedLogRecord[0];
        m_model = new SecEventsTableModel(logarray);
        m_sep = new SecEventsTablePanel(m_model, bar);
        JSplitPane splitter = new JSplitPane();
        // The list panel from the commands object goes on the left and the event table on the
        // right.
        splitter.setLeftComponent(m_cmds.getListPanel());
        splitter.setRightComponent(m_sep);

        setLayout(new BorderLayout());
        add(splitter, BorderLayout.CENTER);

        // The tool bar and menu bar are only kept for the getters; this panel does not add them to
        // itself.
        m_toolBar = m_cmds.getToolBar();
        m_menubar = m_cmds.getMenuBar();
    }


    private void createLogs() {
    }

    /**
     * Getter for the tool bar of this management screen.
     *
     * @return JToolBarAPV
     */
    public JToolBarAPV getToolBar() {
        return m_toolBar;
    }

    /**
     * Getter for the parent MenuBar of this management screen.
     *
     * @return JMenuBar
     */
    public JMenuBar getMenuBar() {
        return m_menubar;
    }
}
