/*
 * Shows one shared splash window with a wait cursor while startup and login run. showSplash
 * creates the window on first use and shows the existing one on later calls. Built from a given
 * image, the window shows that image alone; the default window shows the navigator image with a
 * status label and progress bar beneath it. The label, bar and counter are static, and the update
 * methods post UpdateElements tasks to the Swing event thread, each carrying a snapshot of the
 * counter. removeSplash waits half a second and then disposes the window.
 */
package com.nortaro.core.presentation.startup;

import com.nortaro.core.presentation.nav.framework.application.NavFrame;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Displays the AB Navigator splash screen.
*/
class SplashScreen extends JWindow
{
  private static SplashScreen m_instance  = null;
  private static JLabel m_appLoading      = new JLabel( " " );
  private static JProgressBar m_progress  = new JProgressBar();
  /**
   * Next progress value to post; each constructor resets it to 0, and loadingApp and finishLoading
   * advance it.
   */
  private static int           m_count;

  private SplashScreen( ImageIcon image )
  {
    JLabel splashImage = new JLabel();
    splashImage.setIcon( image );
    JPanel appPanel = new JPanel();
    appPanel.setLayout( new BoxLayout( appPanel, BoxLayout.Y_AXIS ) );
    appPanel.add( splashImage );
    getContentPane().add( appPanel );
    // With a null image the window gets no size or position. The shared label and progress bar are
    // not added in this constructor, so status updates do not appear in this window.
    if( image != null )
    {
      int nWidth = image.getIconWidth();
      int nHeight = image.getIconHeight();
      setSize( nWidth,nHeight );
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the window: on a 1920x1080 screen a 400x300 image is placed at (760, 390).
      setLocation( screenSize.width/2 - nWidth/2, screenSize.height/2 - nHeight/2);
    }

    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    m_count = 0;
  }

  private SplashScreen()
  {
    ImageIcon image = NavFrame.getSplashScreen();
    JLabel splashImage = new JLabel();
    splashImage.setIcon( image );
    JPanel appPanel = new JPanel();
    appPanel.setLayout( new BoxLayout( appPanel, BoxLayout.Y_AXIS ) );
    appPanel.add( splashImage );
    appPanel.add( m_appLoading );
    appPanel.add( m_progress );
    getContentPane().add( appPanel );
    int nWidth = image.getIconWidth();
    // 34 extra pixels of height make room for the status label and progress bar under the image.
    int nHeight = image.getIconHeight() + 34;
    setSize( nWidth,nHeight );
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(screenSize.width/2 - nWidth/2, screenSize.height/2 - nHeight/2);
    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    m_count = 0;
  }

  /**
   * Removes the splash screen for the application
  */
  public static void removeSplash()
  {
    // Give the user time to view the splash screen before it is removed.
    try
    {
      Thread.sleep( 500 );
    }
    catch( InterruptedException ex )
    {
    }

    if( m_instance  != null )
      m_instance.dispose();
  }

  public static void finishLoading()
  {
     // Posts the current count, then increments it.
     UpdateElements elms = new UpdateElements(m_progress, m_count++, m_appLoading, "Complete!");
     SwingUtilities.invokeLater(elms);
  }

  /**
   * Updates the 'loading application...' message in the splash screen.
   * @param text the message string
   */
  public static void setText(String text)
  {
     // Leaves the counter as it is, so only the text changes.
     UpdateElements elms = new UpdateElements(m_progress, m_count, m_appLoading, text);
     SwingUtilities.invokeLater(elms);
  }

  static void setApplicationCount(int appCount)
  {
    m_progress.setMaximum(appCount);
  }

  /**
   * @param appName the application name
   */
  static void loadingApp( String appName )
  {
    UpdateElements elms = new UpdateElements(m_progress, m_count++, m_appLoading, "Loading " +
                                             appName + "...");
    SwingUtilities.invokeLater(elms);
  }

  static void showSplash()
  {
    if( m_instance == null )
      m_instance = new SplashScreen();
    m_instance.show();
  }

  static void showSplash( ImageIcon icon )
  {
    if( m_instance == null )
      m_instance = new SplashScreen( icon );
    // A later call reuses the existing window, even when a different icon is passed.
    m_instance.show();
  }

  private URL getUrl(String strFile)
  {
    ClassLoader cl = getClass().getClassLoader();
    URL url = cl.getResource( strFile );
    // Returns null when the resource is not found, after printing the name that failed.
    if (url == null)
      System.out.println("getURL: Getting file = <" + strFile + "> failed!");

    return url;
  }
}
