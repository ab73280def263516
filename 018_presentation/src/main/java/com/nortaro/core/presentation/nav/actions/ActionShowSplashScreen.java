/*
 * Switches the work area to a white panel showing the splash screen of whatever application fired
 * the event. The single instance is built once through createInstance with the area manager it
 * writes to, and getInstance only hands that instance back, returning null before creation.
 */
package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.api.ApplicationInTree;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaManager;
import com.nortaro.core.presentation.nav.framework.application.FrameworkPanel;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSplashScreen;
import com.nortaro.core.presentation.nav.framework.application.StatefulSingleton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ActionShowSplashScreen extends FrameworkAction implements StatefulSingleton
{
    private static ActionShowSplashScreen instance;

    private FrameworkAreaManager m_areaManager;

    static synchronized ActionShowSplashScreen createInstance(
            FrameworkAreaManager areaManager)
    {
        // A second creation attempt fails with an error instead of replacing the instance, so
        // callers holding the first instance keep the area manager it was given.
        if (instance != null)
        {
            throw new ExceptionInInitializerError(
                    "attempt to create a second instance of ActionShowSplashScreen");
        }
        instance = new ActionShowSplashScreen(areaManager);
        return instance;
    }

    private ActionShowSplashScreen(FrameworkAreaManager areaManager)
    {
        //singleton
        m_areaManager = areaManager;
        this.putValue(Action.NAME, "show splash screen");
    }

    public static synchronized ActionShowSplashScreen getInstance()
    {
        return instance;
    }

    public void actionPerformed(ActionEvent e)
    {
        FrameworkPanel frameworkPanel = new FrameworkPanel();
        frameworkPanel.setBackground(Color.white);
        
        // The event source decides the content: a loaded application supplies its own large splash
        // screen, while a tree entry gets one built from its parameters.
        if (e.getSource() instanceof EnrichedApplication)
        {
            frameworkPanel.add(((EnrichedApplication) e.getSource())
                    .getFrameworkSplashscreenLarge());
        }
        else if (e.getSource() instanceof ApplicationInTree)
        {
            ApplicationInTree app = (ApplicationInTree) e.getSource();

            //show the application's splash screen at a fixed size
            FrameworkSplashScreen ss = new FrameworkSplashScreen(app, app
                    .getApplicationParams().getSplashScreen(),
                    new Dimension(500, 375));
            frameworkPanel.add(ss);
        }

        // Any other source leaves the panel empty, yet it still replaces the work area, clearing
        // what was shown before.
        m_areaManager.setWorkAreaPanel(frameworkPanel);
    }
}
