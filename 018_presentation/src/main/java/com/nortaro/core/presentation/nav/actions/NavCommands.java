/*
 * Builds, on the first getInstance call, the Swing actions behind the navigator's menus and
 * toolbar. Each action is an anonymous AbstractActionAPV made from a one-line description, a short
 * name and an IconsAPV icon. The handlers that have bodies route through framework singletons.
 * Opening an application switches context to the tracker's selected application. Exiting one
 * application asks it, closes it, shuts it down and deregisters it; exiting the navigator does
 * this for every registered application, then logs out and ends the process. Log out, change
 * password and About hand off to their own components.
 */
package com.nortaro.core.presentation.nav.actions;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitcher;
import com.nortaro.core.presentation.nav.framework.application.ApplicationEventDispatcher;
import com.nortaro.core.presentation.nav.framework.application.ApplicationRegistrar;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkApplicationAggregator;
import com.nortaro.core.presentation.nav.framework.application.FrameworkSelectedApplicationTracker;
import com.nortaro.core.presentation.nav.framework.application.FrameworkTree;
import com.nortaro.core.presentation.nav.framework.application.NavFrame;
import com.nortaro.core.presentation.nav.framework.application.Singleton;
import com.nortaro.core.presentation.session.LoginHandlerPF;
import com.nortaro.core.presentation.startup.LogoutLoginListener;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.AuthenticationCancelledException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.impl.LoginCancelledException;
import com.nortaro.core.security.auth.impl.PasswordChanger;

import java.awt.event.ActionEvent;

import javax.security.auth.login.LoginException;

