package com.nortaro.core.presentation.template.singleappl;

import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.presentation.nav.actions.FrameworkMenuBar;
import com.nortaro.core.presentation.startup.ApplicationTimeoutController;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Implementation of single application.
 */
public class SimpleNavigator implements SingleApplication
{

    /**
     * Associate a presentation application to this template.
     * @param app The application
     */
    public void setPresentationApplication( PresentationApplication app, JToolBarAPV[] toolBars )
    {
        // Must run before complete or any window close, since both use m_app without a null check.
        m_app = app;
        m_toolBars = toolBars;
        m_frame.configure( m_app, m_toolBars );
        // Runs after configure, so the options menu goes into the menu bar configure has just
        // installed on the frame.
        if ( m_app.getApplicationParams().isAppOptionsEnabled() )
        {
            FrameworkMenuBar.insertApplicationOptionsMenu( m_frame, m_app.getMenuBar(), m_app.getStatusBar(), m_app.getApplicationParams().getSecurityName() );        
        }
    }


    /**
     * Set the application name.
     * @param name The application name.
     */
    public void setName( String name )
    {
        m_frame.setTitle( name );
    }

    /**
     * Set the application's icon.
     * @param icon The application icon.
     */
    public void setApplicationIcon( ImageIcon icon )
    {
        // The icon must not be null, as its image is read directly.
        m_frame.setIconImage( icon.getImage() );
    }

    /**
     * Perform any final acts to prepare for the SingleApplication container to be visible.
     * @param isLogoutAllowed If true, there is a logout action in the container.
     */
    public void complete( boolean isLogoutAllowed )
    {
        
        // Give the application the handle to the container
        m_app.gainContext();
    }

    /**
     * Make the container visible.
     */
    public void show()
    {
        m_frame.setVisible( true );
    }

    /**
     * Make the container no longer visible.
     */
    public void hide()
    {
        m_frame.setVisible( false );
    }

    /**
     * Shut down the container providing any shutdown notification to subscribers.
     */
    public void shutdown()
    {
        if ( m_app != null )
        {
            m_app.shutdown();
        }
    }

    /**
     * Stop the application timer
     */
    public void stoptimer()
    {
        ApplicationTimeoutController.getInstance().stop();
    }

    /**
     * start the application timer
     */
    public void starttimer()
    {
        ApplicationTimeoutController.getInstance().start( m_frame, m_app );
    }

    /**
     * Perform checks that indicate if the application is in a state where it can be shutdown.
     * @return yes when it is okay to shutdown the container
     */
    public boolean isItOkToExitApp()
    {
        boolean ret = true;
        if ( m_app != null )
        {
            ret = m_app.isItOkToExitApp();
        }
        return ret;
    }

    /**
     * Creating this frame pushes a new event queue and registers it as the framework's parent
     * frame, so that happens as soon as this navigator is constructed.
     */
    SingleApplicationFrame m_frame =  new SingleApplicationFrame()
    {
        /**
         * Only window-closing events are passed on, and only once the focused
         * component's input is valid and the application agrees to exit.
         */
        @Override
        protected void processWindowEvent( WindowEvent e )
        {
            if ( e.getID() == WindowEvent.WINDOW_CLOSING )
            {
                // If the permanent focus owner has an input verifier that will not yield focus,
                // the close is cancelled and the user stays on the invalid field.
                Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                if ( comp instanceof JComponent )
                {
                    JComponent jc = ( JComponent )comp;
                    InputVerifier iv = jc.getInputVerifier();
                    if ( iv != null )
                    {
                        // Because of the short-circuit, the application is asked about exiting
                        // only once the field's input is accepted.
                        if ( iv.shouldYieldFocus( jc ) && m_app.isItOkToExitApp() )
                        {
                            // The application is shut down before super passes the event on,
                            // because the frame's closing listener then saves the position, logs
                            // out and exits the process.
                            m_app.shutdown();
                            super.processWindowEvent( e );
                        }
                    }
                    else if ( m_app.isItOkToExitApp() )
                    {
                        m_app.shutdown();
                        super.processWindowEvent( e );
                    }
                }
                else if ( m_app.isItOkToExitApp() )
                {
                    m_app.shutdown();
                    super.processWindowEvent( e );
                }
            }
        }
    };

    /**
     * Null until setPresentationApplication is called.
     */
    PresentationApplication m_app;
    JToolBarAPV[] m_toolBars;
}
