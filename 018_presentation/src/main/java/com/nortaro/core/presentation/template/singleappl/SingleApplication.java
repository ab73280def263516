package com.nortaro.core.presentation.template.singleappl;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.presentation.startup.PresentationApplication;

import javax.swing.ImageIcon;

/**
 * Interface defined by a container for single application.
 */
public interface SingleApplication
{

    /**
     * Associate a presentation application to this template.
     * @param app The application
     * @param toolBars The tool bars
     */
    public void setPresentationApplication( PresentationApplication app, JToolBarAPV[] toolBars );

    /**
     * Set the application name.
     * @param name The application name.
     */
    public void setName( String name );

    /**
     * Set the application's icon.
     * @param icon The application icon.
     */
    public void setApplicationIcon( ImageIcon icon );

    /**
     * Perform any final acts to prepare for the SingleApplication container to be visible.
     * @param isLogoutAllowed If true, there is a logout action in the container.
     */
    public void complete( boolean isLogoutAllowed );

    /**
     * Make the container visible.
     */
    public void show();

    /**
     * Make the container no longer visible.
     */
    public void hide();

    /**
     * Shut down the container providing any shutdown notification to subscribers.
     */
    public void shutdown();

    /**
     * Stop the application timer
     */
    public void stoptimer();

    /**
     * start the application timer
     */

    public void starttimer();

    /**
     * Perform checks that indicate if the application is in a state where it can be shutdown.
     * @return yes when it is okay to shutdown the container
     */
    public boolean isItOkToExitApp();
}
