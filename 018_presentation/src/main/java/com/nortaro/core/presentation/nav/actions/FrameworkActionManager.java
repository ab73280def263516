package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.presentation.nav.api.ActionDirectorIF;
import com.nortaro.core.presentation.nav.api.ActionManagerIF;
import com.nortaro.core.presentation.nav.api.ActionStrategistIF;
import com.nortaro.core.presentation.nav.api.NavigatorApplication;
import com.nortaro.core.presentation.nav.framework.application.ComboBoxOfViews;
import com.nortaro.core.presentation.nav.framework.application.ContextSensitiveMenuItem;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkAreaManager;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSelectedApplicationTracker;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
	creates the navigator actions and menus.
 */
public class FrameworkActionManager implements ActionManagerIF
{
    private ArrayList m_menus;
    private ArrayList m_actions;

    /**
    	proxy for the combo box of views
	 */
    private ActionComboBoxProxy m_actionComboBoxProxy;

    /**
        a reference to the director, set when a loading strategist is created.
     */
    private ActionDirectorIF m_actionDirector;

    /**
        a reference to the NavigatorApplication
     */
    private NavigatorApplication m_navigatorApplication;

    public FrameworkActionManager(NavigatorApplication navigatorApplication)
    {
    	m_navigatorApplication = navigatorApplication;
    }

    /**
     * creates and initializes any actions and other components that will be included in the ActionManager.
     */
    public void initialize()
    {
        // Actions must exist before components, because createComponents assumes createActions has
        // already run.
        createActions();
        createComponents();
    }

    /**
     * @param actionDirector the director that uses the strategist
     * @return a strategist specific to this implementation of the actionManager
     */
    public ActionStrategistIF getLoadingActionStrategist(ActionDirectorIF actionDirector)
    {
        // Each call makes a new strategist that holds this manager's menu list itself, not a copy.
        // The list stays null until initialize has run.
        return new LoadingActionStrategist(actionDirector, m_menus);
    }

    /**
     * creates any components that will be included in the ActionManager.
     * ACTIONS SHOULD BE CREATED BEFORE THIS CALL and ALL CAN ASSUME
     * createActions() HAS BEEN CALLED IN ADVANCE.
     */
    void createComponents()
    {
        createMenus();
    }

    private FrameworkAreaManager m_frameworkAreaManager;

    /**
     * Must be set before initialize: createActions passes this area manager to singleton actions
     * that keep it permanently.
     */
    public void setAreaManager(FrameworkAreaManager frameworkAreaManager)
    {
        m_frameworkAreaManager = frameworkAreaManager;
    }

    /**
        creates the list of actions
     */
    void createActions()
    {
        m_actions = new ArrayList(7);

        // These createInstance calls throw on a second call, so createActions, and therefore
        // initialize, can run only once per program.
        m_actions.add(ActionShowSplashScreen.createInstance(m_frameworkAreaManager));
        m_actions.add(ActionShowDirectoryView.createInstance(m_frameworkAreaManager));
        m_actions.add(ActionEmptyWorkspace.createInstance(m_frameworkAreaManager));
        m_actions.add(ActionShowFavoriteApplications.createInstance(m_frameworkAreaManager));
        m_actions.add(ActionExitNavigator.getInstance());
        m_actions.add(ActionExitApplication.getInstance());
        m_actions.add(ActionInstallApplication.getInstance());
        m_actions.add(ActionLogOut.getInstance());
        m_actions.add(ActionShowApplicationProperties.getInstance());

        m_actionComboBoxProxy = new ActionComboBoxProxy(ComboBoxOfViews.createInstance(m_navigatorApplication));
    }

    private void createMenus()
    {
        // Menus are kept in creation order. Only the Help menu adds an entry.
        m_menus = new ArrayList(10);

        createViewMenu();
        createToolsMenu();

        createHelpMenu();
    }

    private void createViewMenu()
    {
    }

    private void createToolsMenu()
    {
    }

    private void createHelpMenu()
    {
        JMenu helpMenu = new JMenu("Help");
        // Alt+H opens the menu, and A then selects the About item.
        helpMenu.setMnemonic(KeyEvent.VK_H);
        JMenuItem item = helpMenu.add(NavCommands.getInstance().m_actionAbout);
        item.setMnemonic('A');
        m_menus.add(helpMenu);
    }

    class LoadingActionStrategist implements ActionStrategistIF
    {
        ArrayList m_menus;

        public LoadingActionStrategist(ActionDirectorIF actionDirector, ArrayList menus)
        {
            // The director is stored on the enclosing manager, not on the strategist, so the most
            // recently created strategist sets m_actionDirector.
            FrameworkActionManager.this.m_actionDirector = actionDirector;
            m_menus = menus;
        }

        public void enactStrategy()
        {
       	}

        private void addItemsToFileMenu()
        {
        }
    }

    /**
    	menu item whose text names the selected application
     */
    class ShowApplicationMenuItem extends ContextSensitiveMenuItem
    {
        ShowApplicationMenuItem(Action action)
        {
            super(action);
        }

        /**
         * Rebuilds the text from the action text plus the selected application's type name each
         * time the context changes.
         */
        public void updateContext()
        {
            EnrichedApplication selectedApplication =
            FrameworkSelectedApplicationTracker.getInstance().getSelectedApplication();

            setText(getActionText() + selectedApplication.getApplicationType().getName());
        }
    }

    /**
    	menu item whose text names the selected application
     */
    class RunApplicationMenuItem extends ContextSensitiveMenuItem
    {
        RunApplicationMenuItem(Action action)
        {
            super(action);
        }

        /**
         * Rebuilds the text from the action text plus the selected application's type name each
         * time the context changes.
         */
        public void updateContext()
        {
            EnrichedApplication selectedApplication =
            FrameworkSelectedApplicationTracker.getInstance().getSelectedApplication();

            setText(getActionText() + selectedApplication.getApplicationType().getName());
        }
    }
}