public class NavCommands implements Singleton
{
	/**
	 * Set by getInstance; it stays null until the first call.
	 */
	private static NavCommands m_instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NavCommands getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new NavCommands();
		}

		return m_instance;
	}
	
	/**
	 * Private, so the only way to get instances is getInstance. The labels and m_icons read here
	 * are already set, because instance field initializers run before the constructor body even
	 * though they are declared below it.
	 */
	private NavCommands()
	{
		m_actionOpenSelectedApplication = 
            new AbstractActionAPV(m_strOpenSelectedApplication1Line,
				null, m_strOpenSelectedApplication,
				m_icons.getIcon("OPEN"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Passes the action itself as the event source, together with whatever
					// application the selection tracker reports at the moment of the click.
					ApplicationContextSwitcher.getInstance().switchContext(this,
					    FrameworkSelectedApplicationTracker.getInstance().getSelectedApplication());
				}
			};

		m_actionApplicationProperties = 
            new AbstractActionAPV(m_strApplicationProperties1Line,
				null, m_strApplicationProperties,
				m_icons.getIcon("PROPERTIES"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionInstall = 
            new AbstractActionAPV(m_strInstall1Line,
				null, m_strInstall,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionUninstall = 
            new AbstractActionAPV(m_strUninstall1Line,
				null, m_strUninstall,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionLogOut = 
            new AbstractActionAPV(m_strLogOut1Line,
				null, m_strLogOut,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
                    // Any Throwable raised while firing is caught, unchecked errors included. Only
                    // its direct cause is tested for LoginCancelledException, so a cancellation
                    // must arrive wrapped exactly one level deep to stay unreported.
                    try
                    {
						LogoutLoginListener.getInstance().fire(true);
                    }
                    catch (Throwable ex)
                    {
						// a cancelled log in is not reported
						if (!(ex.getCause() instanceof LoginCancelledException))
							CommonGuiUtils.displayException(ex);
						
                        // The process ends with status 0 whether or not the error was shown, so a
                        // failed or cancelled re-login never returns to the navigator.
                        System.exit(0); // exit immediately
                    }
				}
			};
		
		m_actionExitApplication = 
            new AbstractActionAPV(m_strExitApplication1Line,
				null, m_strExitApplication,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					// The current application is read before anything changes, so the veto and the
					// shutdown apply to the application that was in context when the action fired.
					EnrichedApplication app = 
					    FrameworkApplicationAggregator.getInstance().getCurrentApplication();
					    
					// If the application refuses, the action returns and leaves the tree, the
					// registration and the enabled state untouched.
					if (!app.isItOkToExitApp())
						return;

					// The application is closed in the tree before it is shut down and
					// deregistered.
					FrameworkTree.getInstance().closeSelectedApplication();
			    
					app.shutdownApplication();
														
					ApplicationRegistrar.getInstance().deregisterApplication(
					    FrameworkApplicationAggregator.getInstance().getCurrentApplication());
					    	
			    	// The exit action disables itself once an application has been exited.
			    	m_actionExitApplication.setEnabled(false);

					// Listeners are told the context switched, using whatever the aggregator
					// reports as current after deregistration.
					ApplicationEventDispatcher.getInstance().fireApplicationContextSwitchedEvent(this,
						FrameworkApplicationAggregator.getInstance().getCurrentApplication());
				}				
			};

		m_actionExitNavigator = 
            new AbstractActionAPV(m_strExitNavigator1Line,
				null, m_strExitNavigator,
				m_icons.getIcon("EXIT"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					// One snapshot array of the registered applications is taken, and both passes
					// below walk that same array.
					Object [] applicationsToExit = 
					    FrameworkApplicationAggregator.getInstance().getRegisteredApplications();
					
					int numberOfApplications = applicationsToExit.length;
					boolean isItOkToExitApp = true;
					EnrichedApplication appl;
					
					// The first pass only asks each application. The first EnrichedApplication
					// that refuses ends the loop before anything has been shut down, so one
					// refusal cancels the whole exit. Entries that are not EnrichedApplication are
					// skipped in this pass.
					for (int ii = 0; ii < applicationsToExit.length; ii++)
					{
						Object obj = applicationsToExit[ii];
						
					    if (obj instanceof EnrichedApplication)
					    {
					        appl = (EnrichedApplication) obj;
					        
					        if (!appl.isItOkToExitApp())
					        {
					        	isItOkToExitApp = false;
					            break;
					        }
					    }
					}

					if (!isItOkToExitApp)
						return;
											
					// The second pass runs only when every application agreed. It deregisters each
					// application and then shuts it down, in array order.
					for (int i = 0; i < numberOfApplications; i++)
					{
						EnrichedApplication nextApplication =
							(EnrichedApplication) applicationsToExit[i];
												    
						ApplicationRegistrar.getInstance().deregisterApplication(nextApplication);
						nextApplication.shutdownApplication();
					}
				
					try
					{
						// Logout happens only after every application has been shut down.
						LoginHandlerPF.logout();
					}
					catch (LoginException ex)
					{
						// A LoginException whose message contains the quoted text, as when logout
						// comes before any login, is suppressed; any other is shown to the user.
						if (ex.getMessage().indexOf("null subject - logout called before login") < 0)
							CommonGuiUtils.displayException(ex);
					}
					
					// Reached whether logout succeeded or not, so the process always ends once the
					// veto pass has allowed the exit.
					System.exit(0);
				}				
			};

		m_actionEmpty = 
            new AbstractActionAPV(m_strEmpty1Line,
				null, m_strEmpty,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionActiveApplications = 
            new AbstractActionAPV(m_strActiveApplications1Line,
				null, m_strActiveApplications,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionFavoriteApplications = 
            new AbstractActionAPV(m_strFavoriteApplications1Line,
				null, m_strFavoriteApplications,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionSetupViews = 
            new AbstractActionAPV(m_strSetupViews1Line,
				null, m_strSetupViews,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionOptions = 
            new AbstractActionAPV(m_strOptions1Line,
				null, m_strOptions,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};

		m_actionOnlineHelp = 
            new AbstractActionAPV(m_strOnlineHelp1Line,
				null, m_strOnlineHelp,
				m_icons.getIcon("HELP"))
			{
				public void actionPerformed(ActionEvent evt)
				{
				}
			};
        			
		m_actionAbout = 
            new AbstractActionAPV(m_strAbout1Line,
				null, m_strAbout,
				m_icons.getIcon("BLANK"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					// The dialog gets a null parent plus the frame's title bar name and splash
					// screen.
					AboutDlgGui.showAbout(null, NavFrame.getTitlebarName(), 
						NavFrame.getSplashScreen());
				}
			};
				
		m_actionChangePassword = 
            new AbstractActionAPV(m_strChangePassword1Line,
				null, m_strChangePassword,
				m_icons.getIcon("USER"))
			{
				public void actionPerformed(ActionEvent evt)
				{
                    // Looks up the logged-in user service by name through the proxy factory. A
                    // null proxy or a null user ends the action silently without opening any
                    // dialog.
                    LoggedInUserServer loggedin = (LoggedInUserServer)
                        ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");

                    if (loggedin == null)
                        return;
                        
                    User user = loggedin.getLoggedInUser();
                    
                    if (user == null)
                        return;
                        
                    // A new changer is made for each click and runs for the current user's name.
                    PasswordChanger changer = new PasswordChanger();
                    
                    try
                    {
                        changer.run(user.getName());
                    }
                    catch (AuthenticationCancelledException e)
                    {
                        // no need to report a cancellation
                    }
                    catch (AuthenticationException e)
                    {
                        // Authentication failures other than a cancellation are shown to the user.
                        CommonGuiUtils.displayException(e);
                    }
				}
			};
	}
		
	/**
	 * Each action has a pair of strings: a one-line description, passed as the first constructor
	 * argument, and a short name, passed as the third.
	 */
	public AbstractActionAPV m_actionOpenSelectedApplication;
	AbstractActionAPV m_actionApplicationProperties;
	public String m_strOpenSelectedApplication1Line = "Open selected application";
	private String m_strOpenSelectedApplication = "Open";
	private String m_strApplicationProperties1Line =
	    "Display properties for selected application";
	private String m_strApplicationProperties = "Application Properties";
	AbstractActionAPV m_actionInstall, m_actionUninstall;
	/**
	 * Labels joined with NavFrame.getTitlebarName() are built once, when the singleton is created,
	 * so they keep the title bar name as it was at that moment.
	 */
	private String m_strInstall1Line = "Install a new application into "
		+ NavFrame.getTitlebarName();
	private String m_strInstall = "Install...";
	private String m_strUninstall1Line = "Uninstall selected application";
	private String m_strUninstall = "Uninstall...";
	public AbstractActionAPV m_actionLogOut;
	private String m_strLogOut1Line = "";				
	private String m_strLogOut = "Log Out";
	public AbstractActionAPV m_actionExitApplication, m_actionExitNavigator;
	private String m_strExitApplication1Line = "Exit current application";
	private String m_strExitApplication = "Exit Application";
	private String m_strExitNavigator1Line = "Exits " +
		NavFrame.getTitlebarName();
	private String m_strExitNavigator = "Exit " + NavFrame.getTitlebarName();
	AbstractActionAPV m_actionEmpty;
	private String m_strEmpty1Line = "Empties the work space";
	private String m_strEmpty = "Empty";
	AbstractActionAPV m_actionActiveApplications;
	private String m_strActiveApplications1Line =
		"Show active applications in work space";
	private String m_strActiveApplications = "Active Applications";
	AbstractActionAPV m_actionFavoriteApplications;
	private String m_strFavoriteApplications1Line =
		"Show favorite applications in work space";
	private String m_strFavoriteApplications = "Favorite Applications";
	AbstractActionAPV m_actionOptions, m_actionSetupViews, m_actionOnlineHelp,
		m_actionAbout, m_actionChangePassword;
	private String m_strOptions1Line = "Opens the Options dialog box";
	private String m_strOptions = "Options";
	private String m_strSetupViews1Line = "Setup favorite applications";
	private String m_strSetupViews = "Setup Views...";
	private String m_strOnlineHelp1Line = "Opens the online Help system";
	private String m_strOnlineHelp = "Contents and Index";
	private String m_strAbout1Line = "Opens the About box";
	private String m_strAbout = "About " + NavFrame.getTitlebarName();
	private String m_strChangePassword1Line = "Allows user to change individual password.";
	private String m_strChangePassword = "Change My Password";
	
	/**
	 * Initialized before the constructor body runs, so every getIcon call made there has this
	 * instance available.
	 */
	private IconsAPV m_icons = IconsAPV.getInstance();		
}
