/*
 * Turns daemon requests into Aztec instrument command text and hands each one to the context's
 * event dispatcher as a DcEvent, never writing to a port itself. Fire-and-forget strings go out as
 * "SendInstCmdPortString" or "SendInstDataPortString" events. Commands that need a matched reply
 * are wrapped in a CommandResponse, which pairs the command text with a response string and
 * sometimes a reply buffer, and go out as the "NDR" variants. The public sendInstCmd* handlers
 * take an InstrumentCommand out of an incoming event and choose the command text by its command
 * code.
 */
package com.nortaro.sds.instrument.aztec.mediator.code;

import com.nortaro.sds.instrument.aztec.constants.IAztecInstrumentConstants;
import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.InstrumentCommand;
import com.nortaro.sds.instrument.common.data.DataRetrievalBuffer;
import com.nortaro.sds.instrument.common.data.InstrumentParams;
import com.nortaro.sds.instrument.common.data.SynchronousRequestBuffer;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.CommandResponse;
import com.nortaro.sds.instrument.common.utilities.Utilities;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Builds instrument command strings and dispatches them as events
 * to the instrument command and data ports.
 */
public class AztecInstrumentCommandSender {
    private static final Logger LOGGER = Logger.getLogger(AztecInstrumentCommandSender.class);
    /**
     * Shared context that supplies the current run, the instrument properties and the event
     * dispatcher used by every send in this class.
     */
    private final DaemonContext daemonContext;
    private final DaemonUtilities daemonUtilities;
    private final InstrumentParams instrumentParams;
    /**
     * Protocol name used by both loadRunProtocol and startAztecRun, so the two commands refer to
     * the same stored protocol; within this class it is set only in the constructor.
     */
    private String mProtocolName;

    public AztecInstrumentCommandSender( DaemonContext daemonContext ) {
        this.daemonContext = daemonContext;
        this.daemonUtilities = daemonContext.getDaemonUtilities();
        this.instrumentParams = daemonContext.getInstrumentParams();
        this.mProtocolName = "ExampleProtocol";
    }
    
    /**
     * Sends nothing when no run name is set; otherwise quotes the run name, so a run "R1" produces
     * AbortRun "R1".
     */
    public void stopInstrument() {
        if( daemonContext.getCurrentRunInfo().getCurrentRunName() != null )
            dispatchEvent( "AbortRun " + '"' + daemonContext.getCurrentRunInfo().getCurrentRunName() + '"' );

    }
    
    /**
     * Like stopInstrument, this is a no-op without a current run name; the pause command itself
     * carries no run name.
     */
    public void pauseInstrument() {
        if( daemonContext.getCurrentRunInfo().getCurrentRunName() != null )
            dispatchEvent( "PAUSe" );

    }
    
    /**
     * Guarded by the same current-run check as pauseInstrument, so a resume is only sent while a
     * run name is set.
     */
    public void resumeInstrument() {
        if( daemonContext.getCurrentRunInfo().getCurrentRunName() != null )
            dispatchEvent( "RESume" );

    }
    
    /**
     * Not guarded by a run check: true sends "MONitor+" and false sends "MONitor-" on the command
     * port.
     */
    public void monitorInstrument(boolean on) {
            if (on) {
                dispatchEvent( "MONitor+" );
            }
            else{
                dispatchEvent( "MONitor-" );
            }
    } 
    
    /**
     * Same guard and quoting as stopInstrument, but sends StopRun instead of AbortRun, e.g.
     * StopRun "R1".
     */
    public void stopCurrentRun() {
        if( daemonContext.getCurrentRunInfo().getCurrentRunName() != null )
            dispatchEvent( "StopRun " + '"' + daemonContext.getCurrentRunInfo().getCurrentRunName() + '"' );
    }    
    
    /**
     * Plain command-port send: the string rides as the event parameter of a
     * "SendInstCmdPortString" event, and no CommandResponse is built, so nothing here ties a reply
     * to it.
     */
    private void dispatchEvent( Object param ) {
        DcEvent evt = new DcEvent( "SendInstCmdPortString" );
        evt.setParam( param );
        LOGGER.debug("AztecInstrumentCommandSender: will dispatch " + param );
        daemonContext.getEventDispatcher().dispatchEvent( evt );
    }

