/*
 * Starts the presentation framework. main creates an instance and calls initializeFramework, which
 * does one of two things: for a lone '?' argument it shows the usage text, and otherwise it loads
 * PresentationFrameworkRun by name and reflectively calls one of its configure methods, with or
 * without the command-line arguments. Any failure that reaches main is unwrapped from
 * InvocationTargetException and sorted by its cause: a printed login-cancel message, a
 * connection-error dialog, a serial-number dialog, a printed stack trace or a general exception
 * display. The process then exits with status -1. The static parent frame is shared state that
 * other startup code reads through getParentFrame.
 */
package com.nortaro.core.presentation.startup;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.security.auth.impl.LoginCancelledException;

import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

import javax.naming.ServiceUnavailableException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Entry point that loads, configures and finally launches the designated application.
*/
public final class PresentationFramework 
{
  
  /**
   * Runs once when the class loads, before main, so windows opened later use the platform's system
   * look and feel; a failure is passed to displayException and does not stop class loading.
   */
  static 
  { 
    try
    { 
      UIManager.getLookAndFeel();
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
    }
    catch( Throwable ex ) 
    { 
      CommonGuiUtils.displayException( ex );
    }
  }
  
  /**
   * Parent frame shared across the process; it stays null until setParentFrame is called.
   */
  private static JFrame m_frame; 

  public static void main( String[] args )
  {
    try
    {
      PresentationFramework pf = new PresentationFramework();
      pf.initializeFramework( args );
    }
    catch( Throwable e )
    {
      Throwable ex = e;
      // Method.invoke wraps anything thrown inside configure in an InvocationTargetException, so
      // one level is unwrapped to reach the real exception.
      if( ex instanceof InvocationTargetException )
      {
        InvocationTargetException ite = ( InvocationTargetException )ex;
        ex = ite.getTargetException();
      }

      // Checked before the UndeclaredThrowableException branch: for that exception getCause
      // returns the undeclared throwable, so a wrapped LoginCancelledException or
      // ServiceUnavailableException is handled here first.
      if( ex.getCause() instanceof LoginCancelledException )
      {
        // user cancelled login
        System.out.println( "PresentationFramework.main: user cancelled login" );
      }
      else if( ex.getCause() instanceof ServiceUnavailableException )
      {
        // unable to establish conection to remote server
        ErrorDialog dlg = new ErrorDialog(msgAppServerError, ex);
        dlg.setTitle(titleAppServerError);
        dlg.show();
      }
      else if( ex instanceof UndeclaredThrowableException )
      {
        UndeclaredThrowableException ute = ( UndeclaredThrowableException )ex;
        // Only an InvalidClassException inside the wrapper gets a dialog; any other undeclared
        // throwable goes on to the exit with nothing shown.
        if( ute.getUndeclaredThrowable() instanceof InvalidClassException )
        {
          InvalidClassException ice =
              ( InvalidClassException )ute.getUndeclaredThrowable();
          String __msg =
              "We detected an error with the serial number inside " +
              "the java class named '" + ice.classname + "'.  " +
              "Please make sure the contents of the cfr11.sar file " +
              "matches the contents of your classpath";
          ErrorDialog dlg = new ErrorDialog( __msg, ice );
          dlg.setTitle( "Serial Number Error" );
          dlg.show();
        }
      }
      else if( ex.getMessage() == null )
      {
        // The usage path lands here: initializeFramework throws new Exception() after the '?'
        // dialog, which has no message and no cause, so it is printed here and the process exits
        // with -1.
        System.out.println( "Detected exception without message" );
        ex.printStackTrace();
      }
      else
        CommonGuiUtils.displayException( ex );

      // Every failure that reaches main ends the process, including a cancelled login.
      System.exit( -1 );
    }
  }
  //*
  //* runs the framework and displays any failure without exiting
  //*
  static void test(String[] args)
  {
    // Same start as main, but a failure is only unwrapped and displayed; the process is not
    // exited.
    try
    {
      PresentationFramework pf = new PresentationFramework();
      pf.initializeFramework( args );
    }
    catch (Throwable e)
    {
      Throwable ex = e;
      if (ex instanceof InvocationTargetException)
      {
        InvocationTargetException ite = (InvocationTargetException) ex;
        ex = ite.getTargetException();
      }

      CommonGuiUtils.displayException(ex);
    }
  }

  private void initializeFramework( String[] args ) throws Throwable
  {
    // Only a single '?' argument shows usage; '?' followed by more arguments is passed on as
    // ordinary arguments.
    if( args.length == 1 && args[0].equals( "?" ) )
    {
      String msg = "Presentation Framework Usage:\n";
      msg += "\n";
      msg += "  java com.nortaro.core.presentation.startup.PresentationFramework [xml startup file] [application command line arguments]\n";
      msg += "\n";
      msg += "...where [xml startup file] is the name of the xml startup file.\n";
      msg += "...where [application command line arguments] are the command line arguments to be passed-in to application .\n";
      msg += "If [xml startup file] is omitted, 'ab-presentation.xml' is used by default.\n";
      msg += "If [application command line arguments] is specified, then [xml startup file] must be specified.\n";
      JOptionPane.showMessageDialog( null, msg, "Usage", JOptionPane.ERROR_MESSAGE );
      // The empty exception stops startup; main reports it as an exception without message and
      // then exits.
      throw new Exception();
    }
  
    /* Here we use, via reflection, an additional method
     * of loading PresentationFrameworkRun to enforce the use loading via the classloader
     * tree and not via the system class loader.
     */
    Class<?>  loaded = this.getClass().getClassLoader().loadClass( "com.nortaro.core.presentation.startup.PresentationFrameworkRun" );
    // newInstance uses the package-private no-argument constructor, which is reachable because
    // both classes share this package.
    Object spf = loaded.newInstance();
    if( args.length != 0)
    {
      Method run = loaded.getDeclaredMethod( "configure", String[].class );
      // The argument array is wrapped in Object[] so invoke passes it as the single String[]
      // parameter instead of spreading it as varargs.
      run.invoke( spf, new Object[] { args } );
    }
    else
    {
      Method run = loaded.getDeclaredMethod( "configure");
      run.invoke( spf );
    }
  }
  
  /**
   * @param parent the parent frame
   */
  public static void setParentFrame( JFrame parent )
  {
    m_frame = parent;
  }
  
  /**
   * @return the parent frame of the main window 
   */
  public static JFrame getParentFrame()
  {
    return m_frame;
  }
  
  /**
   * Message for the connection-error dialog that main shows when the failure's cause is a
   * ServiceUnavailableException.
   */
  public static final String  msgAppServerError = "Unable to establish connection to remote service(s). " +
                                                        "Application server and/or messaging service may be down.";
  
  public static final String titleAppServerError = "Application Server Connection Error";

}
