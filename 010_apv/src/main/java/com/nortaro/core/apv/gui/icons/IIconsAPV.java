package com.nortaro.core.apv.gui.icons;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Interface of APV Icons.
 */
public interface IIconsAPV
{
    /** return the String keys for all icons. */
    public String [] getKeys();
    /** return icon url for the key */
    public URL getUrl(String key);
    /** return icon for the key */
    public ImageIcon getIcon(String key);
    /** return file name for the key. */
    public String getFile(String key);
}
