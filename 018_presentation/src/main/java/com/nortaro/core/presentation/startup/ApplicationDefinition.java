package com.nortaro.core.presentation.startup;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.net.URL;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class used by the Presentation Framework to contain all the parts of each application.
 *
 */
public final class ApplicationDefinition {

    /**
     * Constructor for the class <code>com.nortaro.core.presentation.startup.ApplicationDefinition</code>.
     * 
     * @param application
     *            holds config information
     * @param appListXmlFile
     *            applist resource file name
     * @param cmdLineArguments
     *            arg
     */
    protected ApplicationDefinition(Element application, String appListXmlFile, String[] cmdLineArguments) {
        // The loader is taken once here and later resolves the splash and icon paths as classpath
        // resources. A null loader fails now, at construction, not at the first lookup.
        ClassLoader loader = getClass().getClassLoader();

        if (loader == null) {
            throw new NullPointerException("Null value for the class loader in ApplicationDefinition constructor");
        }

        m_application = application;
        m_appListXmlFile = appListXmlFile;
        m_classLoader = loader;
        m_cmdLineArguments = cmdLineArguments;
    }

    /**
     * Get the application class that needs to be initialized by this instance of an ApplicationDefinition.
     * 
     * @return application class
     */
    protected String getApplicationClass() {
        // Only the first "application-class" element is read. It must exist and contain text, or
        // item(0) or getFirstChild() is null and this throws NullPointerException.
        NodeList nodeList = m_application.getElementsByTagName("application-class");

        String applicationClass = nodeList.item(0).getFirstChild().getNodeValue().trim();

        return applicationClass;
    }

    /**
     * Returns the application's display name.
     * 
     * @return the application's display name.
     */
    protected String getApplicationDisplayName() {
        // Same rule as getApplicationClass: a required element, first occurrence only, surrounding
        // whitespace trimmed.
        NodeList nodeList = m_application.getElementsByTagName("display-name");

        String name = nodeList.item(0).getFirstChild().getNodeValue().trim();

        return name;
    }

    /**
     * Get name known to security.
     * 
     * @return security name
     */
    protected String getSecurityName() {
        // Same rule: required element, first occurrence, trimmed.
        NodeList nodeList = m_application.getElementsByTagName("security-name");

        String name = nodeList.item(0).getFirstChild().getNodeValue().trim();

        return name;
    }

    /**
     * Get directory group name.
     * 
     * @return group name
     */
    protected String getDirectoryGroupName() {
        // Same rule: required element, first occurrence, trimmed.
        NodeList nodeList = m_application.getElementsByTagName("directory-group");

        String group = nodeList.item(0).getFirstChild().getNodeValue().trim();
        return group;
    }

    /**
     * Returns the splashscreen that is to be displayed for this application.
     * 
     * @return the splashscreen.
     */
    protected ImageIcon getSplashScreen() {
        ImageIcon splash = null;

        NodeList nodeList = m_application.getElementsByTagName("splash-screen");

        // A missing element or an unresolvable path is reported to the user but not thrown, and
        // the caller then gets null.
        if (nodeList.getLength() > 0) {
            String splashName = nodeList.item(0).getFirstChild().getNodeValue().trim();
            URL url = m_classLoader.getResource(splashName);

            if (url == null) {
                CommonGuiUtils.displayException(new NullPointerException("Could not find splash screen <" + splashName + ">"));
            } else {
                splash = new ImageIcon(url);
            }
        } else {
            // Building this message calls getApplicationDisplayName, so if display-name is also
            // missing, this throws instead of reporting.
            CommonGuiUtils.displayException(new NoSuchFieldException(
                    "Cannot find 'splash-screen' field in application list startup file. " + m_appListXmlFile + " (" + getApplicationDisplayName()
                            + ")"));
        }

        return splash;
    }

    /**
     * Returns the default icon that is to be used as a visual reference. This is so a specific icon doesn't have to be set each time. By default an
     * icon is set at the application level, if the application level icon is null, then a default icon is set from IconsAPV,
     * 
     * @return the default icon to be used in absence of any other.
     */
    protected ImageIcon getIcon() {
        // Starts from the shared default so an absent element, an empty path or an unresolvable
        // path still yields a usable icon.
        ImageIcon icon = IconsAPV.getInstance().getIcon("APPLICATIONS");

        NodeList nodeList = m_application.getElementsByTagName("icon");

        if (nodeList.getLength() > 0) {
            String iconPath = nodeList.item(0).getFirstChild().getNodeValue().trim();

            // An empty icon element silently keeps the default; only a missing element is
            // reported.
            if (iconPath.length() > 0) {
                URL url = m_classLoader.getResource(iconPath);

                if (url == null) {
                    CommonGuiUtils.displayException(new NullPointerException("Could not find icon <" + iconPath + ">.  Using default."));
                } else {
                    icon = new ImageIcon(url);
                }
            }
        } else {
            CommonGuiUtils.displayException(new NoSuchFieldException("Cannot find 'icon' field in application list startup file. " + m_appListXmlFile + " (" + getApplicationDisplayName()
                    + ")"));
        }

        return icon;
    }

    /**
     * Get flag is VisualPrint enabled.
     * 
     * @return flag if VisualPrint enabled.
     */
    protected boolean isVisualPrintEnabled() {
        // Defaults to enabled. Only "no", in any case, turns it off, so "false" or "0" leave it
        // on.
        boolean result = true;

        NodeList nodeList = m_application.getElementsByTagName("use-visual-print-component");

        if (nodeList.getLength() > 0) {
            String value = nodeList.item(0).getFirstChild().getNodeValue().trim();

            if (value.compareToIgnoreCase("no") == 0) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Get flag is AppOptions enabled.
     * 
     * @return flag is AppOptions enabled.
     */
    protected boolean isAppOptionsEnabled() {
        // Defaults to disabled. Only "yes", in any case, turns it on; unlike allow-logout, "true"
        // is not accepted.
        boolean result = false;

        NodeList nodeList = m_application.getElementsByTagName("use-application-options");

        if (nodeList.getLength() > 0) {
            String value = nodeList.item(0).getFirstChild().getNodeValue().trim();

            if (value.compareToIgnoreCase("yes") == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Set classloader.
     * 
     * @param loader
     *            classloader
     */
    protected void setClassLoader(ClassLoader loader) {
        // Later getSplashScreen and getIcon calls resolve through this loader; it is stored as
        // given, without the constructor's null check.
        m_classLoader = loader;
    }

    /**
     * Get classloader.
     * 
     * @return classloader
     */
    protected ClassLoader getClassLoader() {
        return m_classLoader;
    }

    /**
     * The command line arguments that were passed into this application.
     * 
     * @return the arguments.
     */
    protected String[] getCmdLineArguments() {
        // This is the same array given to the constructor; Configuration passes one array to every
        // definition it reads.
        return m_cmdLineArguments;
    }

    /** store of the application definition */
    private Element m_application;
    /** applist resource file name */
    private String m_appListXmlFile;
    /** classloader */
    private ClassLoader m_classLoader;
    /** command line arguments */
    private String[] m_cmdLineArguments;
}
