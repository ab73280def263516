/*
 * Holds per-application values for the navigator behind PresentationFrameworkExtension: user
 * context, name, model, directory group, images and a printing flag. The constructor and the
 * user-context and name setters are protected, so only subclasses or classes in this package can
 * create one or set those two values.
 */
package com.nortaro.core.presentation.template.multiappl.navigator;

import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.session.UserContext;

import javax.swing.ImageIcon;

public class DefaultPresentationFrameworkExtension  implements PresentationFrameworkExtension
{
    public UserContext getUserContext()
    {
        return m_userContext;
    }

    protected void setUserContext(UserContext userContext)
    {
        m_userContext = userContext;
    }

    public String getName()
    {
        return m_applicationName;
    }

    protected void setName(String applicationName)
    {
        m_applicationName = applicationName;
    }

    public ApplicationModel getApplicationModel()
    {
        return m_model;
    }

    public void setApplicationModel(ApplicationModel model)
    {
        m_model = model;
    }

    public void setDirectoryGroupName(String name)
    {
        m_directoryGroupName = name;
    }

    public String getDirectoryGroupName()
    {
        return m_directoryGroupName;
    }

    public void setSplashScreen(ImageIcon ss)
    {
        m_splashScreen = ss;
    }

    public ImageIcon getSplashScreen()
    {
        return m_splashScreen;
    }

    public void setIcon(ImageIcon icon)
    {
        m_icon = icon;
    }

    public ImageIcon getIcon()
    {
        return m_icon;
    }

    /**
     * Writes the flag that isDefaultPrintingEnabled returns; the two names differ, so both must be
     * kept in step when either changes.
     */
    public void setIsVisualPrintEnabled(boolean b)
    {
        m_isDefaultPrintingEnabled = b;
    }

    public boolean isDefaultPrintingEnabled()
    {
        return m_isDefaultPrintingEnabled;
    }

    protected DefaultPresentationFrameworkExtension()
    {
    }

    private UserContext m_userContext = null;
    /**
     * Reported by getName until setName replaces it; the other fields start as null or false.
     */
    private String m_applicationName = "unknown";
    private ApplicationModel m_model = null;
    private String m_directoryGroupName;
    private ImageIcon m_splashScreen;
    private ImageIcon m_icon;
    private boolean m_isDefaultPrintingEnabled;
}
