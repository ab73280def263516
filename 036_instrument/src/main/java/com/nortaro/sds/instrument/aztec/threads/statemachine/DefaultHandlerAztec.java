/*
 * Supplies the fallback handlers that the state manager invokes by reflection when the current
 * state object has no public handle<EventName> method for an event. Every handler returns 0, which
 * the manager's setState treats as staying in the current state. Most are no-ops. The rest forward
 * the event unchanged to the instrument command sender, publish a block event or stop the
 * instrument.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.BlockEvent;

import org.apache.log4j.Logger;

public class DefaultHandlerAztec {

    private static final Logger LOGGER = Logger.getLogger(DefaultHandlerAztec.class);

    /**
     * Shared daemon context, used to reach the command sender and the publishing utilities.
     */
    public final DaemonContext mDaemonContext;

    public DefaultHandlerAztec(final DaemonContext daemonContext) {
        mDaemonContext = daemonContext;
    }

    /**
     * Handlers must stay public because the manager looks them up with Class.getMethod, which
     * finds only public methods; a non-public handler here would never be called.
     */
    public int handleInsErrEndOfRun(final DcEvent e) {
        return 0;
    }

    public int handleInsRealTimeDataReady(final DcEvent e) {
        return 0;
    }

    public int handleInsStageEvent(final DcEvent e) {
        return 0;
    }

    public int handleInsCoverEvent(final DcEvent e) {
        return 0;
    }

    /**
     * The event parameter must be a BlockEvent; any other type raises ClassCastException, which
     * the reflective invoke wraps and handleAllEvents logs without changing state.
     */
    public int handleInsBlockEvent(final DcEvent e) {
        final BlockEvent event = (BlockEvent) e.getParam();
        mDaemonContext.getDaemonUtilities().publishBlockEvent(event);
        return 0;
    }

    public int handleInsRunProtocolUpdateEvent(final DcEvent e) {
        return 0;
    }

    public int handleDaemonInitComplete(final DcEvent e) {
        return 0;
    }

    public int handleStartRunReceived(final DcEvent e) {
        return 0;
    }

    public int handleSubscriptionComplete(final DcEvent e) {
        return 0;
    }

    public int handleInsRunModuleReceived(final DcEvent e) {
        return 0;
    }

    public int handleInsRunStartedReceived(final DcEvent e) {
        return 0;
    }

    /**
     * Both ICF stop requests end in the same stopInstrument call, so an immediate stop and a stop
     * after the current cycle behave the same here.
     */
    public int handleICFStopImmediately(final DcEvent e) {
        stopAztec();
        return 0;
    }

    /**
     * Each SendInstCmd handler passes the whole DcEvent, parameter included, to the matching
     * sender method without inspecting it.
     */
    public int handleSendInstCmdFileCmd(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdFileCmd(e);
        return 0;
    }

    public int handleSendInstCmdScanProfile(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdScanProfile(e);
        return 0;
    }

    public int handleSendInstCmdRequestAccess(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdRequestAccess(e);
        return 0;
    }

    public int handleSendInstCmdRequestDataAccess(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdRequestDataAccess(e);
        return 0;
    }

    public int handleSendInstCmdTemplateCmd(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdTemplateCmd(e);
        return 0;
    }

    public int handleSendInstCmdUpgradeCmd(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdUpgradeCmd(e);
        return 0;
    }

    public int handleSendInstCmdConfigCmd(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdConfigCmd(e);
        return 0;
    }

    public int handleSendInstCmdExperimentCmd(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdExperimentCmd(e);
        return 0;
    }

    public int handleSendInstCmdGenericCmdReplyExpected(final DcEvent e) {
        mDaemonContext.getAztecInstrumentCommandSender().sendInstCmdGenericCmdReplyExpected(e);
        return 0;
    }

    /**
     * Same effect as handleICFStopImmediately.
     */
    public int handleICFStopAfterCurrentCycle(final DcEvent e) {
        stopAztec();
        return 0;
    }

    public int handleStartBatchReceived(final DcEvent e) {
        return 0;
    }

    public int handleContinueBatchReceived(final DcEvent e) {
        return 0;
    }

    /**
     * Only logs the error. A state that needs the error published, as InitializingStateAztec does,
     * must declare its own handler.
     */
    public int handleInsErrorReceived(final DcEvent e) {
        LOGGER.debug("DefaultHandlerAztec.handleInsErrorReceived");
        return 0;
    }

    public int handleInsInformationReceived(final DcEvent e) {
        return 0;
    }

    /**
     * Shared by both ICF stop handlers.
     */
    private void stopAztec() {
        mDaemonContext.getAztecInstrumentCommandSender().stopInstrument();
    }
}
