/*
 * Carries what the login dialog shows, namely owner frame, description, icon and splash image, and
 * holds the database the user typed; ExtraAuthenticationInfoInteractor writes that value and
 * BaseLoginModule reads it back.
 */
package com.nortaro.core.security.auth;

import java.awt.Frame;

import javax.swing.ImageIcon;

public class ExtraAuthenticationInfo  {
    private Frame  m_parent;
    private String m_appname;
    private String m_appDesc;
    private ImageIcon m_icon;
    private ImageIcon m_splash;
    /**
     * Not set by the constructor, so it stays null until setDatabase is called.
     */
    private String m_database;

    public ExtraAuthenticationInfo (Frame parent, String appname, String appDesc, ImageIcon icon, ImageIcon splash) {
        m_parent = parent;
        m_appname = appname;
        m_appDesc = appDesc;
        m_icon = icon;
        m_splash = splash;
    }
    public Frame getParent() {
        return m_parent;
    }

    public String getAppName() {
        return m_appname;
    }

    public String getAppDesc() {
        return m_appDesc;
    }

    public ImageIcon getIcon() {
        return m_icon;
    }

    public ImageIcon getSplash() {
        return m_splash;
    }

    public void setDatabase(String databaseField) {
        m_database = databaseField;
    }

    public String getDatabase() {
        return m_database;
    }

}
