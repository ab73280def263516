package com.nortaro.core.presentation.template.singleappl;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.presentation.startup.Configuration;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.presentation.template.control.ApplicationParams;
import com.nortaro.core.presentation.template.control.TemplateImpl;
import com.nortaro.core.printgui.PrintController;

import java.util.ArrayList;

/**
 * Provides the presentation framework plumbing for applications that use
 * the single application container model.
 */
public class SingleApplicationTemplateImpl implements TemplateImpl
{


    /**
     * Construction given the single application to be associated to this impl.
     * @param singleApplication The single application container 
     */
    public SingleApplicationTemplateImpl( SingleApplication singleApplication )
    {
        m_singleApplication = singleApplication;
    }


    /**
     * Add the identified application to the single-application container.
     * @param applicationParams The Application parameters.
     * @param config the configuration
     * @exception ClassNotFoundException The Appl cage is not resolvable
     * @exception IllegalAccessException The Appl cage is not resolvable
     * @exception InstantiationException The Appl cage is not resolvable
     */
    public void addApplication( ApplicationParams applicationParams, Configuration config ) throws ClassNotFoundException, IllegalAccessException, InstantiationException    
    {        
        // Work up the application tool bars.
        m_toolBarList.clear();

        // Load the application.
        ClassLoader loader = applicationParams.getClassLoader();        
        // setParams, then init, must come first, because the tool bar, status bar, detail pane and
        // menu bar are read from the application only afterwards.
        try
        {
            Class appl = loader.loadClass( applicationParams.getApplicationClassName() );
            Object presentationAppl = appl.newInstance();
            PresentationApplication application = ( PresentationApplication )presentationAppl;
            application.setParams( this, applicationParams );
            application.init( applicationParams.getApplicationModel(), applicationParams.getUserContext() );
            
            // The application's tool bar goes first and the print tool bar after it, and
            // getToolBars keeps that order.
            addToolBar( application.getToolBar() );

            ApvStatusBar bar = null;
            if ( application.getStatusBar() instanceof ApvStatusBar )
            {
                bar = (ApvStatusBar)application.getStatusBar();
            }
    
            // bar is null when the status bar is not an ApvStatusBar; the print controller still
            // receives it.
            if ( applicationParams.isDefaultPrintingEnabled() )
            {
                PrintController printController = new PrintController( bar, application.getDetailPane() ); 
                JToolBarAPV vpcToolBar = new JToolBarAPV();
                printController.addPrintButtons( vpcToolBar );
                printController.addPrintMenuItems( application.getMenuBar() );
                addToolBar( vpcToolBar );
            }

        
            // Name and icon are set on the container before the application is attached, and
            // complete runs last because it hands the application its context.
            m_singleApplication.setName( applicationParams.getApplicationDisplayName() );
            m_singleApplication.setApplicationIcon( applicationParams.getIcon() );
            m_singleApplication.setPresentationApplication( application, getToolBars() );
            m_singleApplication.complete( config.isLogoutAllowed() );

        } 
        catch ( ClassNotFoundException ex )
        {
            // Rethrown with the message prefixed and the original kept as the cause; other
            // exceptions pass through unchanged.
            String message = "Application class name not found: " + ex.getMessage();
            throw new ClassNotFoundException( message, ex );
        }    
    }


    /**
     * Bring the single-application container up into view.
     */
    public void show()
    {
        m_singleApplication.show();
    }

 
    /**
     * Make the single-application container no longer visible.
     */
    public void hide()
    {
        m_singleApplication.hide();
    }


    /**
     * Shut down the single-application container.
     */
    public void shutdown()
    {
        m_singleApplication.shutdown();
    }

    /**
     * Stop the application timer
     */
    public void stoptimer()
    {
        m_singleApplication.stoptimer();
    }

    /**
     * start the application timer
     */
    public void starttimer()
    {
        m_singleApplication.starttimer();
    }

    /**
     * Check the application to see if shutdown is allowed.
     * @return true if can proceed with shutdown
     */
    public boolean isItOkToExitApp()
    {
        return m_singleApplication.isItOkToExitApp();
    }

    /**
     * Remove all the applications from the single-appplication container.
     */
    public void removeAllApplications()
    {
    }


    /**
     * Return the single-application container.
     * @return the single-application container.
     */
    public SingleApplication getSingleApplication()
    {
        return m_singleApplication;
    }

    /**
     * Add a single tool bar to the internal collection.
     * @param tb the tool bar
     */
    private void addToolBar( JToolBarAPV tb )
    {    
        m_toolBarList.add( tb );
    }


    /**
     * Package-private method used to retrieve the appls toolbars.
     * @return array of tool bars
     */
    JToolBarAPV[] getToolBars()
    {
        
        // Builds a new array on every call; with no tool bars the result has zero length.
        JToolBarAPV[] toolbars = new JToolBarAPV[m_toolBarList.size()];
        m_toolBarList.toArray( toolbars );
        return toolbars;
    }


    /**
     * Cleared at the start of each addApplication, so it only ever holds the most recently added
     * application's tool bars.
     */
    private ArrayList m_toolBarList = new ArrayList();
    private SingleApplication m_singleApplication;



}
