/*
 * Drives a run in progress. Entry marks the current run state as RUNNING. The handlers either
 * forward user commands (pause, resume, stop now, stop after the current cycle) to the instrument
 * command sender, or republish instrument reports (pause, resume, errors, stage, cover, ramp,
 * block, protocol update, cycle, image ready) through the daemon utilities. Only the run-ended
 * report and a port disconnect return a state other than 0: run end marks the run COMPLETED,
 * publishes end-of-run and returns IDLE_STATE, while disconnect returns OFFLINE_STATE. Each report
 * handler casts the event parameter to the type it expects, so each event must carry the matching
 * payload.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.BlockEvent;
import com.nortaro.sds.instrument.common.type.ContRampEvent;
import com.nortaro.sds.instrument.common.type.CoverEvent;
import com.nortaro.sds.instrument.common.type.CycleEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;
import com.nortaro.sds.instrument.common.type.ProtocolUpdateEvent;
import com.nortaro.sds.instrument.common.type.StageEvent;

import org.apache.log4j.Logger;

/*
 ****************************************************************************
 * State: Processing State 
 * 
 * State Description: This state occurs while the instrument is running a Run.
 * 
 *****************************************************************************
 */
public class ProcessingStateAztec extends DcState {

	private static final Logger LOGGER = Logger.getLogger(ProcessingStateAztec.class);
	
	public final DaemonContext daemonContext;

	
	
	public ProcessingStateAztec(DaemonContext context) {
		super(context);
		this.daemonContext = context;

		
	}

	
	@Override
	public int stateEntry() {
		// RUNNING is set on every entry, and handleInsRunEndedReceived later overwrites it with
		// COMPLETED.
		daemonContext.getCurrentRunInfo().setCurrentRunState("RUNNING");

		return 0;

	}

	
	@Override
	public void stateExit() {

	}

	
	public int handlePauseRunReceived(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handlePauseRunReceived");
		// Only the command is sent here; the pause message is published separately by
		// handleInsRunPausedReceived once the instrument reports the pause.
		daemonContext.getAztecInstrumentCommandSender().pauseInstrument();
		return 0;
	}
	
	public int handleResumeRunReceived(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handleResumeRunReceived");
		// As with pause, the resume message is published only when the instrument reports it,
		// through handleInsRunResumedReceived.
		daemonContext.getAztecInstrumentCommandSender().resumeInstrument();
		return 0;
	}
	
	public int handleInsRunPausedReceived(DcEvent e)
	{
		LOGGER.info("Run Paused Event received");
		daemonContext.getDaemonUtilities().publishPauseOfRunMessage(e.getTimestamp());
		return 0;
	}
	
	public int handleInsRunResumedReceived(DcEvent e)
	{
		LOGGER.info("Run Resuming Event received");
		daemonContext.getDaemonUtilities().publishResumeOfRunMessage(e.getTimestamp());
		return 0;
	}

	//stops the instrument immediately
	public int handleICFStopImmediately(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handleICFStopImmediately");
		// Uses stopInstrument, while the stop-after-cycle handler below uses stopCurrentRun; the
		// two requests go to different sender methods.
		daemonContext.getAztecInstrumentCommandSender().stopInstrument();
		return 0;
	}
	
	//stops the current run
	public int handleICFStopAfterCurrentCycle(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handleICFStopAfterCurrentCycle");
		daemonContext.getAztecInstrumentCommandSender().stopCurrentRun();
		return 0;
	}

	public int handleInsErrorReceived(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handleInsErrorReceived");
		boolean fatalError = false;
		String errorText = null;
		// The event parameter must be an ErrorEvent, or this cast throws ClassCastException.
		ErrorEvent directEvent = (ErrorEvent)e.getParam();
		if (directEvent.getErrorLevel() == ErrorEvent.ERROR_LEVEL_FATAL)
		{
			fatalError = true;
		}
		//publish error message
		daemonContext.getDaemonUtilities().publishErrorMessage(directEvent);
		// Returns 0 for errors of any level, whereas PreProcessingStateAztec returns IDLE_STATE
		// for the same event.
		return 0;
	}
	
	
	public int handleInsRunEndedReceived(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsRunEndedReceived");
		// The run state is set to COMPLETED before the end-of-run message is published.
		daemonContext.getCurrentRunInfo().setCurrentRunState("COMPLETED");
		
		//publish end of run message
		daemonContext.getDaemonUtilities().publishEndOfRunMessage(e.getTimestamp());
		
		return InstrumentStateManagerAztec.IDLE_STATE;
	}
	
	public int handleInsRealTimeDataReady(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsRealTimeDataReady");
		// The payload is an ImageRecord; it is passed to requestImage to fetch the image data.
		ImageRecord imageRecord = (ImageRecord)e.getParam();
		daemonContext.getDaemonUtilities().requestImage(imageRecord);
		return 0;
	}
	
	
	public int handleInsStageEvent(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsStageEvent");
		// Stage, cover, ramp, block, protocol-update and cycle handlers all follow this pattern:
		// they cast the payload to its event type, publish it unchanged and return 0.
		StageEvent event = (StageEvent)e.getParam();
		daemonContext.getDaemonUtilities().publishStageEvent(event);
		return 0;
	}
	
	public int handleInsCoverEvent(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsCoverEvent");
		CoverEvent event = (CoverEvent)e.getParam();
		daemonContext.getDaemonUtilities().publishCoverEvent(event);
		return 0;
	}
	
	
	public int handleInsContRampEvent(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsContRampEvent");
		ContRampEvent event = (ContRampEvent)e.getParam();
		daemonContext.getDaemonUtilities().publishContRampEvent(event);
		return 0;
	}
	
	
	public int handleInsBlockEvent(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsBlockEvent");
		
		BlockEvent event = (BlockEvent)e.getParam();
		daemonContext.getDaemonUtilities().publishBlockEvent(event);
		return 0;
	}
	
	public int handleInsRunProtocolUpdateEvent(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsRunProtocolUpdateEvent");
		
		ProtocolUpdateEvent event = (ProtocolUpdateEvent)e.getParam();
		daemonContext.getDaemonUtilities().publishProtocolUpdateEvent(event);
		return 0;
		
	}
	
	
	public int handleInsCycleEvent(DcEvent e){
		LOGGER.info("ProcessingStateAztec.handleInsCycleEvent");
		CycleEvent event = (CycleEvent)e.getParam();
		daemonContext.getDaemonUtilities().publishCycleEvent(event);
		return 0;
	}
	
	//information events are ignored
	public int handleInsInformationReceived(DcEvent e){
		return 0;
	}
	
	//transition when the instrument port is disconnected
	public int handleDisconnectInsPort(DcEvent evt) {
		
		return InstrumentStateManagerAztec.OFFLINE_STATE;

	}

}
