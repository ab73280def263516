package com.nortaro.core.audit.apps.map.common;

import javax.swing.ImageIcon;

/**
 * Singleton that loads icon files from the class path.
 */
public class ImageIconLoader {

    /**
     * the only instance of this class, available via getInstance.
     */
    private static final ImageIconLoader m_instance = new ImageIconLoader();

    /**
     * only constructor is private.
     */
    private ImageIconLoader() {
    }

    /**
     * get the only instance of this class.
     *
     * @return the instance of this class
     */
    public static ImageIconLoader getInstance() {
        return m_instance;
    }

    public ImageIcon getImageIcon(String icon) {
        // The resource path is given from the class loader root, so it has no leading slash.
        return new ImageIcon(getClass().getClassLoader().getResource(
                "com/nortaro/core/audit/common/resources/" + icon));
    }
}
