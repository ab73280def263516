package com.nortaro.core.esig.gui.common;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * A singleton class responsible for retrieving ImageIcons
 *
 */
public class ImageIconLoader
{
    /*
     * Singleton pattern
     */

    // Static ImageIconLoader
    private static final ImageIconLoader m_instance = new ImageIconLoader();

    /**
     * Constructs ImageIconLoader
     */
    private ImageIconLoader() 
    {

    }

    /**
     * Returns a static instance of ImageIconLoader
     *
     * @return ImageIconLoader
     */
    public static ImageIconLoader getInstance()
    {
        return m_instance;
    }

    /**
     * Get an ImageIcon
     *
     * @param icon
     * @return An instance of Image icon
     */
    public ImageIcon getImageIcon(String icon)
    {
        // Resolved by the class loader from the classpath root, so the path has no leading slash.
        return (new ImageIcon(getClass().getClassLoader().getResource("com/nortaro/core/esig/gui/resources/" + icon)));
    }

    /**
     * Gets an image from ImageLoader.
     *
     * @param icon
     * @return An instance of Image icon
     */
    public Image getImage(String icon)
    {
           // Class.getResource resolves a name with a leading slash from the classpath root, so the path
           // is given in full from com/nortaro/core/esig/gui/resources.
           return Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/nortaro/core/esig/gui/resources/" + icon));
    }

}