    /**
     * Same as dispatchEvent but tags the event "SendInstDataPortString", so the text goes to the
     * data port; only getImage uses it.
     */
    private void dispatchDataEvent( Object param ) {
        DcEvent evt = new DcEvent( "SendInstDataPortString" );
        evt.setParam( param );
        LOGGER.debug("AztecInstrumentCommandSender: will dispatch " + param );
        daemonContext.getEventDispatcher().dispatchEvent( evt );
    }

    /**
     * Command-port send for commands that carry a CommandResponse; every multiline write, read and
     * challenge on the command port ends here.
     */
    private void dispatchNDREvent( CommandResponse cr ) {
        DcEvent evt = new DcEvent( "SendInstCmdPortStringNDR" );
        evt.setParam( cr );
        daemonContext.getEventDispatcher().dispatchEvent( evt );
    }

    /**
     * Data-port counterpart of dispatchNDREvent, used by the data-port challenge, the data-port
     * authentication and data access requests.
     */
    private void dispatchDataNDREvent( CommandResponse cr ) {
        DcEvent evt = new DcEvent( "SendInstDataPortStringNDR" );
        evt.setParam( cr );
        daemonContext.getEventDispatcher().dispatchEvent( evt );
    }
    
    /**
     * Command text and response string are both "CHAL?"; no reply buffer is attached.
     */
    public void challengeCmdPort() {
        String response = "CHAL?";
        String command = response;
        CommandResponse cr = new CommandResponse( command, response );
        dispatchNDREvent( cr );
    }

    public void challengeDataPort() {
        String response = "CHAL?";
        String command = response;
        CommandResponse cr = new CommandResponse( command, response );
        dispatchDataNDREvent( cr );
    }

    /**
     * The given text is appended after "AUTH ", and the command and response strings are
     * identical, e.g. "AUTH abc" for both.
     */
    public void authenticateCmdPort( String authenticationResponse ) {
        String response = "AUTH " + authenticationResponse;
        String command = response;
        CommandResponse cr = new CommandResponse( command, response );
        dispatchNDREvent( cr );
    }

    public void authenticateDataPort( String authenticationResponse ) {
        String response = "AUTH " + authenticationResponse;
        String command = response;
        CommandResponse cr = new CommandResponse( command, response );
        dispatchDataNDREvent( cr );
    }

    /**
     * Builds the InstrumentCommand with a fresh DataRetrievalBuffer as its reply object, then
     * calls sendInstCmdRequestAccess directly instead of going through the dispatcher. The command
     * text reaches handleInstCmdWithReplyObject and goes out on the command port.
     */
    public void requestAccessControl( String accessRequest ) {
        InstrumentCommand cmd = new InstrumentCommand( IAztecInstrumentConstants.COMMAND_REQUEST_ACCESS );
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        cmd.setParam(buffer);
        cmd.setCmdString(accessRequest);
        DcEvent event = new DcEvent( "SendInstCmdRequestAccess" );
        event.setParam(cmd);
        sendInstCmdRequestAccess( event );
    }
    
    /**
     * Unlike requestAccessControl, this hands its event to the dispatcher under
     * "SendInstCmdRequestDataAccess" rather than calling the handler here. The command therefore
     * reaches the data port only if a listener routes that event to sendInstCmdRequestDataAccess.
     */
    public void requestDataAccessControl( String accessRequest ) {
        InstrumentCommand cmd = new InstrumentCommand( IAztecInstrumentConstants.COMMAND_REQUEST_DATA_ACCESS );
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        cmd.setParam(buffer);
        cmd.setCmdString(accessRequest);
        DcEvent event = new DcEvent( "SendInstCmdRequestDataAccess" );
        event.setParam(cmd);
        daemonContext.getEventDispatcher().dispatchEvent(event );
    }

    /**
     * Sends five separate queries in this fixed order, each as its own command-port event.
     */
    public void queryInstrumentState() {
        dispatchEvent("CYCLe?");
        dispatchEvent("STAGe?");
        dispatchEvent("PROTocol?");
        dispatchEvent("RUNTitle?");
        dispatchEvent("SYST:SERial?");
    } 

