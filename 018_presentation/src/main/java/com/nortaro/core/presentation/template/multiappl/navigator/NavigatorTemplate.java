package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.nav.api.ApplicationClassLoaderFactory;
import com.nortaro.core.presentation.nav.api.NavigatorApplication;
import com.nortaro.core.presentation.nav.api.NavigatorApplicationIF;
import com.nortaro.core.presentation.nav.framework.application.FrameworkTree;
import com.nortaro.core.presentation.session.LoginHandlerPF;
import com.nortaro.core.presentation.session.ProductCheck;
import com.nortaro.core.presentation.startup.ApplicationTimeoutController;
import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.presentation.startup.PresentationFramework;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.control.TemplateImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.ExtraAuthenticationInfo;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * The TemplateImpl for the Navigator template.
 */
public class NavigatorTemplate implements TemplateImpl
{

    /**
     * Handle to the Navigator's frame and related services.
     */
    JFrame m_frame;

    /**
     * Handle to the Navigator's frame and related services.
     */
    NavigatorApplication m_app;

    /**
     * Add the identified application to the multiapplication container.
     * @param applicationParams The Application parameters.
     * @param config the configuration
     */
    public void addApplication( ApplicationParams applicationParams, Configuration config )  
    {
        // Acquire the application class loader for this application
        ApplicationClassLoaderFactory.getFactory().getLoader().add( applicationParams, config, this );        
    }

    /**
     * Bring the multi-application container up into view.
     */
    public void show()
    {
        // The frame is built only on the first show; later calls just make it visible again.
        if ( m_frame==null )
        {
            // main is given a two-element array whose entries are both null.
            NavigatorApplication.main( new String[2] );
            // The app and frame are read only after main returns, so main must have created the
            // enriched framework and its frame by then.
            m_app = ( NavigatorApplication )NavigatorApplication.m_enrichedFramework.getApp();
            m_frame = m_app.m_frameworkAreaDirector.getNavFrame();
        }
        FrameworkTree.getInstance().getApplications();
        m_frame.setVisible( true );
    }

    /**
     * Make the multi-application container no longer visible.
     */
    public void hide()
    {
        // Before the first show there is no frame, so hide does nothing.
        if ( m_frame!= null )
        {
            m_frame.setVisible( false );
        }
    }

    /**
     * Remove an application from view and discard the reference to it.
     * @param app Application being removed.
     */
    public void removeApplication( NavigatorApplicationIF app )
    {
        // Every application is shut down, but only NavigatorApplicationBean instances are dropped
        // from the list, which is the only type instantiateApplication adds.
        app.shutdownApplication();
        if ( app instanceof NavigatorApplicationBean )
        {
            NavigatorApplicationBean bean = ( NavigatorApplicationBean )app;
            m_list.remove( bean );
        }
    }

    /**
     * Shut down the multi-application container.
     */
    public void shutdown()
    {
        // m_app stays null until show has run once, so logout is skipped for a container that was
        // never shown.
        if ( m_app != null )
        {
            m_app.logoutAllApplications();
        }

        // Remove all applications
        int count = m_list.size();
        // Always takes index 0, since each removal shifts the rest down; count is fixed before the
        // loop, so three beans mean three removals of the first entry. The beans are only dropped
        // here, not shut down.
        for ( int ii=0; ii<count; ii++ )
        {
            NavigatorApplicationBean bean = ( NavigatorApplicationBean )m_list.get( 0 );
            m_list.remove( bean );
        }
    }

    /**
     * Stop the application timer
     */
    public void stoptimer()
    {
        ApplicationTimeoutController.getInstance().stop();
    }

    /**
     * start the application timer
     */
    public void starttimer()
    {
        ApplicationTimeoutController.getInstance().start( m_frame, m_app );
    }

