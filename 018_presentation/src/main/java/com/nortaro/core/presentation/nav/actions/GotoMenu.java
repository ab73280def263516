package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JMenuAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitcher;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkApplicationAggregator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
* A "Go To" menu that lists the registered applications each time
* it is selected; each item calls ApplicationContextSwitcher's
* switchContext method for its application.
*/
class GotoMenu extends JMenuAPV implements MenuListener
{
	/**
	 * Loaded once for the class and shared by all instances.
	 */
	private static ImageIcon m_icon = com.nortaro.core.apv.gui.icons.IconsAPV.getInstance().getIcon("BLANK");
	private ApvStatusBar m_bar;
	
	/**
	* Constructor.
	* 
	* @param bar ApvStatusBar that should be communicated with when an Action's actionPerformed method is invoked.
	*/
	GotoMenu(ApvStatusBar bar)
	{
		super();
		setText("Go To");
		setIcon(m_icon);
		setMnemonic('G');
		addMenuListener(this);
		m_bar = bar;
	}
	
	/**
	* Does a NOP.
	*/
	public void menuCanceled(MenuEvent e)
	{
		//does nothing
	}
	
	/**
	* Does a NOP.
	*/
	public void menuDeselected(MenuEvent e)
	{
		//does nothing
	}
	
	/**
	* On menuSelected, this populates its children for each of the registered (active) EnrichedApplications in FrameworkApplicationAggregator.
	*/
	public void menuSelected(MenuEvent e)
	{
		// The items are rebuilt on every selection, so the list follows current registrations and
		// earlier items do not accumulate.
		removeAll();
		
		Object[] apps = FrameworkApplicationAggregator.getInstance().getRegisteredApplications();
	
		// Iterating from the end puts the last registered application first, numbered 0; with
		// three applications apps[2] shows 0 and apps[0] shows 2. Entries that are not
		// EnrichedApplications are skipped but still use up their number. An empty array gives an
		// empty menu.
		int appcount = apps.length-1;
		for (int i=appcount; i>=0; i--)
		{
			if (apps[i] instanceof EnrichedApplication)
			{
				EnrichedApplication app = (EnrichedApplication)apps[i];
				GotoAction action = new GotoAction(appcount-i,app);
				JMenuItem item = add(action);
				
				//
				// make sure the first character is the item's mnemonic
				// 
				String text = item.getText();
				// The text starts with the number, so the mnemonic is its first digit; from 10 on,
				// several items share the same digit.
				item.setMnemonic(text.charAt(0));

			}
		}		
	}
	
	/**
	* An Action that switches / activates that EnrichedApplication
	* that it was provided in its constructor.
	*/
	class GotoAction extends AbstractActionAPV implements ActionListener
	{
		EnrichedApplication m_app;
		
		/**
		* Constructor.
		* 
		* @param mnemonic The number shown in front of the application name.
		* @param app The application to activate.
		*/
		GotoAction(int mnemonic, EnrichedApplication app)
		{
			// Reads m_bar of the enclosing GotoMenu, so this action can only be created from a
			// menu instance.
			super(
				"Activate " + app.getApplicationType().getName(), GotoMenu.this.m_bar,
				"" + mnemonic + "  " + app.getApplicationType().getName(),app.getApplicationIcon());
			
			m_app = app;
		}
		
		/**
		* When actionPerformed is invoked, then this method
		* invokes ApplicationContextSwitcher's switchContext
		* method, passing it this action and the EnrichedApplication.
		*/
		public void actionPerformed(ActionEvent evt)
		{
			ApplicationContextSwitcher.getInstance().switchContext(this, m_app);
		}
	}
}