    /**
     * Reads back the logger's image entries, which logImageEvents adds to the logger.
     */
    public void queryImageEvents()  {
        dispatchEvent("LOGGer:READ? Image");
    }

    /**
     * The reply buffer is marked line based before it is attached. The response string "OK
     * PROTocol? " differs from the command, so for name "P" the command is "PROTocol? P".
     */
    public void queryTCProtocol(String protocolName) {
        String response = "OK PROTocol? ";
        String command = "PROTocol? "+ protocolName;
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        buffer.setIsLineBased(true);
        CommandResponse cr = new CommandResponse(command, response, buffer );
        dispatchNDREvent(cr);
    }
    
    /**
     * Each subscribe method asks for timestamps except the upgrade subscription below.
     */
    public void subscribeRunEvents()  {
        dispatchEvent("SUBScribe -timestamp Run");
    }
    
    public void subscribeImageEvents()  {
        dispatchEvent("SUBScribe -timestamp Image");
    }    
 

    public void subscribeSystemEvents() {
        dispatchEvent("SUBScribe -timestamp System");
    }
    
    public void subscribeTemperatureEvents() {
        dispatchEvent("SUBScribe -timestamp Temperature");
    }
    
    public void subscribeErrorEvents() {
        dispatchEvent("SUBScribe -timestamp Error");
    }
        
    public void subscribeTimeEvents() {
        dispatchEvent("SUBScribe -timestamp Time");
    }
    
    /**
     * true sends "SUBScribe Upgrade" without a timestamp flag; false sends the short form "SUBS-
     * Upgrade".
     */
    public void subscribeUpgradeEvents(boolean on) {
        if (on) {
            dispatchEvent("SUBScribe Upgrade");
        }
        else {
            dispatchEvent("SUBS- Upgrade");
        }
    }
  
    /**
     * Logger additions for run, image and temperature events are separate commands; clearLogger
     * below removes logged entries in a single command.
     */
    public void logRunEvents() {
        dispatchEvent("LOGGer:ADD Run");
    }  
    
    public void logImageEvents() {
        dispatchEvent("LOGGer:ADD Image");
    }
    
    public void logTemperatureEvents() {
        dispatchEvent("LOGGer:ADD Temperature");
    }
    
    public void clearLogger() {
        dispatchEvent("LOGGer:CLEar" );
    }    

    /**
     * The response string is the command without the protocol body. For protocol "X" the command
     * is "PROTocol ExampleProtocol X" and the response "PROTocol ExampleProtocol".
     */
    public void loadRunProtocol(String protocol) {
        String protocolResponse = "PROTocol " + mProtocolName;
        String protocolCommand = protocolResponse + ' ' + protocol;
        CommandResponse cr = new CommandResponse( protocolCommand, protocolResponse );
        dispatchNDREvent(cr);
    }

    /**
     * Reads every run parameter from the current protocol of the current run and the scan profile
     * from the instrument properties, then joins them into one command-line string. Doubles are
     * printed by Java's default conversion, so a volume of 20 appears as "-SampleVolume=20.0".
     * Only the run title is quoted.
     */
    public void startAztecRun () {
        double sampleVolume = daemonContext.getCurrentRunInfo().getCurrentProtocol().getSampleVolume();
        String runModeStr = daemonContext.getCurrentRunInfo().getCurrentProtocol().getRunMode();
        double coverTemperature = daemonContext.getCurrentRunInfo().getCurrentProtocol().getCoverTemperature();
        double delay = daemonContext.getCurrentRunInfo().getCurrentProtocol().getDelay();
        String sampleVolumeStr = Double.toString(sampleVolume);
        // The property value is inserted as it is returned, with no default applied here.
        String currentScanProfile = instrumentParams.getInstrumentProperties().getProperty( "CURRENT_SCAN_PROFILE" );
        String protocolCommand = "RunProtocol " + "-Protocol=" + mProtocolName
                + " -RunTitle=" + '"' + daemonContext.getCurrentRunInfo().getCurrentRunName() + '"' 
                + " -SampleVolume=" + sampleVolumeStr 
                + " -RunMode=" + runModeStr
                + " -Profile=" + currentScanProfile
                + " -CoverTemperature=" + coverTemperature
                + " -Delay="+delay;
        dispatchEvent( protocolCommand );
    }

