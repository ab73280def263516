/*
 * Turns client requests on the IInstrumentControl interface into named DcEvents sent through the
 * shared DaemonContext's event dispatcher, where the state machine picks them up. A successful
 * result therefore only says an event was dispatched, not that the instrument did the work. Start,
 * pause and resume first check the state number in CurrentDaemonState. When that check fails, the
 * request is logged, published as a warning ErrorEvent and answered with a failure result.
 * ICFSendCommand picks an event by command code range, and many other operations just return an
 * empty result. Every method except ICFGetCurrentRunId is synchronized on this instance, so calls
 * are handled one at a time.
 */
package com.nortaro.sds.instrument.aztec.incoming;

import com.nortaro.sds.instrument.aztec.constants.IAztecInstrumentConstants;
import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.IInstrumentControl;
import com.nortaro.sds.instrument.common.InstrumentCommand;
import com.nortaro.sds.instrument.common.InstrumentResult;
import com.nortaro.sds.instrument.common.constants.DcDaemonConstants;
import com.nortaro.sds.instrument.common.data.CurrentDaemonState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;

import org.apache.log4j.Logger;

/**
 * Responsible for handling client commands received socket connections.
 */
public class ClientSideCmdMgrAztec implements IInstrumentControl {

    private static final Logger LOGGER = Logger.getLogger (ClientSideCmdMgrAztec.class);
    private final DaemonContext daemonContext;
    /**
     * Obtained once from the context; every state check below reads the state through this one
     * object.
     */
    private final CurrentDaemonState currentDaemonState;

    /**
     * Constructs a client side command manager with the specified Daemon Context.
     * @param daemonContext Aztec Daemon Context
     */
    public ClientSideCmdMgrAztec(DaemonContext daemonContext) {
        this.daemonContext = daemonContext;
        currentDaemonState = daemonContext.getCurrentDaemonState();
    }


    /**
     * Stop the current cycle after it completes.
     */
    public synchronized InstrumentResult ICFStopAfterCurrentRun ()
    {
        // The event name says Cycle while the method says Run; the default result is returned
        // right after dispatch.
        DcEvent event = new DcEvent("ICFStopAfterCurrentCycle");
        daemonContext.getEventDispatcher().dispatchEvent(event);
        return new InstrumentResult();
    }

    /**
     * Stop the current cycle immediately.
     */
    public synchronized InstrumentResult ICFStopImmediately ()
    {
        DcEvent event = new DcEvent("ICFStopImmediately");
        daemonContext.getEventDispatcher().dispatchEvent(event);
        return new InstrumentResult();
    }

    public synchronized InstrumentResult ICFSkipCurrentRun ()
    {
        // No event is dispatched, so skipping has no effect beyond returning an empty result.
        return new InstrumentResult();
    }



