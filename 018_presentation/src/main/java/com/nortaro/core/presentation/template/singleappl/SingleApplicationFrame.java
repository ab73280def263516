/*
 * Builds the single-application window and lays it out around one presentation application. The
 * constructor installs the framework event queue, applies frame defaults and registers the close
 * handler. configure() then restores saved bounds and fills the content pane, tool bars and menus
 * from the application; it must run before the window closes, because the close handler reads
 * m_app. On close, the window bounds are saved under the application's security name and the user
 * is logged out, and the process then exits.
 */
package com.nortaro.core.presentation.template.singleappl;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.nav.actions.FrameworkMenuBar;
import com.nortaro.core.presentation.nav.actions.NavCommands;
import com.nortaro.core.presentation.session.LoginHandlerPF;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.presentation.startup.PresentationFramework;
import com.nortaro.core.presentation.template.control.PFEventQueue;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.security.auth.login.LoginException;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Implementation of single application.
 */
class SingleApplicationFrame extends JFrame implements ApvStatusBar
{

    /**
     * Construction Directly
     */
    SingleApplicationFrame()
    {  
        /**
         * Alter the PF event queue so that PF related information can be 
         * added/removed from the event thread.
         */
        getToolkit().getSystemEventQueue().push( new PFEventQueue( this ) );
        // Global UIManager setting, so it affects every Swing button in the process, not only this
        // frame.
        UIManager.put( "Button.showMnemonics", Boolean.TRUE );
        
        // set the delay a bit shorter so that errors can be reported before the
        // tool tip disappears
        ToolTipManager.sharedInstance().setDismissDelay( 4000 ) ;

        // Placeholder title and size; configure() may replace the size with saved bounds.
        setTitle( "Simple XML Template" );
        setSize( new Dimension( 950, 700 ) );
        // A null argument centres the frame on the screen.
        setLocationRelativeTo( null );

        // Tell the framework we own the parent.
        PresentationFramework.setParentFrame( this );
        
        // Captured as a local so the anonymous listener can use it as the parent of error dialogs.
        Container comp = this;
        addWindowListener
        (
            new WindowAdapter() 
            {
                // Runs both for the title-bar close and for the Exit menu action, which dispatches
                // a WINDOW_CLOSING event.
                public void windowClosing( WindowEvent e )
                {
                    try
                    {
                        // Bounds are stored as "x:y:width:height", for example "100:50:950:700",
                        // in the format configure() parses back.
                        AppProperties m_properties = new AppProperties( "NavigatorApp.properties", "Properties for Navigator" );
                        String value = "" + 
                                       m_frame.getX() + ":" +
                                       m_frame.getY() + ":" +
                                       m_frame.getWidth() + ":" +
                                       m_frame.getHeight();
                        // The key is the application's security name, so each application keeps
                        // its own window bounds in the shared file.
                        m_properties.setProperty( m_app.getApplicationParams().getSecurityName(), value );
                        m_properties.saveProperties();
                        // Logout
                        LoginHandlerPF.logout();
                    } 
                    catch ( FileNotFoundException ex )
                    {
                        CommonGuiUtils.displayException( comp, "Unable to save AppProperties for Navigator", ex );
                    } 
                    catch ( IOException ex )
                    {
                        CommonGuiUtils.displayException( comp, "Unable to save AppProperties for Navigator", ex );                        
                    } 
                    catch ( LoginException ex )
                    {
                        // Failures are only reported; execution still falls through to the exit
                        // below.
                        CommonGuiUtils.displayException( comp, ex );                        
                    } 
                    
                    // Runs after a save or logout failure has been reported, so the process ends
                    // either way.
                    System.exit( 0 );    
                }
          }
        );


    }


