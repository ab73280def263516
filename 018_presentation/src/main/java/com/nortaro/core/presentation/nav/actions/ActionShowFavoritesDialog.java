package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.framework.application.DialogFavorites;
import com.nortaro.core.presentation.nav.framework.application.Singleton;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JDialog;

/**
 * The Action opens the favorites dialog
 */
class ActionShowFavoritesDialog extends FrameworkAction implements Singleton
{
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ActionShowFavoritesDialog instance = new ActionShowFavoritesDialog();

    private ActionShowFavoritesDialog()
    {
        this.putValue(Action.NAME, "show options menu");
    }

    /**
     * gets the instance of the singleton ActionShowFavoritesDialog
     * @return the instance of the singleton ActionShowFavoritesDialog
     */
    static ActionShowFavoritesDialog getInstance()
    {
        return instance;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A new dialog is built on every action, so no dialog state carries over between openings.
        JDialog dialogFavorites = new DialogFavorites();
        dialogFavorites.setVisible(true);
    }
}
