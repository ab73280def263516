/*
 * Security event viewer application that hands its detail pane, tool bar and menu bar to a single
 * SecEventsParentPanel. The constructor then appends a Help menu with an About item to the menu
 * bar that panel returns.
 */
package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.apv.gui.JMenuItemAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class SecEventsPF extends PresentationApplication {
	/**
	 * Instance initializers run after super() returns, so the inherited status bar must already
	 * exist here, and the panel exists before the constructor body calls addHelpMenu.
	 */
	SecEventsParentPanel m_detailPane = new SecEventsParentPanel((ApvStatusBar)getStatusBar());

	public SecEventsPF() {
		super();
		
		addHelpMenu((ApvStatusBar)getStatusBar());
	}

	public JPanel getDetailPane() {
		return m_detailPane;
	}

	public JToolBarAPV getToolBar() {
		return m_detailPane.getToolBar();
	}

	public JMenuBar getMenuBar() {
		return m_detailPane.getMenuBar();
	}
	
	/**
	 * Adds the Help menu with the About item to the menu bar
	 * 
	 * @param bar - the status bar that shows the item's description
	 */
	private void addHelpMenu(ApvStatusBar bar) {
        // Help | About
        JMenuItemAPV menuHelpAbout;

        menuHelpAbout  = new JMenuItemAPV("Display about box.", bar, "About Security Event Viewer");
        menuHelpAbout.setMnemonic('a');


        menuHelpAbout.addActionListener(
        		new ActionListener() {
					// The about box is shown over the detail pane, using the display name from the
					// application parameters and a splash image resource path.
					public void actionPerformed(ActionEvent evt) {
			            AboutDlgGui.showAbout(m_detailPane, 
			                                  getApplicationParams().getApplicationDisplayName(),
			                                  "com/nortaro/core/security/common/resources/SplashEventViewer.jpg");
					}
				});

        
        // Add Help menu.
        JMenu help = new JMenu("Help");
        
        help.setMnemonic('h');

        help.add(menuHelpAbout);

        this.getMenuBar().add(help);
	}
}