    /**
     * Goes out on the data port rather than the command port, with the image reference in double
     * quotes; the run name is used only for logging.
     */
    public void getImage( ImageRecord ir ) {
        LOGGER.debug( "getImage: runName=" + ir.getRunName() );
        String sendString = "EXPeriment:READ?" + ' ' + '"' + ir.getImageReference() + '"';
        LOGGER.debug( "getImage: sendString=" + sendString );
        dispatchDataEvent( sendString );
    }      
    
    /**
     * Quotes the current run name like stopInstrument but has no null check, so it sends even when
     * no run is set.
     */
    public void clearImages() {
        dispatchEvent("SCANner:IMAGe:CLEar " + '"' + daemonContext.getCurrentRunInfo().getCurrentRunName() + '"');
    }

    /**
     * Shared path for commands whose text already arrives complete in the InstrumentCommand. The
     * response string is derived from that text by Utilities.getFirstLineOf, and the command's own
     * parameter is passed along as the reply object. It sends on the command port.
     */
    private void handleInstCmdWithReplyObject(DcEvent e) {
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        String command = cmd.getCmdString();
        String response = Utilities.getFirstLineOf( command );
        Serializable param = cmd.getParam();
        cr = new CommandResponse(command, response, param);
        dispatchNDREvent(cr);
    }
    
/**
 * Data-port twin of handleInstCmdWithReplyObject, except that the response string is a copy of the
 * whole command text rather than a value derived from it.
 */
private void handleInstDataWithReplyObject(DcEvent e) {
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        String command = cmd.getCmdString();
        String response = new String(command);
        Serializable param = cmd.getParam();
        cr = new CommandResponse(command, response, param);
        dispatchDataNDREvent(cr);
    }

    /**
     * Entry point for command-port access requests; requestAccessControl also calls it directly.
     */
    public void sendInstCmdRequestAccess( DcEvent e ) {
        handleInstCmdWithReplyObject( e );
    }
    
    /**
     * Target for the event that requestDataAccessControl dispatches; it sends on the data port.
     */
    public void sendInstCmdRequestDataAccess( DcEvent e ) {            
        handleInstDataWithReplyObject( e );
    }
    
    /**
     * Generic path: any prepared command text is sent as-is with its reply object.
     */
    public void sendInstCmdGenericCmdReplyExpected(DcEvent e) {
        handleInstCmdWithReplyObject( e );
    }
    
    /**
     * Chooses the experiment command text by command code. Codes not listed fall to the default
     * branch, and nothing is sent for them.
     */
    public void sendInstCmdExperimentCmd(DcEvent e) {
        String response = null;
        String command = null;
        CommandResponse cr = null;
        SynchronousRequestBuffer requestBuffer = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
 
        switch( cmd.getCmdCode() ) {
        case IAztecInstrumentConstants.COMMAND_EXPERIMENT_WRITE:
        // The plain write and the sync write build identical text, so they differ only in what the
        // caller does with the reply buffer.
        case IAztecInstrumentConstants.COMMAND_EXPERIMENT_WRITE_SYNC: 
            response = "EXPeriment:WRITe" + ' ' + cmd.getCmdString();
            // The parameter must be a SynchronousRequestBuffer; any other type makes this cast
            // throw ClassCastException. With file "a.xml" and payload "p", the command is
            // "EXPeriment:WRITe a.xml <multiline>p</multiline>" and the response "EXPeriment:WRITe
            // a.xml".
            requestBuffer = (SynchronousRequestBuffer)cmd.getParam();
            command = response + ' ' + "<multiline>" + requestBuffer.getRequestPayload() + "</multiline>";	
            cr = new CommandResponse(command, response, requestBuffer.getRetrievalBuffer());
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_EXPERIMENT_READ :
            {
            Serializable param = cmd.getParam();
            response = "EXPeriment:READ?" + ' ' +  cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            }
            break;
        // Listing and creating experiments build no text here; the caller's command string goes
        // out unchanged through handleInstCmdWithReplyObject.
        case IAztecInstrumentConstants.COMMAND_EXPERIMENT_LIST :
            handleInstCmdWithReplyObject( e );
            break;
        // Same multiline pattern as the experiment write, but it saves an experiment queue file
        // and takes its reply buffer from the request buffer.
        case IAztecInstrumentConstants.COMMAND_CREATE_EXPERIMENTQUEUE_FILE :
            response = "EXPerimentQueue:SAVe" + ' ' + cmd.getCmdString();
            requestBuffer = (SynchronousRequestBuffer)cmd.getParam();
            command = response + ' ' + "<multiline>" + requestBuffer.getRequestPayload() + "</multiline>"; 
            cr = new CommandResponse(command, response, requestBuffer.getRetrievalBuffer());
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_EXPERIMENT_CREATE :
            handleInstCmdWithReplyObject(e);
            break;
        default :
            break;
        }
    }
 
