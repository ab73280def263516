/*
 * Runs the startup and login sequence inside the class loader that loaded it. A configure method
 * builds the Configuration from the command-line arguments or from defaults and then calls runit.
 * runit registers this instance with the LogoutLoginListener singleton, reads and checks the
 * configuration, builds the model, notification wiring and template, and fires the listener.
 * fireLoginEvent tears the template down, logs out, shows a splash, authenticates the user, and
 * adds every configured application before showing the template. The user context from
 * authentication is handed to each application, so authentication must come before application
 * loading.
 */
package com.nortaro.core.presentation.startup;

import com.nortaro.core.appoptions.AppOptionsInit;
import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.model.PaintStrategy;
import com.nortaro.core.presentation.nav.api.ApplicationClassLoaderFactory;
import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;
import com.nortaro.core.presentation.nav.framework.application.NavFrame;
import com.nortaro.core.presentation.session.Authentication;
import com.nortaro.core.presentation.session.AuthenticationFactory;
import com.nortaro.core.presentation.session.LoginHandlerPF;
import com.nortaro.core.presentation.session.UserContext;
import com.nortaro.core.presentation.simpleimdb.DefaultApplicationModel;
import com.nortaro.core.presentation.simpleimdb.DefaultNotification;
import com.nortaro.core.presentation.simpleimdb.Notification;
import com.nortaro.core.presentation.simpleimdb.ObservableController;
import com.nortaro.core.presentation.simpleimdb.ObserverStore;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.control.Template;
import com.nortaro.core.presentation.template.control.TemplateFactory;
import com.nortaro.core.presentation.template.multiappl.navigator.NavigatorApplicationLoaderFactory;
import com.nortaro.core.presentation.util.ImplementationInstantiator;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.ExtraAuthenticationInfo;

import javax.security.auth.login.LoginException;
import javax.swing.ImageIcon;

final class PresentationFrameworkRun
{
  private ApplicationModel     m_model;
  private Notification         m_notification;
  private Configuration        m_config;
  private Template             m_template;
  /**
   * Set by authorizeUser and copied into each ApplicationParams; it keeps the previous login's
   * context until a new challenge succeeds.
   */
  private UserContext          m_userContext;
  
  PresentationFrameworkRun()
  {
  }
  /*
   *  configuration built from the command line arguments
   */
  void configure( String[] cmdLineArgs ) throws Exception
  {
    m_config = new Configuration( cmdLineArgs );
    runit();
  }
  /*
   *  no command line arguments
   */
  void configure() throws Exception
  {
    m_config = new Configuration();
    runit();
  }

  void runit() throws Exception
  {
    // Registered before anything can fail, so the listener already refers to this instance when
    // fire is called below.
    LogoutLoginListener.getInstance().set( this );
    try
    {
      // make this class's loader the context class loader of the current thread
      Thread.currentThread().setContextClassLoader( getClass().getClassLoader() );
      // Read after the context class loader is set, so lookups through the thread's context loader
      // resolve through this class's loader. Errors are collected in the handler rather than
      // thrown, and any one of them aborts startup with the handler's text as the message.
      ConfigurationErrorHandler errorHandler = m_config.read();
      if( errorHandler.hasErrors() )
        throw new Exception( errorHandler.toString() );

      initializeFramework();
      LogoutLoginListener.getInstance().fire( true );  // this triggers the login sequence
    }
    finally
    {
      // Runs on success and failure alike, so a failed start does not leave the splash window on
      // screen; removeSplash waits 500 ms first.
      SplashScreen.removeSplash();
    }
  }

  private void initializeFramework() throws Exception
  {
    AppProperties m_properties = new AppProperties( "NavigatorApp.properties", "Properties for Navigator" );
    String property = m_properties.getProperty( "UseAppOptions" );
    boolean useAppOptions;
    // Boolean(String) is true only for "true" in any letter case; a missing property (null) or any
    // other text leaves app options off.
    useAppOptions =  new Boolean( property ).booleanValue();
    if (useAppOptions)
      AppOptionsInit.init();
    DefaultApplicationModel applicationModel = new DefaultApplicationModel();
    ObservableController observableController = new ObservableController();
    ObserverStore observerStore = new ObserverStore();
    // The model and the notification refer to each other: the notification is built with the
    // model, then set back on the model.
    m_notification = new DefaultNotification( applicationModel, observableController, observerStore );
    applicationModel.setNotificationController( m_notification );
    m_model = applicationModel;
    PaintStrategy.setDefault(PaintStrategy.DEFAULT_AWT_REPAINT);
    ApplicationClassLoaderFactory.setFactory( new NavigatorApplicationLoaderFactory() );
    // Created last, after the process-wide paint strategy and class loader factory defaults are in
    // place.
    m_template = TemplateFactory.getFactory().createTemplate( m_config );
  }

