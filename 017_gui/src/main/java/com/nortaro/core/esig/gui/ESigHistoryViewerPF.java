package com.nortaro.core.esig.gui;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Presentation application for viewing the Electronic Signature History.
 */
public class ESigHistoryViewerPF extends PresentationApplication
{

    private ESigHistoryViewerPanel mDetailPanel;

    private static final String HELP = "Help";
    private static final String ABOUT = "About";
    private static final String ABOUT_HELP_TEXT = "Shows information about this application";
    /**
     * Package-visible; also used as the About dialog title.
     */
    static final String APP_TITLE = "Electronic Signature History";

    //Help on-> about menu item
    private AbstractActionAPV mHelpAboutAction;

    public ESigHistoryViewerPF()
    {
        super();
        ApvStatusBar bar = (ApvStatusBar)getStatusBar();
        // The detail panel must exist before addHelpMenu, because the Help menu is appended to the
        // menu bar that the panel supplies.
        mDetailPanel = new ESigHistoryViewerPanel(bar);
        addHelpMenu();
    }

    /**
     * Get the detail panel
     *
     * @return detail panel
     */
    public JPanel getDetailPane()
    {
        return mDetailPanel;
    }


    /**
     * Get tool bar associated with the detail panel
     *
     * @return toolbar object
     */
    public JToolBarAPV getToolBar()
    {
        return mDetailPanel.getToolBar();
    }


    /**
     * Get menu bar associated with the detail panel
     *
     * @return menu bar object
     */
    public JMenuBar getMenuBar()
    {
        return mDetailPanel.getMenuBar();
    }

    /**
     * Add a help menu to this presentation
     *
     */
    private void addHelpMenu()
    {
        // The anonymous action forwards selection to helpAboutActionPerformed. It receives the
        // help text, the status bar and the ABOUT label.
        mHelpAboutAction = new AbstractActionAPV( ABOUT_HELP_TEXT,
                                (ApvStatusBar) this.getStatusBar(),
                                ABOUT)  {
                    public void actionPerformed(ActionEvent e)
                    {
                        helpAboutActionPerformed(e);
                    }
                };

        JMenu helpMenu = new JMenu(HELP);
        helpMenu.setName("HelpMenu");
        helpMenu.add(mHelpAboutAction);
        // Appended to the menu bar owned by the query manager, so Help comes after the menus
        // already placed there.
        this.getMenuBar().add(helpMenu);
    }


    /**
     * Displays About contents.
     *
     * @param actionEvent the event fired when the menu item is selected
     */
    private void helpAboutActionPerformed(ActionEvent actionEvent)
    {
        // Get parent frame
        JFrame parent = (JFrame)CommonGuiUtils.getParentContainer(getDetailPane());

        // Show the about dialog
        AboutDlgGui.showAbout(parent,APP_TITLE,getApplicationParams().getSplashScreen());
    }
}