    /**
     * Template commands follow the experiment pattern. Writes wrap the payload in multiline tags,
     * reads pass the command's own reply object, create and list forward the command text
     * unchanged, and unknown codes send nothing.
     */
    public void sendInstCmdTemplateCmd(DcEvent e) {
        String response = null;
        String command = null;
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        
        switch( cmd.getCmdCode() ) {
        case IAztecInstrumentConstants.COMMAND_TEMPLATE_WRITE :
            {
            SynchronousRequestBuffer requestBuffer = (SynchronousRequestBuffer)cmd.getParam();
            response = "TEMPlate:WRITe" + ' ' + cmd.getCmdString();
            command = response + ' ' + "<multiline>" + requestBuffer.getRequestPayload() + "</multiline>";
            cr = new CommandResponse(command, response, requestBuffer.getRetrievalBuffer());
            dispatchNDREvent(cr);
            }
            break;
        case IAztecInstrumentConstants.COMMAND_TEMPLATE_READ :
            {
            Serializable param = cmd.getParam();
            response = "TEMPlate:READ?" + ' ' + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            }
            break;
        case IAztecInstrumentConstants.COMMAND_TEMPLATE_CREATE :
            handleInstCmdWithReplyObject( e );
            break;
        case IAztecInstrumentConstants.COMMAND_TEMPLATE_LIST :
            handleInstCmdWithReplyObject( e );
            break;
        default:
            break;
        }
    }  
    
    

    /**
     * Upgrade file writes prefix the name with "upgrade:", so name "u.bin" becomes "FILe:WRITe
     * upgrade:u.bin". The plain and sync writes share one branch, and create and list forward the
     * command text unchanged.
     */
    public void sendInstCmdUpgradeCmd(DcEvent e) {
        String response = null;
        String command = null;
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        
        switch( cmd.getCmdCode() ) {
        case IAztecInstrumentConstants.COMMAND_UPGRADE_CREATE :
            handleInstCmdWithReplyObject( e );
            break;
        case IAztecInstrumentConstants.COMMAND_UPGRADE_WRITE :
        case IAztecInstrumentConstants.COMMAND_UPGRADE_WRITE_SYNC :
            {
            SynchronousRequestBuffer requestBuffer = (SynchronousRequestBuffer)cmd.getParam();
            response = "FILe:WRITe" + " upgrade:" + cmd.getCmdString();
            command = response + ' ' + "<multiline>" + requestBuffer.getRequestPayload() + "</multiline>";
            cr = new CommandResponse(command, response, requestBuffer.getRetrievalBuffer());
            dispatchNDREvent(cr);
            }
            break;
        case IAztecInstrumentConstants.COMMAND_UPGRADE_LIST :
            handleInstCmdWithReplyObject( e );
            break;
        default:
            break;
        }
    }
    
    /**
     * Config files use the generic file commands with a "config:" prefix, e.g. a read of "c.xml"
     * sends "FILe:READ? config:c.xml". Create and list forward the command text unchanged.
     */
    public void sendInstCmdConfigCmd(DcEvent e) {
        String response = null;
        String command = null;
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        
        switch( cmd.getCmdCode() ) {
        case IAztecInstrumentConstants.COMMAND_CONFIG_CREATE :
            handleInstCmdWithReplyObject( e );
            break;
        case IAztecInstrumentConstants.COMMAND_CONFIG_WRITE :
            {
            SynchronousRequestBuffer requestBuffer = (SynchronousRequestBuffer)cmd.getParam();
            response = "FILe:WRITe" + " config:" + cmd.getCmdString();
            command = response  + ' ' + "<multiline>" + requestBuffer.getRequestPayload() + "</multiline>" ;
            cr = new CommandResponse(command, response, requestBuffer.getRetrievalBuffer());
            dispatchNDREvent(cr);
            }
            break;
        case IAztecInstrumentConstants.COMMAND_CONFIG_READ :
            {
            Serializable param = cmd.getParam();
            response = "FILe:READ?" + " config:" + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            }
            break;
        case IAztecInstrumentConstants.COMMAND_CONFIG_LIST :
            handleInstCmdWithReplyObject( e );
            break;
        default:
            break;
        }
    }    

