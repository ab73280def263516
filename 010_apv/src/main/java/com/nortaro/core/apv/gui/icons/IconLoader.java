/*
 * Resolves an icon file name to a class-path resource in this package and builds an ImageIcon from
 * it on first request, caching the URL and the icon in fields. getIcon goes through getUrl, so
 * either call triggers the lookup.
 */
package com.nortaro.core.apv.gui.icons;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A helper class that resolves an icon file from this package and creates
 * the icon on demand.
 */
class IconLoader
{ 
    private URL m_url = null;
    private ImageIcon m_icon = null;
    private String m_file = null;
    private String m_desc = null;

    IconLoader(String file, String desc
    )
    {
        super();
        m_file = file;
        m_desc = desc;
    }
       
    String getFile(){ return m_file;}
    String getDesc(){ return m_desc;}
       
    URL getUrl()
    { 
        // A null lookup result is not cached, so a missing file is searched for again on each
        // call.
        if (m_url == null)
        { 
            ClassLoader cl = this.getClass().getClassLoader(); 
            String full = "com/nortaro/core/apv/gui/icons/"+getFile();
            m_url =  cl.getResource(full); 
         } 
        return m_url; 
    }
    ImageIcon getIcon()
    { 
        if (m_icon == null)
        { 
            m_icon = new ImageIcon(getUrl(), getDesc()); 
        } 
        return m_icon; 
    }
}
