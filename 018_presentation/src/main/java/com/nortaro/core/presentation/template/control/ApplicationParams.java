/*
 * Carries the settings for one application being added to a template: names, splash screen and
 * icon images, the printing and options flags, the application model, user context, class loader
 * and command-line arguments. Template.addApplication and NavigatorApplicationLoader.add take it
 * as input. Every accessor only stores or returns its field, with no validation or copying, so
 * callers share the objects and array they pass in. Fields left unset read as null, and both flags
 * read as false.
 */
package com.nortaro.core.presentation.template.control;

import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.session.UserContext;

import javax.swing.ImageIcon;

public final class ApplicationParams
{
    public String getApplicationClassName()
    {
        return m_applicationClassName;
    }

    public void setApplicationClassName(String applicationClassName)
    {
        m_applicationClassName = applicationClassName;
    }

    public String getApplicationDisplayName()
    {
        return m_applicationDisplayName;
    }

    public void setApplicationDisplayName(String applicationDisplayName)
    {
        m_applicationDisplayName = applicationDisplayName;
    }

    public boolean isDefaultPrintingEnabled()
    {
        return m_isDefaultPrintingEnabled;
    }

    public void setDefaultPrintingEnabled(boolean b)
    {
        m_isDefaultPrintingEnabled = b;
    }

    public boolean isAppOptionsEnabled()
    {
        return m_isAppOptionsEnabled;
    }

    /**
     * Writes the flag that isAppOptionsEnabled reads; the setter's name does not mirror the
     * getter's, so both must be found when either is renamed.
     */
    public void setAppOptionsEnabledFlag(boolean value)
    {
        m_isAppOptionsEnabled = value;
    }

    public String getSecurityName()
    {
        return m_applicationSecurityName;
    }

    public void setSecurityName(String applicationSecurityName)
    {
        m_applicationSecurityName = applicationSecurityName;
    }

    public String getDirectoryGroupName()
    {
        return m_applicationDirectoryGroupName;
    }

    public void setDirectoryGroupName(String name)
    {
        m_applicationDirectoryGroupName = name;
    }

    public ImageIcon getSplashScreen()
    {
        return m_applicationSplashScreen;
    }

    public void setSplashScreen(ImageIcon ss)
    {
        m_applicationSplashScreen = ss;
    }

    public ImageIcon getIcon()
    {
        return m_applicationIcon;
    }

    public void setIcon(ImageIcon icon)
    {
        m_applicationIcon = icon;
    }

    public ApplicationModel getApplicationModel()
    {
        return m_model;
    }

    public void setApplicationModel(ApplicationModel model)
    {
        m_model = model;
    }

    public UserContext getUserContext()
    {
        return m_context;
    }

    public void setUserContext(UserContext context)
    {
        m_context = context;
    }

    /**
     * Only stored and returned here; nothing in this class loads classes with it.
     */
    public void setClassLoader(ClassLoader loader)
    {
        m_classLoader = loader;
    }

    public ClassLoader getClassLoader()
    {
        return m_classLoader;
    }

    public void setCmdlineArguments(String[] args)
    {
        // The array reference is kept as given, so later changes to the caller's array show
        // through getCmdlineArguments, and null is accepted.
        m_cmdLineArguments = args;
    }

    public String[] getCmdlineArguments()
    {
        return m_cmdLineArguments;
    }

    private String m_applicationDisplayName;
    private String m_applicationClassName;
    private String m_applicationSecurityName;
    private String m_applicationDirectoryGroupName;
    private ImageIcon m_applicationSplashScreen;
    private ImageIcon m_applicationIcon;
    private boolean m_isDefaultPrintingEnabled;
    private boolean m_isAppOptionsEnabled;
    private ApplicationModel m_model;
    private UserContext m_context;
    private ClassLoader m_classLoader;
    private String[] m_cmdLineArguments;

}