    /**
     * Dispatches the command to the state machine as an event chosen by its command code.
     */
    public synchronized InstrumentResult ICFSendCommand (InstrumentCommand cmd)
    {
        // Stays null when no branch matches the code; then nothing is dispatched, and the same
        // empty result as for a handled command is returned.
        DcEvent           event = null;

        // Branches are tested top to bottom and the first match wins, so if two ranges overlapped
        // the earlier branch would take the code. For example, a code between COMMAND_FILE_MINIMUM
        // and COMMAND_FILE_MAXIMUM yields SendInstCmdFileCmd carrying the whole command.
        if (cmd.getCmdCode() >= IAztecInstrumentConstants.COMMAND_FILE_MINIMUM && cmd.getCmdCode() <= IAztecInstrumentConstants.COMMAND_FILE_MAXIMUM) {
            event = new DcEvent("SendInstCmdFileCmd");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        } else if (cmd.getCmdCode() == IAztecInstrumentConstants.COMMAND_CYCLE_UPDATE) {
            event = new DcEvent("SendInstCmdUpdateCycles");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        } else if (cmd.getCmdCode() >= IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_MINIMUM && cmd.getCmdCode() <= IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_MAXIMUM) {
            event = new DcEvent("SendInstCmdScanProfile");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }
        // handle access commands
        else if (cmd.getCmdCode() == IAztecInstrumentConstants.COMMAND_REQUEST_ACCESS) {
            event = new DcEvent("SendInstCmdRequestAccess");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }
        else if (cmd.getCmdCode() == IAztecInstrumentConstants.COMMAND_REQUEST_DATA_ACCESS) {
            event = new DcEvent("SendInstCmdRequestDataAccess");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }
        // handle template commands
        else if (cmd.getCmdCode() >= IAztecInstrumentConstants.COMMAND_TEMPLATE_MINIMUM && cmd.getCmdCode() <= IAztecInstrumentConstants.COMMAND_TEMPLATE_MAXIMUM) {
            event = new DcEvent("SendInstCmdTemplateCmd");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }

        //handle Upgrade commands
        else if (cmd.getCmdCode() >= IAztecInstrumentConstants.COMMAND_UPGRADE_MINIMUM && cmd.getCmdCode() <= IAztecInstrumentConstants.COMMAND_UPGRADE_MAXIMUM) {
            event = new DcEvent("SendInstCmdUpgradeCmd");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }

        //handle Config commands
        else if (cmd.getCmdCode() >= IAztecInstrumentConstants.COMMAND_CONFIG_MINIMUM && cmd.getCmdCode() <= IAztecInstrumentConstants.COMMAND_CONFIG_MAXIMUM) {
            event = new DcEvent("SendInstCmdConfigCmd");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }

        //Handle commands related to starting/controlling experiment
        else if(cmd.getCmdCode()>=IAztecInstrumentConstants.COMMAND_EXPERIMENT_MINIMUM && cmd.getCmdCode()<=IAztecInstrumentConstants.COMMAND_EXPERIMENT_MAXIMUM){
            event = new DcEvent("SendInstCmdExperimentCmd");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }

        //Handle generic string message commands
        else if (cmd.getCmdCode() == IAztecInstrumentConstants.COMMAND_GENERIC_COMMAND) {
            // A generic command with a parameter forwards the whole command and expects a reply.
            // Without a parameter, only the command string becomes the event parameter, sent as
            // SendInstCmdPortString.
            if (cmd.getParam() != null) {
                event = new DcEvent("SendInstCmdGenericCmdReplyExpected");
                event.setParam(cmd);
            }
            else {
                event = new DcEvent("SendInstCmdPortString");
                event.setParam(cmd.getCmdString());

            }
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }

        else if(cmd.getCmdCode()==IAztecInstrumentConstants.COMMAND_CREATE_EXPERIMENTQUEUE_FILE){
            // This single code reuses the experiment event, so the state machine receives it the
            // same way as the codes in the experiment range.
            event = new DcEvent("SendInstCmdExperimentCmd");
            event.setParam(cmd);
            daemonContext.getEventDispatcher().dispatchEvent(event);
        }

        // The caller cannot tell from this result which event, if any, was dispatched.
        return new InstrumentResult();
    }

    /**
     * Not supported; only logs the request and returns null.
     */
    public synchronized InstrumentResult ICFStartBatch ()
    {
        LOGGER.debug("ClientSideCmdMgrAztec: ICFStartBatch Received");
        return null;
    }

    /**
     * Start a cycle.
     * @param runName Name of the run.
     */
    public synchronized InstrumentResult ICFStartRun (String runName)
    {
        LOGGER.info("ClientSideCmdMgrAztec: ICFStartRun Received");
        // A run can start only in the READY state; any other state, including one where a run is
        // already going, is rejected here.
        if(currentDaemonState.getStateNumber() != DcDaemonConstants.INST_STATE_READY)
        {
            LOGGER.error("ClientSideCmdMgrAztec: Cannot start run in this state");

            ErrorEvent errEvent = new ErrorEvent("Cannot start run in this state", null,null ,ErrorEvent.ERROR_LEVEL_WARNING);
            daemonContext.getDaemonUtilities().publishErrorMessage(errEvent);
            // The result code is the literal 0 rather than a named constant, and START_RUN_FAILED
            // goes in the third argument, the same slot that carries the success tag.
            return new InstrumentResult(0,"Cannot start run in this state","START_RUN_FAILED");
        }
        LOGGER.info("ClientSideCmdMgrAztec: sending StartRunReceived to state machine");
        DcEvent evt = new DcEvent("StartRunReceived");
        // The run name is passed on unchecked, so a null name reaches the state machine as a null
        // parameter.
        evt.setParam(runName);
        daemonContext.getEventDispatcher().dispatchEvent(evt);
        // OK means StartRunReceived was dispatched; whether the run actually starts is decided by
        // the state machine.
        return new InstrumentResult (InstrumentResult.RESULT_CODE_OK, null, "START_RUN_RECEIVED_OK");
    }

    /**
     * Returns the current instrument state number.
     */
    public synchronized InstrumentResult ICFGetInstState ()
    {
        // The state number is boxed as the result's data; the message slot is null.
        return new InstrumentResult(InstrumentResult.RESULT_CODE_OK,null,new Integer(currentDaemonState.getStateNumber()));
    }

    /**
     * Get the instrument status.
     * @return InstrumentResult an empty result.
     */
    public synchronized InstrumentResult ICFGetInstStatus ()
    {
        return new InstrumentResult();
    }