  private void initializeApplications() throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    new ImplementationInstantiator();
    // The bar maximum is one more than the number of applications. Each loadingApp call posts the
    // current count and then increments it, and finishLoading posts one more value. With 3
    // applications and a count starting at 0, the maximum is 4 and the values are 0, 1, 2, then
    // 'Complete!' at 3. In the multi-application path the following 'Loading AB Navigator...'
    // posts 4 and fills the bar.
    SplashScreen.setApplicationCount( m_config.getApplicationCount() + 1 );
    for( int i=0 ; i < m_config.getApplicationCount() ; ++i )
    {
      // A fresh ApplicationParams per application, filled from its ApplicationDefinition plus the
      // shared user context and model.
      ApplicationParams applParams = new ApplicationParams();
      applParams.setUserContext( m_userContext );
      applParams.setApplicationModel( m_model );
      ApplicationDefinition applicationDefinition = m_config.getApplicationDefinition(i);
      SplashScreen.loadingApp( applicationDefinition.getApplicationDisplayName() );
      applParams.setApplicationClassName( applicationDefinition.getApplicationClass() );
      applParams.setApplicationDisplayName( applicationDefinition.getApplicationDisplayName() );
      applParams.setSecurityName( applicationDefinition.getSecurityName() );
      applParams.setDirectoryGroupName( applicationDefinition.getDirectoryGroupName() );
      applParams.setSplashScreen( applicationDefinition.getSplashScreen() );
      applParams.setIcon( applicationDefinition.getIcon() );
      applParams.setDefaultPrintingEnabled( applicationDefinition.isVisualPrintEnabled() );
      applParams.setAppOptionsEnabledFlag( applicationDefinition.isAppOptionsEnabled() );
      applParams.setClassLoader( applicationDefinition.getClassLoader() );
      applParams.setCmdlineArguments( applicationDefinition.getCmdLineArguments() );
      // With the multi-application template, a failure in one application is displayed and the
      // loop moves on to the next one; with the single template the failure propagates out of
      // fireLoginEvent.
      if( m_config.isMultiApplicationTemplate() )
      {
        try
        {
          m_template.addApplication( applParams, m_config );
        }
        catch( Throwable ex )
        {
          CommonGuiUtils.displayException( ex );
        }
      }
      else
        m_template.addApplication( applParams, m_config );
    }

    SplashScreen.finishLoading();
  }

  private void authorizeUser(ExtraAuthenticationInfo eai) throws AuthenticationException, StaleDataException
  {
    SplashScreen.setText("Authenticating user...");

    Authentication authentication = AuthenticationFactory.getAuthentication();
    // challenge must return normally for the user context to be replaced; an
    // AuthenticationException or StaleDataException propagates and leaves m_userContext unchanged.
    authentication.challenge( eai );
    // Clears the status with a single space, the same text the label starts with.
    SplashScreen.setText( " " );
    m_userContext = authentication.getUserContext();
  }

  void fireLoginEvent( boolean askFirst ) throws AuthenticationException,
       ClassNotFoundException, InstantiationException, IllegalAccessException, com.nortaro.core.security.StaleDataException
  {
    // When askFirst is true the template may refuse; returning here leaves the current session and
    // its applications untouched.
    if (askFirst && !m_template.isItOkToExitApp())
      return;

    // The current session is dismantled in this order before logout: hide the window, shut the
    // template down, stop its timer.
    m_template.hide();
    m_template.shutdown();
    m_template.stoptimer();
    try
    {
      // Logout failures are printed and ignored so the user can still log in again below.
      LoginHandlerPF.logout();
    }
    catch( LoginException ex )
    {
      System.out.println( "PresentationFrameworkRun.fireLoginEvent: " + ex );
    }
    catch( SecurityException ex )
    {
      System.out.println( "PresentationFrameworkRun.fireLoginEvent: " + ex );
    }


    // Applications from the previous login are removed before initializeApplications adds the new
    // set.
    m_template.removeAllApplications();


      if (m_config.isMultiApplicationTemplate())
      {
       // Multi-application path: the default splash with the navigator image, status label and
       // progress bar, and a fixed 'AB Navigator' identity for authentication.
       SplashScreen.showSplash();
       ImageIcon image = com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities.createImageIcon("NavigatorIcon.gif");
       ExtraAuthenticationInfo eai = new ExtraAuthenticationInfo(PresentationFramework.getParentFrame(), "AB Navigator", "AB Navigator", image, NavFrame.getSplashScreen());
       authorizeUser(eai);
       initializeApplications();
       SplashScreen.loadingApp("AB Navigator");
       SplashScreen.removeSplash();
      }
      else
      {
        // Checked before definition 0 is read, so an empty application list stops here with this
        // explanatory error.
        if(m_config.getApplicationCount() == 0)
        throw new RuntimeException("There is no application to display in Single application template.\nPlease check your Startup and Application List configuration files.\n" +
                                   "Note that if authentication is turned ON, your application must be in the list of applications known by Security.");
          ApplicationDefinition ad = m_config.getApplicationDefinition(0);
          // Single-application path: the splash shows only this application's own image, and
          // authentication uses its security name, display name, icon and splash.
          SplashScreen.showSplash( ad.getSplashScreen() );
          ExtraAuthenticationInfo eai = new ExtraAuthenticationInfo( PresentationFramework.getParentFrame(),
          ad.getSecurityName(), ad.getApplicationDisplayName(), ad.getIcon(), ad.getSplashScreen() );
          authorizeUser(eai);
          initializeApplications();
          SplashScreen.removeSplash();
      }

      // Reached only when authentication and loading both succeed; the template is shown and its
      // timer restarted.
      m_template.show();
      m_template.starttimer();
  }
}
