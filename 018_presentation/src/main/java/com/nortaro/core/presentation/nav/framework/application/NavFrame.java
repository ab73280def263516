package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.nav.actions.ActionExitNavigator;
import com.nortaro.core.presentation.session.LoginHandlerPF;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.presentation.startup.PresentationFramework;
import com.nortaro.core.presentation.template.control.PFEventQueue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.security.auth.login.LoginException;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Main window for Navigator/Template application.
 */
public class NavFrame extends JFrame implements ApvStatusBar
{
	//ToolBar for the application and navigator.
	private JPanel m_areaForToolBars = new JPanel();
	
	//Toolbar for the application only.
	private JPanel m_panelForToolBars = new JPanel();
	
	// The app is allowed to put something there.
	private JPanel m_panelToTheRightOfToolbar = new JPanel();

	private static String m_titlebarProductName;
	private static String m_titlebarSeparator;
	private static boolean m_titlebarAppendDirectoryGroupName;
	private static ImageIcon m_titlebarSplashScreen;
	
	/**
	 * Runs once when the class loads. If the properties file is missing, all four title-bar fields
	 * keep their defaults of null, null, false and null.
	 */
	static // called upon initialization of this class
	{
		try
		{
			// this is the name of the default splash image file
			//  used if the file in the properties is not found
			String defaultsplashfile = "com/nortaro/core/presentation/startup/PfSplash.jpg";
			
			AppProperties properties = new AppProperties("NavigatorApp.properties", "Properties for Navigator");
			properties.restoreProperties();
				
			//GetProperties
			String literal = properties.getProperty("TitlebarDisplayDirectoryGroupName", "false");
			String splash = properties.getProperty("TitlebarSplashScreen", defaultsplashfile);
			URL url = PresentationApplication.getUrl(splash);
			// An unresolved splash path falls back to the bundled default image.
			if(url == null)
			{
				// File read error,  set to the default
				System.out.println("PF: Cannot find <" + splash + ">");
				url = PresentationApplication.getUrl(defaultsplashfile);
			}
			m_titlebarProductName = properties.getProperty("TitlebarProductName","AB Navigator");
			m_titlebarSeparator = properties.getProperty("TitlebarSeparator", " - ");
			
			// boolean to determine if directory group name should be 
			//  prepended to the titlebar
			m_titlebarAppendDirectoryGroupName = (new Boolean(literal));

			// splash screen image
			m_titlebarSplashScreen = new ImageIcon(url);
			
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Throwable t)
		{	
			CommonGuiUtils.displayException("Unable to create AppProperties for Navigator", t);
		}
	}
	
	NavFrame()
	{
		//Create and set up our event queue.  Since Swing is single threaded,
		//this does not have to use synchronization.
		getToolkit().getSystemEventQueue().push(new PFEventQueue(this));
		
		// Makes mnemonic underlines always visible on buttons.
		UIManager.put("Button.showMnemonics", java.lang.Boolean.TRUE);		
		// Tooltips stay up for 4000 ms, that is 4 seconds.
		ToolTipManager.sharedInstance().setDismissDelay(4000);
		
		// These are the starting bounds when no saved bounds exist. Saved bounds read below
		// override them.
		setSize(800, 600);
		setLocationRelativeTo(null);

		PresentationFramework.setParentFrame(this);

		// get properties saved by the last app.
		try
		{
			AppProperties properties = new AppProperties("NavigatorApp.properties", "Properties for Navigator");
			properties.restoreProperties();
			
			// The value holds four integers in the form "x:y:width:height", for example
			// "10:20:800:600". This is the same format that saveFrameProperties writes.
			String value = properties.getProperty("AB Navigator");
			if( value != null )
			{
				String[]  coords = value.split(":");
				setLocation( Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
				setSize( Integer.parseInt(coords[2]), Integer.parseInt(coords[3]));
			}
		}
		catch( IOException e )
		{
			CommonGuiUtils.displayException(this, e);
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(Color.white);
		
		getContentPane().add(m_areaForToolBars,BorderLayout.NORTH);
		getContentPane().add(FrameworkStatusBarLabelAPV.getInstance(), BorderLayout.SOUTH); 

		//Create an area for both the application and navigator toolbars.
		m_areaForToolBars.setLayout(new BorderLayout());
		
		//Create a panel for toolbars and put it on the left side of the toolbar section.
		m_areaForToolBars.add(m_panelForToolBars,BorderLayout.WEST);
		
		//Put the panel above to the right side of the tool bar.
		m_areaForToolBars.add(m_panelToTheRightOfToolbar,BorderLayout.EAST);
		
		// Closing the window exits only if the focused component's input verifier accepts giving
		// up focus. A rejected value keeps the window open.
		this.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
				if (comp instanceof JComponent)
				{
					JComponent jc = (JComponent)comp;
					InputVerifier iv = jc.getInputVerifier();
					if (iv != null)
					{
						if (iv.shouldYieldFocus(jc))
						{
							exit(e);
						}
					}
					else// no input verifier
					{
						exit(e);
					}
				}
				else// some other component type
				{
					exit(e);
				}
			}
		});
		
