/*
 * Toggles the connection to the default instrument and keeps the action's label and the desktop
 * status messages in line with connection events. actionPerformed connects or disconnects
 * depending on mConnected. The blocking instrument calls run through foxtrot's Worker.post, which
 * executes the task on a worker thread while the calling event thread keeps dispatching events. As
 * an InstrumentListener, the action also receives connection events, which updateUIConnectionState
 * handles on the event thread. mConnected and mDisconnectedManually are shared between these
 * paths: a manual disconnect sets the flag so the resulting event does not raise the
 * connection-lost warning.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorMessage;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.persistence.IRepository;
import com.nortaro.sds.platform.persistence.IRepositoryManager;
import com.nortaro.sds.platform.persistence.fs.FSObjectID;
import com.nortaro.sds.platform.persistence.instrument.InstrumentObjectID;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ConnectToInstrumentAction extends SDSAbstractAction 
implements InstrumentListener 
{
    private static final Logger LOGGER = Logger.getLogger(ConnectToInstrumentAction.class);

    /**
     * Only stored by setInstrumentID; setting it also resets mConnected.
     */
    private String mInstrumentID;
    
    /**
     * True after a successful connect or a connect event; it decides whether the next
     * actionPerformed connects or disconnects.
     */
    private boolean mConnected;
    
    private IInstrumentManager mInstrumentManager;
    
    /**
     * Written inside the disconnect task on foxtrot's worker thread and read on the event thread,
     * hence volatile. It stays true from the start of a manual disconnect until the resulting
     * event or a failed disconnect clears it.
     */
    private volatile boolean mDisconnectedManually;

    /**
     *  Constructor.
     */
    public ConnectToInstrumentAction()
    {
        super();
    }

    /**
     *  Constructor
     */
    public ConnectToInstrumentAction( String title )
    {
        super( title );
    }

    /**
     *  Constructor
     */
    public ConnectToInstrumentAction( String title, Icon icon )
    {
        super( title, icon );
    }

    
    private void initThis() 
    {
    }
    
    /***************************************************************************
     *  Implements InstrumentListener.stateChanged()
     **************************************************************************/
    public void stateChanged( InstrumentEvent event )
    {
        // Events other than connection events are ignored.
        if( event instanceof InstrumentConnectionEvent ) {
            InstrumentConnectionEvent ev = (InstrumentConnectionEvent)event;
            LOGGER.debug( "InstrumentConnectionEvent received from instrument <" 
                            + ev.getSource().getHostName() );
            
            // The instrument name, not the host name, is compared with the default profile.
            // The state and the Swing components are updated on the event thread.
            final String instName = ev.getSource().getName();
            final boolean connected = ev.getConnectionState();
            // Marshalling to the event thread means the Swing updates and the mConnected change
            // happen on the same thread as actionPerformed's.
            if( SwingUtilities.isEventDispatchThread() ) {
                updateUIConnectionState(instName, connected);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateUIConnectionState(instName, connected);
                    }
                });
            }
        }
    }
    
    /***************************************************************************
     * Updates the UI after a change of the connection state. If the default
     * instrument loses its connection without a manual disconnect, a warning
     * is shown.
     * 
     * @param instName
     * @param connected
     **************************************************************************/
    private void updateUIConnectionState(String instName, boolean connected) {

        // Cases with default instrument "A": a connect from any instrument shows the status and
        // sets mConnected. A disconnect of "B" returns at once. A disconnect of "A" while
        // connected warns unless it was manual, then shows the disconnected status. A disconnect
        // while mConnected is already false shows nothing. With no default profile the default
        // name is null, so every disconnect passes the early return and is handled as a
        // non-default one, without a warning.
        boolean isDefaultInstrument = instName != null && instName.equals(getDefaultInstrumentName());
        // A disconnect of another instrument than the default one changes neither the state nor
        // the status.
        if( !connected && !isDefaultInstrument && getDefaultInstrumentName() != null ) {
            return;
        }
        
        if( connected ) {
            showConnectStatus(instName, connected);
        
        } else if (mConnected) {
            // default instrument and a non-manual disconnection => warning
            if (isDefaultInstrument && !mDisconnectedManually) {
                    
                showConnectionLostMessage();
                
            } else {
                
                // A manual or non-default disconnect consumes the flag, so the next unexpected
                // loss warns again.
                mDisconnectedManually = false;
            }
            
            showConnectStatus( instName, connected );
        }                       
                
        // Updated last so the branches above still see the previous state.
        mConnected = connected;
    }
        
    /**
     *  Shows the connection lost warning in a message box.
     */
    private void showConnectionLostMessage() {
        
        // invokeLater defers the modal dialog even when already on the event thread, so the caller
        // finishes updating the status and mConnected before the dialog blocks. Nothing is shown
        // while the root frame is hidden.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if( Application.getRootFrame().isVisible() ) {
    
                    JOptionPane.showMessageDialog(Application.getInstance()
                            .getActiveDesktop().getRootFrame(),
                            InstrumentErrorMessage.ERROR_LOST_CONNECTION, I18nHelper
                                    .getMessage(ConnectToInstrumentAction.class,
                                            "ConnectToInstrumentAction.WARNING"),
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        });
    }
    
    /***************************************************************************
     *  Connects to or disconnects from the default instrument.
     **************************************************************************/
    public void actionPerformed( ActionEvent arg0 )
    {
        // With no default instrument, only a warning is logged and no state changes.
        IInstrument inst = InstrumentHelper.getDefaultInstrument();
        if( inst == null ) {
            LOGGER.warn( "No instrument has been registered." );
            
        } else {
            if( !mConnected ) {
                connect( inst );                
    
            } else {
                disconnect( inst );
            }
        }
    }

    
    public String getInstrumentID()
    {
        return mInstrumentID;
    }
    
    public void setInstrumentID( String instrumentID )
    {
        mInstrumentID = instrumentID;
        // A new instrument ID starts out as disconnected, so the next run of the action attempts a
        // connect.
        mConnected = false;
    }

    private void connect( IInstrument inst )
    {
        String compiledMsg = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                "ConnectToInstrumentAction.CONNECTING_TO_MSG", new String[] {inst.getName()});
        Application.getInstance().getActiveDesktop().showProgress( compiledMsg, null );

        boolean ok = false;
        try {
            
            // The task connects through the instrumentManager bean's default instrument rather
            // than through inst, which here only supplies the name for messages and postConnect. A
            // false result, or any exception other than InstrumentChangedException, leaves ok
            // false and ends in the cannot-connect message.
            ok = ((Boolean)Worker.post( 
                        new Task()
                        {
                            public Object run()
                                throws Exception
                            {
                                // Actually connects with the instrument
                                IInstrumentManager im = (IInstrumentManager)
                                    SDSApplicationContextFactory.buildContext().getBean(
                                            "instrumentManager" );

                                boolean ok = im.connectDefaultInstrument();
                                return new Boolean( ok );
                            }
                        } ) ).booleanValue();

        }  catch ( InstrumentChangedException ice ) {
        
            // An instrument change aborts the connect: the error is shown, the progress display is
            // ended and the state is left unchanged.
            ice.printStackTrace();
            String msg = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                    "ConnectToInstrumentAction.INSTRUMENT_CHANGED_EXCEPTION",
                    new String[]{inst.getName()});
            Application.getInstance().getActiveDesktop().showMessage( "msg.error", msg );
            Application.getInstance().getActiveDesktop().showProgress( null, null );
        
            return;
            
        } catch ( Exception x ) {
        
            x.printStackTrace();
        }
        
        if ( ok ) {         
            LOGGER.info( "Successfully connected to the instrument <" + inst.getName() + ">." );
            Application.getInstance().getActiveDesktop().showMessage( "msg.info", "" );
            
            String connectedMsg = I18nHelper.getMessage(ConnectToInstrumentAction.class, 
                    "ConnectToInstrumentAction.CONNECTED", new String[]{inst.getName()});
                                            
            Application.getInstance().getActiveDesktop().showMessage( "msg.inst", connectedMsg);

            // The label now offers the opposite operation, matching what showConnectStatus sets
            // for a connected state.
            this.setName(I18nHelper.getMessage(ConnectToInstrumentAction.class, 
                    "ConnectToInstrumentAction.DISCONNECT"));
            mConnected = true;
            postConnect( inst );
            
        } else {
            LOGGER.error( "Failed to connect to the instrument <" + inst.getName() + ">." );
            String disconnectedMsg = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                                        "ConnectToInstrumentAction.CANNOT_CONNECT_MSG", 
                                        new String[]{inst.getName()});
            Application.getInstance().getActiveDesktop().showMessage("msg.error",             
                                                                     disconnectedMsg);
        }

        // Reached after both success and failure, ending the progress display started at the top
        // of the method.
        Application.getInstance().getActiveDesktop().showProgress( null, null );
    }
    
    private void postConnect( IInstrument inst )
    {
        verifyVersion(inst);
        // The running experiment is only read back when the instrument reports STATE_RUNNING after
        // connecting.
        if ( IInstrument.STATE_RUNNING.equals( inst.getState() ) )
        {
            catchup(inst);
        }
    }
    
    private void verifyVersion( IInstrument inst )
    {
    }
    
    /**
     *  Reads the experiment of a running instrument.
     */
    private void catchup( IInstrument inst )
    {
    	IExperiment exp;
    	byte[] experimentByteArray = null;
    	
    	// connected to instrument
    	if ( inst instanceof IRepository ) {
    		// An instrument that is itself a repository supplies the experiment as the object
    		// "running.eds". Any other instrument falls back to the path "experiment" in the
    		// default repository from the repositoryManager bean.
    		InstrumentObjectID aioid = new InstrumentObjectID("running.eds",null);
                experimentByteArray = (byte[])  ( (IRepository)inst ).read( aioid );
    	}
    	else {
            IRepositoryManager man = (IRepositoryManager) SDSApplicationContextFactory.buildContext().getBean("repositoryManager");
            IRepository repo = man.getDefaultRepository();
            FSObjectID id = new FSObjectID();
            id.setPath("experiment");
            experimentByteArray =  (byte[]) repo.read( id );
    	}
        
        // ExperimentUtil converts the bytes; a null result is only logged.
        exp = ExperimentUtil.toExperiment(experimentByteArray);
        if(exp == null) {
            LOGGER.error("Running instrument does not have an experiment definition.");
        } else {
            int a = 0;
            a = 3;
            System.out.println(a);
        }
    }
    
    /**
     * Attempts to disconnect from the instrument
     * 
     * @param inst
     */
    private void disconnect( IInstrument inst )
    {
        String disconnectMsg = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                "ConnectToInstrumentAction.DISCONNECTING_FROM", new String[] { inst.getName() });
        
        Application.getInstance().getActiveDesktop().showMessage( "msg.info", disconnectMsg); 
        
        boolean ok = false;
        try {
            // Worker.post blocks this method until the task finishes while the event thread keeps
            // dispatching, so a disconnection event may be handled before ok is known.
            ok = ((Boolean)Worker.post( new Task() {
                public Object run()
                    throws Exception {
                    
                    // marks the disconnect as manual so that no connection lost warning is shown
                    mDisconnectedManually = true;
                    
                    boolean ok = inst.disconnect();
                    return new Boolean( ok );
                } } ) ).booleanValue();

        } catch ( Exception x ) {
            LOGGER.error( "Exception while disconnecting from the instrument <" + inst.getName() + ">.", x );
        }

        // A successful disconnect leaves mConnected and the action name unchanged here; they
        // change when the disconnection event reaches stateChanged.
        if( ok ) {
            LOGGER.info( "Successfully disconnected from the instrument <" + inst.getName() + ">." );
               
        } else {
            LOGGER.error( "Failed to disconnect from the instrument <" + inst.getName() + ">." );
            // Clearing the flag after a failure keeps a later unexpected loss from being treated
            // as manual.
            mDisconnectedManually = false;
            String cannotDisconnect = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                "ConnectToInstrumentAction.CANNOT_DISCONNECT", new String[] { inst.getName() });
            Application.getInstance().getActiveDesktop().showMessage("msg.warn", cannotDisconnect);
        }
    }

    /**
     * Gets the name of the instrument from the default instrument profile.
     * 
     * @return the instrument name, or null if there is no default profile
     */
    private String getDefaultInstrumentName() {
        
        // Looked up anew on every call, so a change of the default profile takes effect on the
        // next event. updateUIConnectionState and showConnectStatus each call it.
        String instrName = null;
        IInstrumentProfileManager ipm =
                (IInstrumentProfileManager) SDSApplicationContextFactory.buildContext().getBean(
                        "instrumentProfileManager");
        InstrumentProfile profile = ipm.getDefaultInstrumentProfile();
        if (profile != null) {
            instrName = profile.getInstrumentName();
        }
        return instrName;
    }
    
    /**
     * Updates messages in the progress panel of the desktop and the name of
     * this action.
     * 
     * @param instName
     * @param connected
     */
    private void showConnectStatus( String instName, boolean connected ) {

        boolean isDefaultInstrument = instName != null && instName.equals(getDefaultInstrumentName());
        
        // Desktop status lines change only for the default instrument, but the action label below
        // changes for any instrument: "Disconnect" while connected, "Connect" otherwise.
        if( isDefaultInstrument ) {
            Application.getInstance().getActiveDesktop().showMessage( "msg.info", "" );
            
            String disconnected = I18nHelper.getMessage(ConnectToInstrumentAction.class,
                    connected ? "ConnectToInstrumentAction.CONNECTED" : 
                        "ConnectToInstrumentAction.DISCONNECTED", new String[]{instName});
            
            Application.getInstance().getActiveDesktop().showMessage("msg.inst", disconnected);
        }
        
        setName(I18nHelper.getMessage(ConnectToInstrumentAction.class, 
                connected ? "ConnectToInstrumentAction.DISCONNECT" : 
                    "ConnectToInstrumentAction.CONNECT"));
    }
    
    /**
     * @param instrumentManager the mInstrumentManager to set
     */
    public void setInstrumentManager(IInstrumentManager instrumentManager) {
        this.mInstrumentManager = instrumentManager;
    }

}
