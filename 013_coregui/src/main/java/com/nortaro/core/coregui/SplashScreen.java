package com.nortaro.core.coregui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Borderless window that shows itself as soon as it is constructed. It shows a wait cursor over it
 * until the caller hides or disposes it.
 */
public class SplashScreen extends JWindow
{
    // Public constructor.
    public SplashScreen(String title, String fullPath)
    {
        init(title, fullPath);
    }

    public SplashScreen(String title, ImageIcon ss)
    {
        init(title, ss);
    }

    // Helper to perform the real work.
    private void init(String title, String fullPathToImage)
    {
        // The path is resolved as a classpath resource, not as a file-system path.
        URL url = getUrl(fullPathToImage);
        ImageIcon ss = (url != null) ? new ImageIcon(url) : null;
        init(title, ss);
    }

    private void init(String title, ImageIcon image)
    {
    	// Wrap the image up nicely in a JPanel for display.
        JPanel appPanel = new AboutAndSplashPanel(title, image);
        getContentPane().add(appPanel);

        // Place the panel at the center of the screen.
        int nWidth = getPreferredSize().width;
        int nHeight = getPreferredSize().height;
        setSize(nWidth, nHeight);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centered at its preferred size. For example, a 1280x1024 screen and a 400x300 panel give
        // a location of (440, 362).
        setLocation(screenSize.width/2 - nWidth/2, screenSize.height/2 - nHeight/2);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Initially make the panel appear.
        show();
    }

    // Private method to get the URL to the image file.
    private URL getUrl(String fullPathToImage)
    {
        ClassLoader cl = this.getClass().getClassLoader();
        URL url = cl.getResource(fullPathToImage);
        // A missing resource is only logged, and the null URL is returned to the caller.
        if(url == null)
        {
            System.out.println("SplashScreen#getURL: Getting file = <"+fullPathToImage+"> failed!");
        }
        return (url);
    }
}