    /**
     * Check the application to see if shutdown is allowed.
     * @return true if can proceed with shutdown
     */
    public boolean isItOkToExitApp ()
    {
        // Request each application to determine if it is okay to shutdown.
        boolean ret = true;
        // Stops at the first application that refuses; an empty list gives true.
        for ( int ii=0; ii<m_list.size(); ii++ )
        {
            NavigatorApplicationBean bean = ( NavigatorApplicationBean )m_list.get( ii );
            if ( !bean.isItOkToExitApp() )
            {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Remove all the applications from the multi-appplication container.
     */
    public void removeAllApplications()
    {
        ApplicationClassLoaderFactory.getFactory().getLoader().removeAll();
    }

    /**
     * Create the application handle.
     * @param applicationParams The Application parameters.
     * @param config the configuration
     * @exception ClassNotFoundException The applicaitoncage is not resolvable
     * @exception IllegalAccessException The applicationCage is not resolvable 
     * @exception InstantiationException The applicationCage is not resolvable 
     * @exception AuthenticationException was unable to successfully gain authentication 
     * @exception SecurityException was unable to determine if application is know by security 
     * @exception StaleDataException was unable to successfully gain application authorization 
     */
    public NavigatorApplicationBean instantiateApplication( ApplicationParams applicationParams, Configuration config ) throws ClassNotFoundException, IllegalAccessException, InstantiationException, AuthenticationException, SecurityException, StaleDataException    
    {
        // Make sure the application is known by security.
        String securityAppName = applicationParams.getSecurityName();
        ApplicationSP applicationSP = ( ApplicationSP)ProxyFactory.instance().getSyncSPProxy( "ApplicationSP" );
        ApplicationPriv application = applicationSP.queryApp( securityAppName );
        // A null lookup means security does not know the application; this throws before any
        // authentication or class loading.
        if ( application == null )
        {
            throw new SecurityException( "The application '" + securityAppName + "' is not known by the Security component." );
        }

        // If the application requires it, authenticate the user at this time.
        if ( application.getChallengeFlag() )
        {
            // Challenge the user
            ExtraAuthenticationInfo eai = new ExtraAuthenticationInfo( PresentationFramework.getParentFrame(), securityAppName, applicationParams.getApplicationDisplayName(), applicationParams.getIcon(), applicationParams.getSplashScreen() );
            // The challenge and the EULA check both run before the application class is loaded or
            // instantiated.
            LoginHandlerPF.authenticate( eai );

            // Check the EULA
            ProductCheck.checkEula( application.getName() );
        }
                
      
        // Load the application.
        ClassLoader loader = applicationParams.getClassLoader();
        // The class is resolved through the loader carried by the parameters, not through this
        // class's loader.
        Class appl = loader.loadClass( applicationParams.getApplicationClassName() );

        // Assign the params to the app as a PF extension.
        Object appInstance = appl.newInstance();
        // The loaded class must implement PresentationApplication; otherwise the cast fails after
        // the instance is already created.
        PresentationApplication presentationAppl = ( PresentationApplication )appInstance;
        presentationAppl.setParams( this, applicationParams );

        NavigatorApplicationBean bean = instantiate( presentationAppl, applicationParams, config );
        // Only a fully built bean reaches the list; any exception above leaves the list unchanged.
        m_list.add( bean );
        return bean;
    }  

    /**
     * Copies the display, security, directory group, splash, icon, print and options settings from
     * the parameters onto a new bean.
     */
    private NavigatorApplicationBean instantiate( PresentationApplication presentationAppl, ApplicationParams applicationParams, Configuration config )
    {
        NavigatorApplicationBean bean = new NavigatorApplicationBean( presentationAppl, applicationParams.getApplicationModel(), applicationParams.getUserContext(), config );
        bean.setDisplayName( applicationParams.getApplicationDisplayName() );
        bean.setSecurityName( applicationParams.getSecurityName() );
        bean.setDirectoryGroupName( applicationParams.getDirectoryGroupName() );
        bean.setSplashScreen( applicationParams.getSplashScreen() );
        bean.setIcon( applicationParams.getIcon() );
        bean.setIsVisualPrintEnabled( applicationParams.isDefaultPrintingEnabled() );
        bean.setAppOptionsEnabledFlag( applicationParams.isAppOptionsEnabled() );
        return bean;
    }

 
    ArrayList m_list = new ArrayList();

}