    /**
     * Every branch passes the command's own parameter as the reply object. Only the define, delete
     * and get-data branches use the command string.
     */
    public void sendInstCmdScanProfile( DcEvent e ) {
        String response = null;
        String command = null;
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        Serializable param = null;
        switch( cmd.getCmdCode() ) {
        case IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_GET_CURRENT :
            param = cmd.getParam();
            response = "SCANner:PROFile*";
            command = response;
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_DEFINE :
            param = cmd.getParam();
            response = "SCANner:PROFile+" + ' ' + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_DELETE :
            param = cmd.getParam();
            response = "SCANner:PROFile-";
            command = response;
            // Delete is the only branch that checks for a null command string. With null the bare
            // "SCANner:PROFile-" is sent; otherwise the name is appended to the command but not to
            // the response string.
            if( cmd.getCmdString() != null ) {
                command += ' ' + cmd.getCmdString();
            }
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_GET_PROFILE_DATA :
            param = cmd.getParam();
            response = "SCANner:PROFile?" + ' ' + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, param);
            dispatchNDREvent(cr);
            break;
        default:
            break;
        }
    }
    
    /**
     * Generic file operations. Only the write branch needs a SynchronousRequestBuffer; read,
     * delete and remove-directory pass the command's parameter straight through as the reply
     * object.
     */
    public void sendInstCmdFileCmd( DcEvent e ) {
        String response = null;
        String command = null;
        CommandResponse cr = null;
        InstrumentCommand cmd = (InstrumentCommand)e.getParam();
        
        switch( cmd.getCmdCode() ) {
        case IAztecInstrumentConstants.COMMAND_FILE_WRITE :
            {
            SynchronousRequestBuffer requestBuffer = (SynchronousRequestBuffer)cmd.getParam();
            response = "FILe:WRITe" + ' ' + cmd.getCmdString();
            command = response + ' ' + "<multiline>" + requestBuffer.getRequestPayload() + "</multiline>";
            cr = new CommandResponse(command, response, requestBuffer.getRetrievalBuffer());
            dispatchNDREvent(cr);
            }
            break;
        case IAztecInstrumentConstants.COMMAND_FILE_READ :
            response = "FILe:READ?" + ' ' + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, cmd.getParam());
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_FILE_MKDIR :
            // Both flags are fixed, so the command asks for missing parent directories and allows
            // an existing directory. No reply object is attached.
            response = "FILe:MKDIRectory" + " -createParents=true" + " -allowExisting=true" + ' ' + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response);
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_FILE_DELETE :
            response = "FILe:REMove" + ' ' + cmd.getCmdString();
            command = response;
            cr = new CommandResponse(command, response, cmd.getParam());
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_FILE_DELETE_DIRECTORY :
            // The recursive flag is always sent, with its value quoted, before the path, e.g.
            // "FILe:ReMoveDIRectory -recursive='True' dir".
            response = "FILe:ReMoveDIRectory" + " -recursive=" + "'True' " + cmd.getCmdString() ;
            command = response;
            cr = new CommandResponse(command, response, cmd.getParam());
            dispatchNDREvent(cr);
            break;
        case IAztecInstrumentConstants.COMMAND_FILE_LIST :
            // Listing forwards the caller's command text unchanged, like the other list commands.
            handleInstCmdWithReplyObject( e );
            break;
        default:
            break;
        }
    }
    
    /**
     * The response string "NEXT UPGRade" differs from the command "UPGRade", and no reply buffer
     * is attached.
     */
    public void runUpgrade() {
        CommandResponse cr = new CommandResponse( "UPGRade", "NEXT UPGRade" );
        dispatchNDREvent( cr );
    }
}
