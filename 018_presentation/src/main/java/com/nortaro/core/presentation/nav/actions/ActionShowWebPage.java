/*
 * Shows a message dialog instead of opening a browser; the single instance is created eagerly when
 * the class loads.
 */
package com.nortaro.core.presentation.nav.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
    Placeholder Action for launching the web browser; it only shows a message
 */
class ActionShowWebPage extends FrameworkAction
{
    private static ActionShowWebPage instance = new ActionShowWebPage();

	private ActionShowWebPage()
    {
        this.putValue(Action.NAME, "launch web browser");
    }

    static ActionShowWebPage getInstance()
    {
        return instance;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A null parent leaves Swing to pick a default frame for the dialog.
        JOptionPane.showMessageDialog(null, "this will probably launch the web browser");
    }
}
