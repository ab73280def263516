package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.presentation.nav.framework.application.NavFrame;

import java.awt.event.ActionEvent;

/**
 * This action shows the about dialog.
 */
class ActionShowAboutDialog extends FrameworkAction
{
    /**
     * Private constructor supporting the singleton pattern
     */
    private ActionShowAboutDialog()
    {
        putValue(NAME, "show about dialog");
    }

    static ActionShowAboutDialog getInstance()
    {
        // Created during class initialization, so this never returns null.
        return instance;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The title is taken from NavFrame, so the dialog title follows the navigator's title bar.
        String title = NavFrame.getTitlebarName();

        // Use the splash screen of the navigator
        AboutDlgGui dlg = new AboutDlgGui(null, title, NavFrame.getSplashScreen());

        // show() is the older Dialog form of setVisible(true).
        dlg.show();    
    }

    /**
     * The instance of this singleton
     */
    private static ActionShowAboutDialog instance = new ActionShowAboutDialog();

} // ActionShowAboutDialog
