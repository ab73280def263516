package com.nortaro.core.security.apps.prodmgr;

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
    The Presentation Framework (PF) wrapper for the product management tool.
    This class bridges the gap between the common code and the PF.
*/
public class AdminToolProdPF extends PresentationApplication
{
    /**
     * Runs before the constructor body, after the superclass constructor. getStatusBar is
     * overridden here, so the cast applies to FileCommandsStatusBar.getInstance().
     */
    AdminToolProd m_app = new AdminToolProd((ApvStatusBar)this.getStatusBar());


    /**
        Construct an instance and select the first node in the navigator.
    */
    public AdminToolProdPF() throws Exception
    {
        // Safe to call here because the AdminToolProd constructor has already refreshed and
        // expanded the tree.
        m_app.getNavigatorTree().getTree().selectFirstChildNode();
    }


    @Override
    public void init(ApplicationModel model, UserContext context)
    {
        super.init(model, context);

        // If exactly two command line args are provided, use the second one as a pathname
        // and open it through the mru list.
        String[] args = getApplicationParams().getCmdlineArguments();
        // Acts only when there are exactly two arguments, and uses args[1] as the path. Any other
        // count leaves nothing preloaded.
        if ( args != null && args.length == 2 )
        {
            String fileToPreloadIntoEditor = args[1];
            File file = new File(fileToPreloadIntoEditor);

            // A missing file shows an error dialog, and startup continues without a preloaded
            // file.
            if ( file.exists() )
            {
                Commands cmds = (Commands)m_app.getCommands();
                cmds.openMruFile(fileToPreloadIntoEditor);
            }
            else
            {
                JOptionPane.showMessageDialog(m_app, "Cannot find file <"+fileToPreloadIntoEditor+">.", "File Not Found", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /** Return the main panel of the app. */
    public JPanel getDetailPane()
    {
        return m_app;
    }


    /** Return the app specifc actions that show up as buttons or toolbar items. */
    public JToolBarAPV getToolBar()
    {
        return m_app.getCommands().getToolBar();
    }


    /** Return the app specific actions that show up as menu choices. */
    public JMenuBar getMenuBar()
    {
        return m_app.getCommands().getMenuBar();
    }


    /** Return flag that says if it is okay to exit the app. */
    public boolean isItOkToExitApp()
    {
        // Exit is allowed only when lastChance returns true.
        return m_app.getCommands().lastChance();
    }


    @Override
    public Component getStatusBar()
    {
        // Returns the shared FileCommandsStatusBar instead of the superclass's status bar. The
        // field initializer above also gets this instance.
        return FileCommandsStatusBar.getInstance();
    }
}
