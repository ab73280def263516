package com.nortaro.core.presentation.startup;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.model.ApplicationModel;
import com.nortaro.core.presentation.nav.actions.NavCommands;
import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;
import com.nortaro.core.presentation.nav.framework.application.ImplementorUtilities;
import com.nortaro.core.presentation.session.UserContext;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.control.Template;

import java.awt.Component;
import java.net.URL;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Class <code>com.nortaro.core.presentation.startup.PresentationApplication</code> defines the interface all applications built with the
 * Presentation Framework must implement. This interface <b>always</b> supports a single application within a single parent frame.
 * <p>
 * Software that subclasses PresentationApplication generally needs to override the init() method to set up database connections, and override
 * getDetailPane() to return the Panel it wants displayed. It may also override the gainContext(), loseContext() and shutdown() methods to perform
 * some activity when there are application transitions.
 * 
 */
public abstract class PresentationApplication {
    /**
     * The default menubar.
     */
    protected final JMenuBar m_default_menubar = new JMenuBar();
    /**
     * The default toolbar.
     */
    protected final JToolBarAPV m_default_toolbar = new JToolBarAPV();
    /**
     * The default status bar.
     */
    protected final DefaultStatusBar m_default_statusbar = new DefaultStatusBar();

    /**
     * Constructor for the class <code>com.nortaro.core.presentation.startup.PresentationApplication</code>.
     */
    protected PresentationApplication() {
    }

    /**
     * Return the central application user interface area.
     * 
     * @return JPanel
     */
    public abstract JPanel getDetailPane();

    /**
     * Initialize this application.
     * 
     * @param model
     *            instance of ApplicationModel
     * @param context
     *            instance of UserContext
     */
    public void init(ApplicationModel model, UserContext context) {
        // Subclasses that override init must call this, or getModel and getUserContext return
        // null.
        m_model = model;
        m_context = context;
    }

    /**
     * The data context for this application has become active. This method receives no parameters; instead it should query the UserContext for
     * information related to the context.
     * <p>
     * This default implementation provides no function.
     */
    public void gainContext() {
    }

    /**
     * This application is going to become inactive and will no longer have an active data context. This an opportunity to preserve short-term caching
     * of model information (for fast application re-activation), or clear those cached values. For example, at the end of a user session, caches
     * should be cleared here.
     * <p>
     * This default implementation provides no function.
     */
    public void loseContext() {
    }

    /**
     * Shutdown this application. This method is called immediately before the application is terminated, which is either at the end of a user session
     * or the end of a program run. After this method is called, the application user interface cannot be used.
     * <p>
     * This default implementation provides no function.
     */
    public void shutdown() {
    }

    /**
     * Tell the framework if it's ok to exit the application due to things like dirty data, etc. By default, this returns yes unless overridden.
     * 
     * @return true if it's ok to exit the app at this time
     */
    public boolean isItOkToExitApp() {
        // The default always permits exit; override it to refuse while there is unsaved state.
        return true;
    }

    /**
     * Set the status of this applications panel. The text is shown when the status bar is an ApvStatusBar.
     * 
     * @param text
     *            for status
     */
    public void setStatusText(String text) {
        // This goes through getStatusBar(), so an override that returns something other than an
        // ApvStatusBar drops the text without notice.
        if (getStatusBar() instanceof ApvStatusBar) {
            ApvStatusBar apv = (ApvStatusBar) getStatusBar();
            apv.setStatusText(text);
        }
    }

    /**
     * Tell the framework to start signalling that user attention is required.
     */
    public void startSignallingForAttention() {
        if (ImplementorUtilities.getInstance() != null) {
            // Without an ImplementorUtilities instance this does nothing. m_type is whatever
            // setEnumeratedApplicationType stored and may still be null.
            ImplementorUtilities.getInstance().startSignallingForAttention(this.m_type);
        }
    }

    /**
     * Tell the framework to stop signalling that user attention is required.
     */
    public void stopSignallingForAttention() {
        if (ImplementorUtilities.getInstance() != null) {
            ImplementorUtilities.getInstance().stopSignallingForAttention(this.m_type);
        }
    }

    /**
     * Return the default menubar. This allows menu items to be added to what's already there in the parent frame of the detail pane.
     * 
     * @return pre-created JMenuBar
     */
    public JMenuBar getMenuBar() {
        // Every call returns the same instance, so items a caller adds stay in place.
        return m_default_menubar;
    }

    /**
     * Return the default toolbar. This allows toolbar items to be added to what's already there in the parent frame of the detail pane.
     * 
     * @return pre-created JToolBarAPV
     */
    public JToolBarAPV getToolBar() {
        return m_default_toolbar;
    }

    /**
     * Return the default statusbar. Applications that need to do some minor status control can reference this and do so.
     * 
     * @return pre-created status bar
     */
    public Component getStatusBar() {
        return m_default_statusbar;
    }

    /**
     * Set the EnumeratedApplicationType for this application.
     * 
     * @param type
     *            EnumeratedApplicationType
     */
    public void setEnumeratedApplicationType(EnumeratedApplicationType type) {
        m_type = type;
    }

    /**
     * Set the ApplicationParams for this application.
     * 
     * @param template
     *            Template
     * @param params
     *            ApplicationParams
     */
    public void setParams(Template template, ApplicationParams params) {
        m_template = template;
        m_params = params;
    }

    /**
     * Return the user context.
     * 
     * @return user context
     */
    public UserContext getUserContext() {
        return m_context;
    }

    /**
     * @return Application model
     */
    public ApplicationModel getModel() {
        return m_model;
    }

    /**
     * Returns the application parameters.
     * 
     * @return the application parameters.
     */
    public ApplicationParams getApplicationParams() {
        return m_params;
    }

    /**
     * Return an AbstractActionAPV that holds the "log out" command.
     * 
     * @return On-context menu of "log out".
     */
    public final AbstractActionAPV getLogoutAction() {
        // The method is final, so subclasses cannot substitute their own logout action.
        return NavCommands.getInstance().m_actionLogOut;
    }

    /**
     * Get application toolbar components as a JPanel. By default this is null, and an implementation should override this instead of adding items to
     * the default toolbar.
     * 
     * @return JPanel for toolbar
     */
    public JPanel getToolBarPanel() {
        // This class never assigns m_toolbarPanel, so the base version always returns null;
        // subclasses supply a panel by overriding.
        return m_toolbarPanel;
    }

    /**
     * Wrapper for ClassLoader.getResource().
     * 
     * @param strFile
     *            file name
     * @return file URL
     */
    public static URL getUrl(final String strFile) {
        // Names resolve through this class's loader, not a subclass's, as classpath-relative paths
        // without a leading slash.
        URL url = PresentationApplication.class.getClassLoader().getResource(strFile);
        if (url == null) {
            // A failed lookup is only printed; the caller receives null and must handle it.
            System.out.println("Getting file = <" + strFile + "> failed!");
        }
        return url;
    }

    /**
     * The type of application that this is.
     */
    private EnumeratedApplicationType m_type;

    /**
     * Application model.
     */
    private ApplicationModel m_model;
    /**
     * User context.
     */
    private UserContext m_context;

    /**
     * Template instance.
     */
    private Template m_template;

    /**
     * Application params.
     */
    private ApplicationParams m_params;

    /**
     * panel for the toolbar.
     */
    private JPanel m_toolbarPanel = null;
}