    /**
     * Get the run list.
     * @return InstrumentResult an empty result.
     */
    public synchronized InstrumentResult ICFGetRunList ()
    {
        return new InstrumentResult();
    }

    /**
     * Enter a diagnostics state. Returns an empty result.
     */
    public synchronized InstrumentResult ICFEnterDiagnosticState ()
    {
        return new InstrumentResult();
    }

    /**
     * Exit the diagnostics state. Returns an empty result.
     */
    public synchronized InstrumentResult ICFExitDiagnosticState ()
    {
        return new InstrumentResult();
    }

    /**
     * Enable the service diagnostic state. Returns an empty result.
     */
    public synchronized InstrumentResult ICFEnableServiceDiagnostics (InstrumentCommand user)
    {
        return new InstrumentResult();
    }

    /**
     * Disable the service diagnostic state. Returns an empty result.
     */
    public synchronized InstrumentResult ICFDisableServiceDiagnostics ()
    {
        return new InstrumentResult();
    }

    /**
     * Initialize the instrument. Returns an empty result.
     */
    public synchronized InstrumentResult ICFInitializeInstrument ()
    {
        return new InstrumentResult();
    }

    /**
     * Pause the cycle in progress (if RealTime Only)
     */
    public synchronized InstrumentResult ICFPause()
    {

        LOGGER.info("ClientSideCmdMgrAztec: ICFPause Received");
       // Pause is accepted only in PRE_PROCESSING or PROCESSING. In READY, for example, the
       // request falls through to the warning and an error result.
       if(currentDaemonState.getStateNumber() == DcDaemonConstants.INST_STATE_PRE_PROCESSING ||
                currentDaemonState.getStateNumber() == DcDaemonConstants.INST_STATE_PROCESSING)
        {
            LOGGER.info("ClientSideCmdMgrAztec: sending PauseRunReceived to state machine");
            DcEvent evt = new DcEvent("PauseRunReceived");
            daemonContext.getEventDispatcher().dispatchEvent(evt);
            return new InstrumentResult (InstrumentResult.RESULT_CODE_OK, null, null);
        }
        LOGGER.error("ClientSideCmdMgrAztec: Cannot pause run in this state");
        ErrorEvent errEvent = new ErrorEvent("Cannot pause run in this state", null,null ,ErrorEvent.ERROR_LEVEL_WARNING);
        daemonContext.getDaemonUtilities().publishErrorMessage(errEvent);
        return new InstrumentResult (InstrumentResult.RESULT_CODE_ERROR, "Cannot pause run in this state", null);
    }

    /**
     * Resume the cycle in progress (if RealTime Only)
     */
    public synchronized InstrumentResult ICFResume()
    {

        LOGGER.info("ClientSideCmdMgrAztec: ICFResume Received");
        // The gate is the same as for pause; the code does not check whether a pause is actually
        // in effect before dispatching ResumeRunReceived.
        if(currentDaemonState.getStateNumber() == DcDaemonConstants.INST_STATE_PRE_PROCESSING ||
                currentDaemonState.getStateNumber() == DcDaemonConstants.INST_STATE_PROCESSING)
        {
            LOGGER.info("ClientSideCmdMgrAztec: sending ResumeRunReceived to state machine");
            DcEvent evt = new DcEvent("ResumeRunReceived");
            daemonContext.getEventDispatcher().dispatchEvent(evt);
            return new InstrumentResult (InstrumentResult.RESULT_CODE_OK, null, null);
        }
        LOGGER.error("ClientSideCmdMgrAztec: Cannot resume run in this state");
        ErrorEvent errEvent = new ErrorEvent("Cannot resume run in this state", null,null ,ErrorEvent.ERROR_LEVEL_WARNING);
        daemonContext.getDaemonUtilities().publishErrorMessage(errEvent);
        return new InstrumentResult (InstrumentResult.RESULT_CODE_ERROR, "Cannot resume run in this state", null);
    }

    /**
     * Shut down the instrument. Returns an empty result.
     */
    public synchronized InstrumentResult ICFShutDown ()
    {
        return new InstrumentResult();
    }

    /**
     * Perform self test on the instrument. Returns an empty result.
     */
    public synchronized InstrumentResult ICFPerformSelfDiagnostics()
    {
        return new InstrumentResult();
    }

    public InstrumentResult ICFGetCurrentRunId ()
    {
        // Not synchronized, and the context is never consulted, so the data is always the empty
        // string whatever run is in progress.
        return new InstrumentResult (InstrumentResult.RESULT_CODE_OK, null, "");
    }
}
