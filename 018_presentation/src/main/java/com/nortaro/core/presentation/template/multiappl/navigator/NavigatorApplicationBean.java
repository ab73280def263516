/*
 * Adapts one PresentationApplication to the navigator: it carries the application's display data,
 * forwards shutdown, exit checks and context switches to it, and on first initialization assembles
 * its status bar, toolbars, menu bar and detail pane into navigator managers. setDisplayName
 * creates the application type that registerApplicationSwitchedListeners registers, so it must run
 * first. initializeApplication hands the parts to a NavigatorApplicationBuilder, whose build
 * installs the action and area managers back into this bean through setActionManager and
 * setAreaManager; until then those getters return null unless set from outside.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.nav.actions.FrameworkMenuBar;
import com.nortaro.core.presentation.nav.api.AbstractPlaceHolderNavigatorApplication;
import com.nortaro.core.presentation.nav.api.ActionManagerIF;
import com.nortaro.core.presentation.nav.api.ApplicationSwitchedDirector;
import com.nortaro.core.presentation.nav.api.ApplicationSwitchedEvent;
import com.nortaro.core.presentation.nav.api.ApplicationWillGainContextListener;
import com.nortaro.core.presentation.nav.api.ApplicationWillLoseContextListener;
import com.nortaro.core.presentation.nav.api.AreaManagerIF;
import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;
import com.nortaro.core.presentation.nav.api.FocusTrackedComponentManagerIF;
import com.nortaro.core.presentation.nav.api.FrameworkFocusTrackedComponentManager;
import com.nortaro.core.presentation.nav.api.NavigatorUtilities;
import com.nortaro.core.presentation.nav.framework.application.ApplicationRegistrar;
import com.nortaro.core.presentation.session.UserContext;
import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.printgui.PrintController;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class NavigatorApplicationBean extends AbstractPlaceHolderNavigatorApplication implements
                                                                                     ApplicationWillGainContextListener,
                                                                                     ApplicationWillLoseContextListener
{
    /**
     * Only stores the references; no application setup happens until initializeApplication.
     */
    public NavigatorApplicationBean(PresentationApplication presentationApplication,
                                    ApplicationModel model,
                                    UserContext userContext,
                                    Configuration config)
    {
        m_presentationApplication = presentationApplication;
        m_model = model;
        m_userContext = userContext;
        m_config = config;
    }

    public void setSecurityName(String applicationSecurityName)
    {
        m_securityName = applicationSecurityName;
    }

    public void setDisplayName(String applicationDisplayName)
    {
        m_displayName = applicationDisplayName;

        // A new type object is built on each call and the same instance goes to the presentation
        // application; registrations already made with an earlier type are not redone here.
        m_applicationType = new EnumeratedApplicationType(applicationDisplayName);

        // tell the presentation application what its "global" application type is
        m_presentationApplication.setEnumeratedApplicationType(m_applicationType);
    }

    public void setDirectoryGroupName(String directoryGroupName)
    {
        m_directoryGroupName = directoryGroupName;
    }

    public void setSplashScreen(ImageIcon ss)
    {
        m_splashScreen = ss;
    }

    public void setIcon(ImageIcon icon)
    {
        m_icon = icon;
    }

    public void setAreaManager(AreaManagerIF areaManager)
    {
    	m_areaManager = areaManager;
    }

    public void setActionManager(ActionManagerIF actionManager)
    {
    	m_actionManager = actionManager;
    }

    public void runApplication()
    {
    }

    public void shutdownApplication()
    { 
        m_presentationApplication.shutdown();
    }

    public boolean isItOkToExitApp()
    {
        return m_presentationApplication.isItOkToExitApp();
    }

    public void initializeApplication()
    {
        //
        // initialize the presentation application and then all
        // of the framework components...
        //
        synchronized(this)
        {
            // Synchronizing on this bean runs concurrent calls one at a time, so the one-time
            // setup cannot run twice at once. The status bar is cast only when it is an
            // ApvStatusBar; otherwise, including a null status bar, apvbar stays null and the menu
            // helpers receive null.
            ApvStatusBar apvbar = null;
            
            if( m_presentationApplication.getStatusBar() instanceof ApvStatusBar ) 
            {
                apvbar = (ApvStatusBar)m_presentationApplication.getStatusBar();
            }

            // m_initialized is set only after every step succeeds, so if a step throws, the next
            // call starts the whole sequence again from init.
            if(!m_initialized) 
            {
                // only initialize a given application once

                m_presentationApplication.init(m_model, m_userContext);

                //
                // now create and initialize the framework application builder
                //

                NavigatorApplicationBuilder builder = new NavigatorApplicationBuilder(this);

                // The application's parts are read only after init has run with the stored model
                // and user context.
                builder.setStatusBar(m_presentationApplication.getStatusBar());

                builder.setToolbarPanel(m_presentationApplication.getToolBarPanel());

                // now we need to handle the various components from each provided
                // main frame 

                JToolBarAPV applicationToolBar = m_presentationApplication.getToolBar();

                // addToolBar calls setFloatable on the toolbar, so getToolBar must not return
                // null; this toolbar is listed ahead of any print toolbar.
                builder.addToolBar(applicationToolBar);

                JMenuBar menubar =  m_presentationApplication.getMenuBar();
                
                // The FrameworkMenuBar calls edit the one menu bar in this order:
                // removeTheirExitActionFromFileMenu, attachAppExitButton,
                // appendGotoMenuToFileMenu, then the print items when enabled, then
                // appendExitItemsToFileMenu after them.
                FrameworkMenuBar.removeTheirExitActionFromFileMenu(menubar); 
                
                FrameworkMenuBar.attachAppExitButton( menubar );
                
                FrameworkMenuBar.appendGotoMenuToFileMenu( menubar, apvbar );

                JPanel panel =  m_presentationApplication.getDetailPane();
                
                builder.setDetailPane( panel );

                // Controlled by setIsVisualPrintEnabled and false by default. The print controller
                // gets the status bar only when it is an ApvStatusBar, otherwise null, plus the
                // same detail pane given to the builder; its buttons go on a separate toolbar
                // added after the application's toolbar, and its menu items go onto the shared
                // menu bar.
                if( isVisualPrintEnabled() )
                { 
                	ApvStatusBar bar = null;
                	
                	if( m_presentationApplication.getStatusBar() instanceof ApvStatusBar )
                		bar = (ApvStatusBar) m_presentationApplication.getStatusBar();
                    m_printController = new PrintController( bar, panel);

                    JToolBarAPV vpcToolBar = new JToolBarAPV();
                    m_printController.addPrintButtons( vpcToolBar );
                    builder.addToolBar( vpcToolBar );
                    m_printController.addPrintMenuItems( menubar );
                }

                FrameworkMenuBar.appendExitItemsToFileMenu(menubar, apvbar);

                // The menu bar reaches the builder only after all the file-menu edits above, and
                // build hands that same JMenuBar instance to the area manager.
                builder.setMenuBar(menubar); 

                builder.build();
                
                // Runs after build, so the options menu is inserted into the menu bar the area
                // manager already holds; the parent frame comes from the registrar's navigator
                // frame and the security name from the presentation application's parameters.
                if( isAppOptionsEnabled() )
                {
                	Component bar = null;
                	
                	if( apvbar instanceof ApvStatusBar )
                		bar = (Component)apvbar;
                	
                	JFrame parent = ApplicationRegistrar.getInstance().getFrameworkAreaDirector().getNavFrame();
                	
                	FrameworkMenuBar.insertApplicationOptionsMenu( parent, menubar, bar,
                                                                   m_presentationApplication.getApplicationParams().getSecurityName() );
                }

                m_initialized = true;
            } 
        }
    }

	public void initializeApplicationType(){}

	public void initializeApplicationIcon(){}

    public void registerApplicationSwitchedListeners(ApplicationSwitchedDirector applicationSwitchedDirector)
    {
        // Both registrations use m_applicationType, which stays null until setDisplayName has run.
        applicationSwitchedDirector.registerToBeNotifiedWhenApplicationIsGoingToGainContext(this, m_applicationType);
        applicationSwitchedDirector.registerToBeNotifiedWhenApplicationIsGoingToLoseContext(this, m_applicationType);
    }

    /**
     * Both splash getters return the single image set by setSplashScreen.
     */
    public ImageIcon getSplashscreenLarge() 
    {
        return m_splashScreen;
    }  

    public ImageIcon getSplashscreenSmall() 
    {
        return m_splashScreen;
    }  

    public ImageIcon getApplicationIcon()
    {
        return m_icon;
    }

    public void setUtilityObject(NavigatorUtilities navigatorUtilities)
    {
    }

	public FocusTrackedComponentManagerIF getFocusTrackedComponentManager()
	{
	  return m_focusTrackedComponentManager;
	}

	public ActionManagerIF getActionManager()
	{
			return m_actionManager;
	}

	public EnumeratedApplicationType getApplicationType()
	{
		  return m_applicationType;
	}

	public AreaManagerIF getAreaManager()
	{
		  return m_areaManager;
	}

	public String getDirectoryGroupName()
	{
            return m_directoryGroupName;
	}

	public void setIsVisualPrintEnabled( boolean b)
	{
            m_isVisualPrintEnabled = b;
	}

    private boolean isVisualPrintEnabled()
    {
        return m_isVisualPrintEnabled;
    }
    
    private boolean isAppOptionsEnabled()
    {
        return m_isAppOptionsEnabled;
    }
	
    public void setAppOptionsEnabledFlag(boolean value)
    {
           m_isAppOptionsEnabled = value;
    }	

    /**
     * Called through the registration above when this application's type is about to gain context
     * and forwarded to the presentation application; applicationWillLoseContext does the same for
     * losing it.
     */
    public void applicationWillGainContext(ApplicationSwitchedEvent evt)
    {
        m_presentationApplication.gainContext();
    }

    public void applicationWillLoseContext(ApplicationSwitchedEvent evt)
    {
        m_presentationApplication.loseContext();
    }	


    private boolean m_authorized = false;
    /**
     * Guards the one-time setup in initializeApplication and is written only inside its
     * synchronized block.
     */
    private boolean m_initialized = false;
    private PresentationApplication m_presentationApplication;
    private ApplicationModel m_model;
    private UserContext m_userContext;
    private String m_securityName;
    private String m_displayName;
    private String m_directoryGroupName;
    private ImageIcon m_splashScreen = null;
    private ImageIcon m_icon  = null;
    private Configuration m_config;
    private ActionManagerIF m_actionManager ;
    private AreaManagerIF m_areaManager;
    private EnumeratedApplicationType m_applicationType;
    /**
     * Each bean creates its own focus-tracked component manager at construction, which
     * getFocusTrackedComponentManager returns.
     */
    private FocusTrackedComponentManagerIF m_focusTrackedComponentManager = new FrameworkFocusTrackedComponentManager();
    private PrintController m_printController;
    private boolean m_isVisualPrintEnabled;
    private boolean m_isAppOptionsEnabled;
}