    /**
     * Configure the navigator with one application.
     * @param app The application
     * @param toolBars The tool bars
     */
    void configure( PresentationApplication app, JToolBarAPV[] toolBars )
    {
        // Stored first because the close handler and setStatusText() both use it.
        m_app = app;
        
        // set the position
        try
        {
            AppProperties m_properties = new AppProperties( "NavigatorApp.properties", "Properties for Navigator" );
            m_properties.restoreProperties();
            
            // A null value means these bounds were never saved, and the constructor's defaults
            // stay in place.
            String value = m_properties.getProperty( m_app.getApplicationParams().getSecurityName() );
            if ( value != null )
            {
                // Expects four integer fields; "100:50:950:700" gives location (100, 50) and size
                // 950x700.
                String coords[] = value.split( ":" );
                m_frame.setLocation( Integer.parseInt( coords[0] ), Integer.parseInt( coords[1] ) );
                m_frame.setSize( Integer.parseInt( coords[2] ), Integer.parseInt( coords[3] ) );
            }
        }
        catch ( FileNotFoundException ex )
        {
            // Don't tell clients that the file has not been written yet.  That is expected the first time the
            // user runs the application.
        } 
        catch ( IOException ex ) 
        {
            // FileNotFoundException is a subclass of IOException, so it must be caught above this
            // clause, or a missing file would show an error on first run.
            CommonGuiUtils.displayException( this, "Unable to restore AppProperties for Navigator", ex );
        }

        // Get the PF Frame/Areas.
        JPanel panel = ( JPanel )getContentPane();
        
        // Clears the pane so that calling configure() again does not add a second set of areas.
        panel.removeAll();
        panel.setLayout( new BorderLayout() );
        JPanel areaForToolBars = new JPanel();
        JPanel panelForToolBars = new JPanel();
        areaForToolBars.setLayout( new BorderLayout() );
        // Tool bars go on the left and the application's own tool bar panel, if there is one, on
        // the right.
        areaForToolBars.add( panelForToolBars, BorderLayout.WEST );
        if ( app.getToolBarPanel() != null )
        {
            areaForToolBars.add( app.getToolBarPanel(), BorderLayout.EAST );    
        }
            
        
        for ( int ii=0; ii<toolBars.length; ii++ )
        {
            // Empty tool bars are skipped so they take no room in the row.
            if ( toolBars[ii].getComponents().length > 0 )
            {
                panelForToolBars.add( toolBars[ii] );
            }
        }

        JPanel areaForStatus = new JPanel();
        areaForStatus.setLayout( new BorderLayout() );
        // The lowered bevel sets the status bar apart from the detail pane.
        areaForStatus.setBorder( BorderFactory.createLoweredBevelBorder() );
        areaForStatus.add( m_app.getStatusBar(), BorderLayout.CENTER );
    
        panel.add( areaForToolBars, BorderLayout.NORTH );
        panel.add( m_app.getDetailPane(), BorderLayout.CENTER );
        panel.add( areaForStatus, BorderLayout.SOUTH );

        // Stays null when the status bar does not implement ApvStatusBar, and the menu helpers
        // below then get null.
        ApvStatusBar apvbar = null;
        if ( m_app.getStatusBar() instanceof ApvStatusBar )
        {
            apvbar = ( ApvStatusBar )m_app.getStatusBar();
        }
        AbstractActionAPV actionExitApplication = new AbstractActionAPV( "Exit the application", apvbar, "Exit", IconsAPV.getInstance().getIcon( "EXIT" ) ) 
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                // Fires a close event instead of exiting directly, so the same confirmation, save
                // and logout path runs.
                WindowEvent we = new WindowEvent( m_frame, WindowEvent.WINDOW_CLOSING );
                m_frame.dispatchEvent( we );
            }
        };
        
        // Add Change Password to the Settings drop-down menu
        FrameworkMenuBar.appendChangePasswordToSettingsMenu( m_app.getMenuBar(), apvbar );

        // The application's own Exit item is removed here, and this frame's Exit action is
        // appended at the end.
        FrameworkMenuBar.removeTheirExitActionFromFileMenu( m_app.getMenuBar() );

        // Only add logout if there is something logged in
        LoggedInUserServer loggedin = ( LoggedInUserServer )ProxyFactory.instance().getSyncSPProxy( "LoggedInUserServer" );
        User user = null;
        if ( loggedin != null )
        {
            user = loggedin.getLoggedInUser();
        }

        // Logout is offered only when the proxy exists and reports a logged-in user.
        if ( ( loggedin != null ) && ( user != null ) )
        {
            JMenu file = FrameworkMenuBar.getMenu( m_app.getMenuBar(),   "File" );
            // Creates the File menu when the application has none, then looks it up again to get
            // the new menu.
            if ( file == null )
            {
                FrameworkMenuBar.insertFileDropDownMenu( m_app.getMenuBar() );
                file = FrameworkMenuBar.getMenu( m_app.getMenuBar(),   "File" );
            }    
            // Add the logout action to the File menu.
            NavCommands.getInstance().m_actionLogOut.setHelpText( "Logout from application" );
            JMenuItem exit = FrameworkMenuBar.addActionToMenu( file,  NavCommands.getInstance().m_actionLogOut, apvbar );
            exit.setMnemonic( 'L' );
        }
        else
        {
            System.out.println( "PF single: No user is logged-in.  Not adding logout to menubar.");  
        }
        
        // Appended after Logout, so Exit is the last File menu item.
        FrameworkMenuBar.appendExitItemToFileMenu( m_app.getMenuBar(), actionExitApplication, apvbar );
        
        // Installed only after all menu changes are made.
        this.setJMenuBar( m_app.getMenuBar() );
    }


    /**
     * Set the status message into the area.
     * @param text The message being set into the area.
     */
    public void setStatusText( String text )
    {
        // Implements ApvStatusBar by forwarding to the application, so configure() must have set
        // m_app.
        m_app.setStatusText( text );
    }



    PresentationApplication m_app;
    /**
     * Gives the anonymous listener and action a name for the frame, because inside them this
     * refers to the anonymous object.
     */
    final JFrame m_frame = this;

}
