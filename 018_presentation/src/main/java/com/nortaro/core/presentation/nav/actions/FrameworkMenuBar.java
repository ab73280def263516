package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.appoptions.ManageCommandsDlg;
import com.nortaro.core.appoptions.ManageOptionsDlg;
import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JMenuAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.nav.framework.application.ContextSensitiveMenu;
import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;
import com.nortaro.core.presentation.nav.framework.application.NonFocusTraversableButtonFactory;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.auth.LoggedInUserServer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
* This class serves as the definition for the JFrame menu bar.
*/
public class FrameworkMenuBar extends JMenuBar
{
	public static final String m_file = "File";
	private static final String m_settings = "Settings";
	private static final String m_appoptions = "Application Options";
	private static final String m_help = "Help";
	
	public FrameworkMenuBar(ApvStatusBar bar)
	{
		// This order sets the File layout: Open, then Go To, then the exit group, each group after
		// a separator. Settings is added before Help, but insertMenuInFrontOfHelpMenu keeps it
		// ahead of Help either way.
		appendOpenItemToFileMenu(this,bar);
		appendGotoMenuToFileMenu(this,bar);

		appendExitItemsToFileMenu(this,bar);
		
		appendChangePasswordToSettingsMenu(this,bar);
		appendHelpAboutToHelpMenu(this,bar);
	}

