/*
 * Hosts an AuditHistoryViewerPanel in the PresentationApplication framework. It hands out the
 * panel as the detail pane and the panel's toolbar and menu bar as its own. The constructor
 * creates the panel with the application's status bar. init then appends a Help menu to that same
 * menu bar, because getMenuBar returns the panel's bar.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.JMenuItemAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.session.UserContext;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public final class AuditHistoryViewerPF
        extends PresentationApplication {
    private final AuditHistoryViewerPanel m_auditHistoryViewerPanel;

    public AuditHistoryViewerPF() {
        // getStatusBar must return an ApvStatusBar here, otherwise the cast throws
        // ClassCastException.
        ApvStatusBar bar = (ApvStatusBar) getStatusBar();
        m_auditHistoryViewerPanel = new AuditHistoryViewerPanel(bar);
    }

    /**
     * Adds the help menu.
     */
    public void init(ApplicationModel model, UserContext usercontext) {
        // The model and user context are not used; only the Help menu is set up.
        addHelpMenu();
    }

    public JPanel getDetailPane() {
        return m_auditHistoryViewerPanel;
    }

    public JToolBarAPV getToolBar() {
        return m_auditHistoryViewerPanel.getToolBar();
    }

    public JMenuBar getMenuBar() {
        return m_auditHistoryViewerPanel.getMenuBar();
    }

    //###################################################################
    //################## Private Methods
    //###################################################################

    private void addHelpMenu() {
        // Declared final so the anonymous listener below can use the name when it shows the about
        // box.
        final String displayName = getApplicationParams().getApplicationDisplayName();
        JMenuItem menuHelpAbout = new JMenuItemAPV(
                "Display " + displayName + "'s about box.",
                (ApvStatusBar) getStatusBar(), "About " + displayName);
        menuHelpAbout.setMnemonic('a');
        menuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Passes the viewer panel, the display name and a classpath image path to
                // showAbout.
                AboutDlgGui.showAbout(m_auditHistoryViewerPanel, displayName,
                        "com/nortaro/core/audit/common/resources/AuditHistorySplash.gif");
            }
        });

        JMenu help = new JMenu("Help");
        help.setMnemonic('h');
        help.add(menuHelpAbout);
        // getMenuBar returns the panel's Commands menu bar, so Help is appended after the menus
        // already on it.
        getMenuBar().add(help);
    }
}
