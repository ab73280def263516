package com.nortaro.core.coregui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Common about dialog.  The component name is passed in and shown in the title.
 * See the constructors for ways to create.
 *
 * Also, easy to use:
 * <br>public static void showAbout (Component parent, String appName, ImageIcon splash)
 * <br>public static void showAbout (Component parent, String appName, String splash)
 */
public class AboutDlgGui extends JDialog
  {
  /** Resource Bundle instance. */
  private ResourceBundle m_res = ResourceBundle.getBundle ("com.nortaro.core.coregui.Res");

  /** Optional frame (parent) instance, which can be null. @see #setFrame */
  private Frame m_frame = null;

  /** Component name, shown in the title. @see #setComponentName */
  private String m_componentName = null;

  /** Optional splash image. @see #setImage */
  private ImageIcon m_image = null;

  /** Bottom close button panel. */
  private JPanel m_panelClose = null;

  /** Outside panel, which houses the border of the dialog. */
  private JPanel m_panelOutside = null;

  /** For bean instantiation only.  Fields must be set using the setters. */
  public AboutDlgGui ()
    {
    }

  /**
   * Constructor.
   * @param frame can be null
   * @param componentName name of the application
   */
  public AboutDlgGui (Frame frame, String componentName)
    {
    this (frame, componentName, "");
    }

  /**
   * Constructor.
   * @param frame can be null
   * @param componentName name of the application
   * @param fullPathToImage full path name (e.g., /path/file) of image to obtain from inside the jar file.
   */
  public AboutDlgGui (Frame frame, String componentName, String fullPathToImage)
    {
    // getIcon must be static because it runs inside the this(...) call, before the instance exists.
    this (frame, componentName, getIcon (fullPathToImage));
    }

  /**
   * Constructor.
   * @param frame can be null
   * @param componentName name of the application
   * @param image to display
   */
  public AboutDlgGui (Frame frame, String componentName, ImageIcon image)
    {
    // frame becomes the dialog owner and may be null for an unowned dialog.
    super (frame);
    setFrame (frame);
    setComponentName (componentName);
    setImage (image);
    // init reads the name and image, so it has to run after all three setters.
    init();
    }
  
  /**
   * Sets the optional frame instance. @see #getFrame #setComponentName #setImage
   * @param frame frame
   * @return the previous frame
   */
  public Frame setFrame (Frame frame)
    {
    // Each setter stores the new value and returns the one it replaced.
    Frame ret = getFrame ();
    m_frame = frame;
    return ret;
    }

  /**
   * @return frame set by the {@link #setFrame} method.
   * @see #setFrame #setComponentName #setImage
   */
  public Frame getFrame ()
    {
    return m_frame;
    }
  
  /**
   * Sets the component name to appear in the title.
   * @param name name
   * @return the previous name
   */
  public String setComponentName (String name)
    {
    String ret = getComponentName();
    m_componentName = name;
    return ret;
    }

  /**
   * @return component name set by the {@link #setComponentName} method.
   * @see #setFrame #setComponentName #setImage
   */
  public String getComponentName()
    {
    return m_componentName;
    }
  
  /**
   * Sets the image icon to appear in the splash panel.
   * @param image image
   * @return the previous image
   */
  public ImageIcon setImage (ImageIcon image)
    {
    ImageIcon ret = getImage();
    m_image = image;
    return ret;
    }

  /**
   * Sets the image icon to appear in the splash panel.
   * @param fullPathToImage resource path of the image
   * @return the previous image
   */
  public ImageIcon setImage (String fullPathToImage)
    {
    // The previous image is read before the String overload replaces it through
    // setImage(ImageIcon).
    ImageIcon ret = getImage();
    setImage (getIcon (fullPathToImage));
    return ret;
    }

  /**
   * @return splash image icon set by the {@link #setImage} method.
   * @see #setFrame #setComponentName #setImage
   */
  public ImageIcon getImage()
    {
    return m_image;
    }

  /**
   * Simple delegate to show this dialog from the parent.
   * @param parent can be null
   * @param appName name of the application
   * @param splash image to display
   */
  public static void showAbout (Component parent, String appName, ImageIcon splash)
    {
    Frame dlgParent = null;
    // Only a Frame root becomes the owner. A Dialog root or a null parent gives an unowned dialog.
    if (CommonGuiUtils.getParentContainer (parent) instanceof Frame)
      {
      dlgParent = (Frame)CommonGuiUtils.getParentContainer (parent);
      }
    AboutDlgGui about = new AboutDlgGui (dlgParent, appName, splash);
    // The dialog is modal, so this call does not return until the dialog is closed.
    about.show();
    }

  /**
   * Delegate.
   * @param parent can be null
   * @param appName name of the application
   * @param splash resource path of the image to display
   */
  public static void showAbout (Component parent, String appName, String splash)
    {
    Frame dlgParent = null;
    if (CommonGuiUtils.getParentContainer (parent) instanceof Frame)
      {
      dlgParent = (Frame)CommonGuiUtils.getParentContainer (parent);
      }
    AboutDlgGui about = new AboutDlgGui (dlgParent, appName, splash);
    about.show();
    }

  /**
   * Initialize the dialog using the component name as title
   * and the set image as splash.
   */
  private void init()
    {
    setTitle (m_res.getString("About") + " " + getComponentName());
    setModal (true);
    setResizable (false);

    // The close panel, its button listener and the key listener are created once. A second init
    // reuses them instead of stacking listeners.
    if (/*null_ok*/ m_panelClose == null)
      {
      JButton btnClose = new JButton();
      btnClose.setText (m_res.getString("Close"));
      m_panelClose = new JPanel();
      m_panelClose.add (btnClose, null);
      btnClose.addActionListener (new ActionListener()
        {
        public void actionPerformed (ActionEvent e)
          {
          btnClose_actionPerformed();
          }
        });

      // Add a key listener to close the dialog.
      addKeyListener (new KeyListenerForDlgs (m_panelClose, null, btnClose));
      }

    // The outer panel is added to the content pane only once.
    if (/*null_ok*/ m_panelOutside == null)
      {
      m_panelOutside = new JPanel();
      m_panelOutside.setLayout (new BorderLayout());
      getContentPane().add (m_panelOutside);
      }

    AboutAndSplashPanel mainPanel = new AboutAndSplashPanel (getComponentName(), getImage());
    // Clearing first means a new main panel replaces the old one rather than being added beside
    // it.
    m_panelOutside.removeAll();
    m_panelOutside.add (mainPanel, BorderLayout.CENTER);
    m_panelOutside.add (m_panelClose, BorderLayout.SOUTH);

    // pack sets the size first, so setLocationRelativeTo can centre the dialog on m_frame, or on
    // the screen when it is null.
    pack();
    setLocationRelativeTo (m_frame);
    }

  /** Null, for the dialog without an image, when the resource cannot be found. */
  private static ImageIcon getIcon (String fullPathToImage)
    {
    URL url = getUrl (fullPathToImage);
    return url == null ? null : new ImageIcon (url);
    }

  private static URL getUrl (String fullPathToImage)
    {
    ClassLoader cl = AboutDlgGui.class.getClassLoader();
    URL url = cl.getResource (fullPathToImage);
    if (url == null)
      System.out.println ("AboutAndSplashPanel#getURL: Getting file = <" + fullPathToImage + "> failed!");
    return url;
    }

  // ==========================================
  // Control callback handlers in alphabetical order.

  /**
   * Close the dialog.
   */
  private void btnClose_actionPerformed ()
    {
    // Disposing ends the modal wait in showAbout.
    dispose();
    }
  }