	/**
	* Removes the last "exit" item, and a separator directly before it, from the File menu.
	* 
	* @return The former index of the removed item, or -1 if none was found.
	*/
	public static int removeTheirExitActionFromFileMenu(JMenuBar mb)
	{
		JMenu filemenu = getMenu(mb,m_file);
		
		if (filemenu != null)
		{
			Component[] comps = filemenu.getMenuComponents();
			// Scanning from the end finds the last item whose trimmed text equals "exit", ignoring
			// case; earlier matches stay in the menu.
			for (int i=comps.length-1; i>=0; i--)
			{
				Component comp = comps[i];
				if (comp instanceof JMenuItem)
				{
					JMenuItem exit = (JMenuItem)comp;
					if (exit.getText().trim().compareToIgnoreCase("exit") == 0)
					{
						if ((i > 0) && (comps[i-1] instanceof JSeparator))
						{
							// The separator is removed first and the item by reference, because
							// removing the separator shifts the item's index down by one.
							filemenu.remove(i-1);
						}
						filemenu.remove(exit);
						// This is the item's position before either removal, so if a separator
						// preceded it, the slot it vacated is now i-1.
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	public static void attachAppExitButton(JMenuBar mb)
	{
		AbstractActionAPV action = NavCommands.getInstance().m_actionExitApplication;

		ImageIcon icon = ImplementorUtilities.createImageIcon("closeXButton.gif");
		JLabel exitApplicationButton = NonFocusTraversableButtonFactory.createButton(
			action, action.getHelpText(), icon);
		
		// All four sizes are fixed at 15x15 so the menu bar layout neither stretches nor shrinks
		// the label.
		exitApplicationButton.setSize(new Dimension(15, 15));
		exitApplicationButton.setPreferredSize(new Dimension(15, 15));
		exitApplicationButton.setMaximumSize(new Dimension(15, 15));
		exitApplicationButton.setMinimumSize(new Dimension(15, 15));
		
		// The glue takes the free width and pushes the button to the right end of the bar; each
		// call adds another glue and another button.
		mb.add(Box.createGlue());
		mb.add(exitApplicationButton);
	}

	/**
	* This method appends the "GoTo" menu to the "File" menu.
	*/
	public static void appendGotoMenuToFileMenu(JMenuBar mb, ApvStatusBar bar)
	{
		insertFileDropDownMenu(mb);
		JMenu filemenu = getMenu(mb,m_file);
		
		// Separators only divide groups; an empty File menu gets none at the top.
		if (filemenu.getMenuComponentCount() > 0)
		{
			filemenu.addSeparator();
		}
		
		filemenu.add(new GotoMenu(bar));		
	}

	private static void appendOpenItemToFileMenu(JMenuBar mb, ApvStatusBar bar)
	{
		insertFileDropDownMenu(mb);
		JMenu filemenu = getMenu(mb,m_file);

		if (filemenu.getMenuComponentCount() > 0)
		{
			filemenu.addSeparator();
		}
		
		JMenuItem item = addActionToMenu(filemenu,NavCommands.getInstance().m_actionOpenSelectedApplication,bar);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, false));
		item.setMnemonic('O');
	}	
	
	/**
	* Appends the specified exit action to the File menu, preceded by a separator
	* unless the menu is empty or already ends with one.
	* 
	* @param mb The menu bar whose File menu gets the action.
	* @param exit The action to append to the File menu.
	* @param statusbar The status bar used by the action if it has none of its own.
	*/
	public static void appendExitItemToFileMenu(JMenuBar mb, Action exit, ApvStatusBar statusbar)
	{
		insertFileDropDownMenu(mb);
		JMenu filemenu = getMenu(mb,m_file);

		int count = filemenu.getMenuComponentCount();
		// A separator is added only when the menu is non-empty and does not already end with one,
		// so no leading or doubled separator appears.
		if ((count > 0) && (filemenu.getMenuComponent(count-1) instanceof JSeparator == false))
		{
			filemenu.addSeparator();
		}
		
		JMenuItem item = addActionToMenu(filemenu,exit,statusbar);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK, false));
		item.setMnemonic('x');
	}

    /**
     * Adds an action to the specified menu.  If the menu is a JMenuAPV and the action is an
     * AbstractActionAPV, the item is added with the action's own status bar, or the specified
     * status bar if the action has none.  Otherwise the action is simply added to the menu.
     *
     * @param menu The menu to add the action to.
     * @param action The action that should be added to the menu.
     * @param statusbar The status bar that the action will get updated against.
     *
     * @return Returns the newly constructed JMenuItem that was added to the menu.
     */
	public static JMenuItem addActionToMenu(JMenu menu, Action action, ApvStatusBar statusbar)
	{
	 	JMenuItem item = null;
		
	 	if ((menu instanceof JMenuAPV) &&
			(action instanceof AbstractActionAPV))
		{
			AbstractActionAPV apvaction = (AbstractActionAPV)action;
		 	JMenuAPV apvmenu = (JMenuAPV)menu;
						
			// The action's own status bar takes precedence; the passed one is only a fallback and
			// may itself be null.
			ApvStatusBar bar = apvaction.getStatusBar();
			if (bar == null)
			{
				bar = statusbar;
			}
						
			item = apvmenu.add(apvaction.getHelpText(),bar,apvaction);
			// Links the action to the menu item it was added as.
			apvaction.setComponent(item);
		}
		else
		{
			// just add the item
			item = menu.add(action);
		}
		
		return item;							
	}	
	
	/**
	* This method appends the NavCommands.getInstance().m_actionLogOut action, if
	* the user is logged in, followed by the exit application and exit navigator actions.
	* 
	* @param mb The JMenuBar to get (by getting the JMenu, if it already exists) the File menu from.
	* @param bar The ApvStatusBar which will be used by the new action to update a status bar if attempting to update the status.
	*/
	public static void appendExitItemsToFileMenu(JMenuBar mb, ApvStatusBar bar)
	{
		insertFileDropDownMenu(mb);

		JMenu filemenu = getMenu(mb,m_file);
		if (filemenu.getMenuComponentCount() > 0)
		{
			filemenu.addSeparator();
		}		
		
		// 
		// If no user is logged in, do not add action
		// 
		LoggedInUserServer loggedin = (LoggedInUserServer)ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
		com.nortaro.core.security.User user = null;
		if (loggedin != null)
		{
			user = loggedin.getLoggedInUser();
		}
		
		// Logout is added only when the proxy exists and reports a user; the exit items below are
		// added in both cases.
		if ((loggedin == null) || (user == null))
		{
			System.out.println("PF: No user is logged-in.  Not adding logout to menubar.");
		}
		else
		{
			JMenu file = getMenu(mb,m_file);
			JMenuItem exit = addActionToMenu(file,NavCommands.getInstance().m_actionLogOut,bar);
			exit.setMnemonic('L');
		}		
		
		JMenuItem itemExitApp = addActionToMenu(filemenu,NavCommands.getInstance().m_actionExitApplication, bar);
		// Ctrl+F4 exits the application, while Alt+F4 below exits the navigator.
		itemExitApp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK, false));
		itemExitApp.setMnemonic('a');

