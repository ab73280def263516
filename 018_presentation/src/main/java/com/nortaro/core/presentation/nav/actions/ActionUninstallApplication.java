/*
 * Shows a message naming the selected application instead of uninstalling it; the single instance
 * is created eagerly when the class loads.
 */
package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.FrameworkSelectedApplicationTracker;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
    Placeholder Action for uninstalling the selected application; it only shows a message
 */
class ActionUninstallApplication extends FrameworkAction
{
    private static ActionUninstallApplication instance = new ActionUninstallApplication();

    private ActionUninstallApplication()
    {
        this.putValue(Action.NAME, "uninstall ");
    }

    static ActionUninstallApplication getInstance()
    {
        return instance;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // The name is read from the tracker at the moment of the click, so the message follows the
        // current selection rather than anything fixed when the action was made.
        JOptionPane.showMessageDialog(null, "uninstall " + FrameworkSelectedApplicationTracker.getInstance().getSelectedApplication().getApplicationType().getName() + "  to be implemented");

    }

}
