package com.nortaro.core.security.apps.fab;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.FileCommandsManager.FileCommandsStatusBar;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.session.UserContext;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.Component;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The FAB admin tool main application entry class.
 *
 */
public class AdminToolFabPF extends PresentationApplication {
    AdminToolFab m_app;
    JMenuBar m_menuBar;
    JToolBarAPV m_toolBar;

    /**
     * Main entry point for the FAB admin tool application.
     *
     */
    public AdminToolFabPF() {
        super();
        // getStatusBar returns the shared FileCommandsStatusBar, and the cast requires that
        // instance to be an ApvStatusBar.
        m_app = new AdminToolFab(this, (ApvStatusBar) getStatusBar());
        // The menu bar and tool bar are fetched once and kept for the getters.
        m_menuBar = m_app.getCommands().getMenuBar();
        m_toolBar = m_app.getCommands().getToolBar();
    }

    //--------- Overriding methods in PresentationApplication -----------
    // Add support for preloading a file into the editor from the commandline.

    /**
     * Overrides init methoid of Presentation main application entry point
     *
     * @see com.nortaro.core.presentation.startup.PresentationApplication#init(ApplicationModel, UserContext)
     */
    public void init(ApplicationModel model, UserContext context) {
        // The superclass init runs before the command line arguments are read.
        super.init(model, context);

        // Check if there is a file to preload on the commandline.
        String[] args = getApplicationParams().getCmdlineArguments();
        // Preloading happens only with exactly two arguments, and the second one is the file path.
        // Any other count opens nothing.
        if (args != null &&  // there are command line args
            args.length == 2) { // and the file is the second arg
            String fileToPreloadIntoEditor = args[1];
            File file = new File(fileToPreloadIntoEditor);
            // A missing path shows an error dialog. An existing one is opened the same way as a
            // recently used file.
            if (file.exists()) {
                // Open the file through the commands object.
                CommandsFab cmds = (CommandsFab) m_app.getCommands();
                cmds.openMruFile(fileToPreloadIntoEditor);
            } else {
                JOptionPane.showMessageDialog(m_app, "Cannot find file <" + fileToPreloadIntoEditor + ">.",
                                              "File Not Found", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Getter for the main detail pane of the app.
     *
     * @see com.nortaro.core.presentation.startup.PresentationApplication#getDetailPane()
     */
    public JPanel getDetailPane() {
        return m_app;
    }

    /**
     * Getter for the JToolBar object for this app.
     *
     * Overides the method in PresentationApplication.
     * @see com.nortaro.core.presentation.startup.PresentationApplication#getToolBar()
     */
    public JToolBarAPV getToolBar() {
        return m_toolBar;
    }

    /**
     * Getter for the JMenuBar object for this app.
     *
     * Overides the method in PresentationApplication.
     * @see com.nortaro.core.presentation.startup.PresentationApplication#getMenuBar()
     */
    public JMenuBar getMenuBar() {
        return m_menuBar;
    }

    /**
     * Exit is allowed only when the commands object's lastChance returns true.
     */
    public boolean isItOkToExitApp() {
        return m_app.getCommands().lastChance();
    }

    /**
     * Getter for the status bar component object.
     *
     * Overides the default method in PresentationApplication.
     * @see com.nortaro.core.presentation.startup.PresentationApplication#getStatusBar()
     */
    public Component getStatusBar() {
        // Every instance shares the single FileCommandsStatusBar, including the one the
        // constructor passes to AdminToolFab.
        return FileCommandsStatusBar.getInstance();
    }
}
