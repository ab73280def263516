package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.startup.PresentationApplication;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/*-----------------------------------------------------------------*\
 AdminToolAccPF hosts the application access control admin tool
 (users, job types, work groups, data groups).
 Note: PF stands for presentation framework.
\-----------------------------------------------------------------*/
public class AdminToolAccPF extends PresentationApplication {
    AdminToolAcc m_app;

    public AdminToolAccPF() throws Exception {
        // Create the Acc application
        m_app = new AdminToolAcc((ApvStatusBar)getStatusBar());
        // The tree has already been built and expanded by the constructor, so a first child exists
        // to select.
        m_app.getNavigatorTree().getTree().selectFirstChildNode();
    }

    public JPanel getDetailPane() {
        return m_app;
    }

    public JToolBarAPV getToolBar() {
        return m_app.getCommands().getToolBar();
    }

    public JMenuBar getMenuBar() {
        return m_app.getCommands().getMenuBar();
    }

    public void shutdown() {
        // The cache is a shared singleton, so it is reloaded on shutdown rather than dropped with
        // this window.
        AdminToolCacheAcc.getInstance().reload();
    }

    public boolean isItOkToExitApp() {
        // Exit goes ahead only when lastChance() returns true.
        return m_app.getCommands().lastChance();
    }
}