		{
			JMenuItem itemExitNav = addActionToMenu(filemenu,NavCommands.getInstance().m_actionExitNavigator,bar);
			itemExitNav.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK, false));
			itemExitNav.setMnemonic('x');
		}
		
			
	}
	
	/**
	* This method appends the help about menu and action to the help menu.
	* 
	* @param mb The menu bar to add the help menu to.
	* @param bar The ApvStatusBar to associate with actions that need to communicate with an ApvStatusBar.
	*/
	private static void appendHelpAboutToHelpMenu(JMenuBar mb, ApvStatusBar bar)
	{
		addHelpDropDownMenu(mb);
		JMenu helpmenu = getMenu(mb,m_help);	
		JMenuItem item = addActionToMenu(helpmenu,NavCommands.getInstance().m_actionAbout,bar);
		item.setMnemonic('A');
	}

	/**
	* This method will construct and insert the Application Options menu.
	* 
	* @param parent The JFrame that will house the corresponding menubar and statusbar.
	* @param menubar The JMenuBar that should have the new menu added to it.
	* @param statusbar The StatusBar to communicate with on menu item action calls.
	* @param appName The application name of the application to the parent.
	*/
	public static void insertApplicationOptionsMenu(final JFrame parent, JMenuBar menubar, Component statusbar, final String appName)
	{
    	ApvStatusBar apvstatusbar = null;
    	// A status bar of any other type leaves both actions and their items without a status bar.
    	if (statusbar instanceof ApvStatusBar)
		{
	   	 	apvstatusbar = (ApvStatusBar)statusbar;	
		}

		IconsAPV icons = IconsAPV.getInstance();

		// Creates the menu in front of Help, or reuses an existing one, in which case both items
		// are appended to it again.
		insertMenuInFrontOfHelpMenu(menubar, m_appoptions,KeyEvent.VK_A);
        
        JMenu appOptionsMenu = getMenu(menubar,m_appoptions);

		AbstractActionAPV actionManageCommands = new AbstractActionAPV(
			"Manage Application Options commands.",apvstatusbar,"Manage Commands",icons.getIcon("BLANK"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                ManageCommandsDlg dlg = new ManageCommandsDlg(parent, appName);
                dlg.show();
            }
        };

		Action actionManageOptions = new AbstractActionAPV(
			"Manage Application Options options.",apvstatusbar,"Manage Options",icons.getIcon("BLANK"))
        {
            public void actionPerformed(ActionEvent evt)
            {
                ManageOptionsDlg dlg = new ManageOptionsDlg(parent,appName);
                dlg.show();
            }
        };

		JMenuItem item = addActionToMenu(appOptionsMenu, actionManageCommands, apvstatusbar);
		item.setMnemonic('C');

		item = addActionToMenu(appOptionsMenu, actionManageOptions, apvstatusbar);
		item.setMnemonic('O');
	}

	/**
	* This method appends the "Settings" menu, if the user is logged-in.
	* 
	* @param mb The JMenuBar to use when adding a new menu to the menu bar.
	* @param bar The ApvStatusBar that should be used, by default, when adding a new action to the new menu.
	*/
	public static void appendChangePasswordToSettingsMenu(JMenuBar mb, ApvStatusBar bar)
	{
		//
		// If a user is logged in, create the Settings menu and add the CHANGE Password
		// action
		// 
		LoggedInUserServer loggedin = (LoggedInUserServer)ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
		if (loggedin != null)
		{
			com.nortaro.core.security.User user = loggedin.getLoggedInUser();
			if (user != null)
			{
				// Settings is created only for a logged-in user; without one the menu bar has no
				// Settings menu.
				insertMenuInFrontOfHelpMenu(mb, m_settings,KeyEvent.VK_S);
				JMenu settingsmenu = getMenu(mb,m_settings);
				// A Settings menu that already has items gets a separator before the new one.
				if (settingsmenu.getMenuComponentCount() > 0)
				{
					settingsmenu.addSeparator();
				}		
		
				JMenuItem item = addActionToMenu(settingsmenu,NavCommands.getInstance().m_actionChangePassword, bar);
				item.setMnemonic('C');
			}
		}
	}
	
	/**
	* This method will return the JMenu if it exists, or null if does not exist.
	* 
	* @param mb The menu bar to query the JMenu from.
	* @param name The name of the JMenu to be returned.
	* 
	* @return The JMenu that matches the specified name, or null if no JMenu could be found with the specified name.
	*/
	public static JMenu getMenu(JMenuBar mb, String name)
	{
		JMenu menu = null;
		
		// Returns the first match; names are compared trimmed and without regard to case.
		for (int i=0; i<mb.getMenuCount(); i++)
		{
			JMenu temp = mb.getMenu(i);
			// JMenuBar.getMenu returns null when the component at that index is not a JMenu, and
			// the instanceof test skips such entries.
			if ((temp instanceof JMenu) && 
				temp.getText().trim().compareToIgnoreCase(name) == 0)
			{
				menu = temp;
				break;
			}
		}
		return menu;
	}
	
	/**
	* This returns the position of the specified named menu, or -1 if the specified name was not found.
	*/
	private static int getMenuPosition(JMenuBar mb, String name)
	{
		int pos = -1;
		
		for (int i=0; i<mb.getMenuCount(); i++)
		{
			JMenu temp = mb.getMenu(i);
			if ((temp instanceof JMenu) && 
				temp.getText().trim().compareToIgnoreCase(name) == 0)
			{
				pos = i;
				break;
			}
		}
		return pos;
	}	

	/**
	* This method will insert the "File" menu, if necessary, in the menubar.  If the "File" menu already exists, it will be as a NOP.
	* 
	* @param mb The JMenuBar to add the File menu to.
	*/
	public static void insertFileDropDownMenu(JMenuBar mb)
	{
		if (getMenu(mb,m_file) == null)
		{
			ContextSensitiveMenu fileMenu = new ContextSensitiveMenu(m_file);
			fileMenu.setMnemonic(KeyEvent.VK_F);
			// Index 0 keeps a newly created File menu leftmost, whatever menus were added before
			// it.
			mb.add(fileMenu,0);			
		}
	}

	/**
	* This method will add the "Help" menu, if necessary, in the menubar.  If the "Help" menu already exists, it will be as a NOP.
	* 
	* @param mb The JMenuBar to add the Help menu to.
	*/
	private static void addHelpDropDownMenu(JMenuBar mb)
	{
		if (getMenu(mb,m_help) == null)
		{
			ContextSensitiveMenu helpmenu = new ContextSensitiveMenu(m_help);
			helpmenu.setMnemonic(KeyEvent.VK_H);
			// Added without an index, Help goes to the far right.
			mb.add(helpmenu);
		}
	}

	/**
	* This method will insert a menu before the "Help" menu, and make it 
	* the last menu in the menubar, if no "Help" menu exists.  It will
	* do a NOP if the menu with the same name exists.
	* 
	* @param mb The menubar to add a menu to.
	* @param menuname The menu name to add.
	* @param mnemonic The char corresponding to the menu's mnemonic.
	*/
	private static void insertMenuInFrontOfHelpMenu(JMenuBar mb, String menuname, int mnemonic)
	{
		if (getMenu(mb,menuname) == null)
		{
			ContextSensitiveMenu newMenu = new ContextSensitiveMenu(menuname);
			newMenu.setMnemonic(mnemonic);
			// The position is a component index, which is what add(Component, int) expects.
			// Inserting there pushes Help one place right, e.g. File at 0 and Help at 1 leaves the
			// new menu at 1 and Help at 2.
			int pos = getMenuPosition(mb, m_help);
			if (pos == -1)
			{
				mb.add(newMenu);
			}
			else 
			{
				mb.add(newMenu,pos);
			}			
		}
	}	
}