		// The window listener alone decides what happens on close. Any other close operation would
		// act on the frame even when the verifier or an application refuses.
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		
		//Set the name of the application.
		setTitle( getTitlebarName());
	}
	
	
	/**
	 * Any registered EnrichedApplication that refuses cancels the whole exit. Entries of other
	 * types are ignored. On success, the frame bounds are saved before the exit action and logout
	 * run. A failed logout is reported, but the process still ends.
	 */
	private void exit(WindowEvent e)
	{
		boolean isItOkToExitApp =true;
		
		// Figure out if each running app has OK'ed Exit
		Object[] applications = FrameworkApplicationAggregator.getInstance().getRegisteredApplications();
		for(int ii =0 ;ii <applications.length;ii++)
		{
			Object obj = applications[ii];
			if(obj instanceof EnrichedApplication)
			{
				EnrichedApplication appl = (EnrichedApplication)obj;
				boolean ok = appl.isItOkToExitApp();
				if(!ok)
				{
					isItOkToExitApp=false;
					break;
				}
			}
		}
		
		if(isItOkToExitApp)
		{
			saveFrameProperties();
			
			ActionExitNavigator.getInstance().actionPerformed( 
					new ActionEvent( e.getSource(), e.getID(), e.toString()));
			try
			{
				LoginHandlerPF.logout();
			} catch(LoginException ex)
			{
				CommonGuiUtils.displayException(ex);
			}
			System.exit(0);
		}				
	}

	void setMenuBar(JMenuBar menuBar)
	{
		this.setJMenuBar(menuBar);
	}
	
	/**
	 * This replaces every toolbar shown. Toolbars with no components are left out.
	 */
	void setToolBars(JToolBarAPV[] tbs)
	{
		m_panelForToolBars.removeAll();
		for(int ii=0;ii<tbs.length;ii++)
		{
			if(tbs[ii].getComponents().length>0)
			{
				addToolBar(tbs[ii]);
			}				
		}	
		m_panelForToolBars.validate();
		m_panelForToolBars.revalidate();
		m_panelForToolBars.invalidate();
		m_panelForToolBars.repaint();
	}
		
	private void addToolBar(JToolBarAPV tb)
	{
		if(tb==null)
		{
			System.out.println("NavFrame#addToolBar: Passed-in TB is NULL!!!!!");
			return;
		}
		m_panelForToolBars.add(tb);
	}
		
	void removeApplicationPanel(JPanel applicationPanel)
	{
		getContentPane().remove(applicationPanel);
	}

	/**
	 * Uses the CENTER slot, so it takes the place of any panel already there.
	 */
	void setApplicationPanel(JPanel applicationPanel)
	{
		getContentPane().add(applicationPanel, BorderLayout.CENTER);
	}

	/**
	 * A null panel leaves the right-hand area empty.
	 */
	public void setToolBarPanel(JPanel toolbarPanel)
	{
		m_panelToTheRightOfToolbar.removeAll();
		m_panelToTheRightOfToolbar.setLayout( new BorderLayout());
		if(toolbarPanel!=null)
		{
			m_panelToTheRightOfToolbar.add( toolbarPanel, BorderLayout.CENTER);
		}			
		m_panelToTheRightOfToolbar.revalidate();
		m_panelToTheRightOfToolbar.repaint();
	}

	/**
	 * The save creates a new AppProperties without restoring it first. The bounds are stored under
	 * the same key and format that the constructor reads.
	 */
	void saveFrameProperties()
	{
		try
		{
			AppProperties m_properties = new AppProperties("NavigatorApp.properties", "Properties for Navigator");
			String value = ""+getX()+":"+getY()+":"+getWidth()+":"+getHeight();
			m_properties.setProperty("AB Navigator", value);
			m_properties.saveProperties();
		}
		catch( FileNotFoundException ex )
		{
			CommonGuiUtils.displayException("Unable to save AppProperties for Navigator", ex);
		}
		catch( IOException ex )
		{
			CommonGuiUtils.displayException("Unable to save AppProperties for Navigator", ex);
		}
		catch( NullPointerException ex )
		{
		}
	}

	public static String getTitlebarName()
	{
		return m_titlebarProductName;
	}

	/**
	 * Return the separator used between the titlebar name and the
	 * directory group name
	 */
	static String getTitlebarSeparator()
	{
		return m_titlebarSeparator;
	}
	/**
	 * Returns a title prefix, or "" when the option is off. For example, "Lab" with " - " gives
	 * "Lab - ".
	 */
	static String getDirectoryGroupName(String directoryGroupName)
	{
		String ret = "";

		if(m_titlebarAppendDirectoryGroupName)
		{
			ret = directoryGroupName + getTitlebarSeparator();
		}
		return ret;
	}
	
	public static ImageIcon getSplashScreen()
	{
		return m_titlebarSplashScreen;
	}
	
	/**
	 * Forwards the text to the shared status bar shown at the bottom of this frame.
	 */
	public void setStatusText(String text)
	{
		FrameworkStatusBarLabelAPV bar = FrameworkStatusBarLabelAPV.getInstance();
		bar.setStatusText(text);
	}
}
