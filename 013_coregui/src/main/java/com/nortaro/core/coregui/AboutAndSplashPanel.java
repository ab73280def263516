package com.nortaro.core.coregui;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.impl.LoggedInUserServerImpl;
import com.nortaro.core.serverhost.ServerHostSP;
import com.nortaro.core.util.SoftwareRevision;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * The main panel for the AboutDlgGui and can be used as the content pane
 * for a friendly splash screen.
 * To use this class, pass the component name and, optionally, an image.
 */
class AboutAndSplashPanel extends JPanel
  {
	/** Resource Bundle instance. */
  private final ResourceBundle m_res = ResourceBundle.getBundle ("com.nortaro.core.coregui.Res");

  /**
   * Constructor.
   * This version will obtain the image icon from inside the application
   * from the specified names.
   * @param componentName name of the application
   * @param fullPathToImage full path name (e.g., /path/file) of image to obtain from inside the jar file.
   */
  AboutAndSplashPanel (String componentName, String fullPathToImage)
    {
    // The path overload reads the image from the classpath and ends up in the same layout code as
    // the icon overload.
    init (componentName, fullPathToImage);
    }

  /**
   * Constructor.
   * @param componentName name of the application
   * @param image to display
   */
  AboutAndSplashPanel (String componentName, ImageIcon image)
    {
    init (componentName, image);
    }

  private void init (String componentName, String fullPathToImage)
    {
    ImageIcon image = null;
    // A null or empty path means no image, which gives the labels-only layout.
    if (/*null_ok*/ fullPathToImage != null && fullPathToImage.length() > 0)
      {
      // getUrl logs a resource that cannot be found and returns null instead of throwing.
      URL url = getUrl (fullPathToImage);
      if (url != null)
        image = new ImageIcon (url);
      }
    init (componentName, image);
    }

  /**
   * Completes the initialization, creating the bottom panel containing
   * the labels of application name and software version information.
   * @param componentName name of the application
   * @param image image to display, can be null
   */
  private void init (String componentName, ImageIcon image)
    {
    Border border = BorderFactory.createCompoundBorder (BorderFactory.createEtchedBorder (Color.white, new Color(134, 134, 134)),
                      BorderFactory.createEmptyBorder(12, 12, 12, 12));

    // Without an image the labels get 6 pixels on every side. With one they sit tight under it,
    // with 6 pixels only on the right.
    Insets insets = new Insets (6, 6, 6, 6);
    if (/*null_ok*/ image != null)
      insets = new Insets (1, 1, 1, 6);
    JPanel panelLabels = getPanelLabels (componentName, insets);

    setLayout (new BorderLayout());
    // With no image, the labels panel carries the border itself. Otherwise one shared border wraps
    // both the image and the labels.
    if (/*null_ok*/ image == null)
      {
      add (panelLabels, BorderLayout.CENTER);
      panelLabels.setBorder (border);
      }
    else
      {
      JLabel labelForImage = new JLabel();
      labelForImage.setIcon (image);
  
      // Set up an immediate sub-panel for having a border around both the image and labels.
      // Stack the image in the CENTER and the labels in the SOUTH.
      JPanel panelInside = new JPanel ();
      panelInside.setLayout (new BorderLayout());
      panelInside.add (labelForImage, BorderLayout.CENTER);
      panelInside.add (panelLabels, BorderLayout.SOUTH);
      panelInside.setBorder (border);
      add (panelInside, BorderLayout.CENTER);
      }
    }

  /**
   * Create and return a panel containing the application name and version labels.
   * @return the labels panel
   */
  private JPanel getPanelLabels (String componentName, Insets insets)
    {
    JPanel panelLabels = new JPanel();
    panelLabels.setLayout (new GridBagLayout());

    JLabel labelName, dataName, labelVersion, dataVersion;
    JLabel labelBuild, dataBuild;
    JLabel labelServer, dataServer;
    JLabel labelUser, dataUser;
    JLabel labelJT, dataJT;

    // Each row that is shown claims the next free grid row. Skipped rows leave no gap, so with no
    // component name the version is on row 0.
    int row = 0;
    if (/*null_ok*/ componentName != null && componentName.length() > 0)
      {
      labelName = new JLabel ("Application:");
      dataName = new JLabel (componentName);
      panelLabels.add (labelName, new GridBagConstraints (0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
      panelLabels.add (dataName, new GridBagConstraints (1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      row++;
      }

    labelVersion = new JLabel (m_res.getString("Version"));
    dataVersion = new JLabel (SoftwareRevision.getIaVersion());
    panelLabels.add (labelVersion, new GridBagConstraints (0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
    panelLabels.add (dataVersion, new GridBagConstraints (1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    row++;

    labelBuild = new JLabel ("Patch Level:");
    dataBuild = new JLabel (SoftwareRevision.getIaPatchLevel());
    panelLabels.add (labelBuild, new GridBagConstraints (0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
    panelLabels.add (dataBuild, new GridBagConstraints (1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    row++;
    
    try
      {
      // Any failure while getting the host name, including the proxy lookup or the cast, is
      // printed. The server row is then left out and row is not advanced.
      ServerHostSP serverHostSP = (ServerHostSP)ProxyFactory.instance().getSyncSPProxy ("ServerHostSP");
      String appServerHost = serverHostSP.getAppServerHostName();
      labelServer = new JLabel("Application Server:");
      dataServer = new JLabel(appServerHost);
      panelLabels.add(labelServer, new GridBagConstraints (0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
      panelLabels.add(dataServer, new GridBagConstraints (1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      row++;
      }
    catch (Throwable ex)
      {
      ex.printStackTrace();
      }

    try	// Tolerate missing security classes at runtime.
	  	{
	  	LoggedInUserServer lius = new LoggedInUserServerImpl();
    	User user = lius.getLoggedInUser();
    	// With no logged-in user, neither the user row nor the active job type row is added.
    	if (user != null)
      	{
      	labelUser = new JLabel(m_res.getString("User"));
      	dataUser = new JLabel(user.getName() + " (" + user.getFullName() + ")");
      	panelLabels.add(labelUser, new GridBagConstraints (0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
      	panelLabels.add(dataUser, new GridBagConstraints (1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      	row++;

        labelJT = new JLabel("Active Jobtype:");
        // The job type is the last row, so row is not advanced after it.
        dataJT = new JLabel (user.getActiveJobType().getName());
      	panelLabels.add(labelJT, new GridBagConstraints (0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
        panelLabels.add(dataJT, new GridBagConstraints (1, row, 1, 2, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      	}
		}
	catch (NoClassDefFoundError ex)
		{
		System.out.println("AboutAndSplashPanel.getPanelLabels: " + ex);
		}

    return panelLabels;
    }

  /**
   * The path is resolved by this class's class loader, so it is read relative to the classpath
   * root.
   */
  private URL getUrl (String fullPathToImage)
    {
    ClassLoader cl = this.getClass().getClassLoader();
    URL url = cl.getResource (fullPathToImage);
    if (url == null)
      System.out.println ("AboutAndSplashPanel#getURL: Getting file = <" + fullPathToImage + "> failed!");
    return url;
    }
  }
