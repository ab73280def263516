/*
 * Handles events between loading a run and the instrument confirming that it started. A pause
 * request is forwarded to the instrument. A run-started report publishes the start-of-run message
 * and moves to PROCESSING_STATE. An instrument error is published and moves to IDLE_STATE, and a
 * port disconnect moves to OFFLINE_STATE. Each handler takes a DcEvent and returns an int state
 * code, and the shared DaemonContext supplies both the command sender and the publishing
 * utilities.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;

import org.apache.log4j.Logger;

/*
 ****************************************************************************
 * State: Pre-Processing State 
 * 
 * State Description: This state waits for the instrument to report that the run has started.
 * 
 *****************************************************************************
 */
public class PreProcessingStateAztec extends DcState {

	private static final Logger LOGGER = Logger.getLogger(PreProcessingStateAztec.class);
	
	private final DaemonContext daemonContext;

	
	
	public PreProcessingStateAztec(DaemonContext context) {
		super(context);
		this.daemonContext = context;
	}
	

	@Override
	public int stateEntry() {

		return 0;

	}
	
	public int handlePauseRunReceived(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handlePauseRunReceived");
		daemonContext.getAztecInstrumentCommandSender().pauseInstrument();
		return 0;
	}

	
	public int handleInsRunStartedReceived(DcEvent e)
	{
		LOGGER.info("ProcessingStateAztec.handleInsRunStartedReceived : Run Started Event received");
		// The instrument's own event timestamp, not the local clock, stamps the start-of-run
		// message.
		daemonContext.getDaemonUtilities().publishStartOfRunMessage(e.getTimestamp());
		return InstrumentStateManagerAztec.PROCESSING_STATE;
	}



	public int handleInsErrorReceived(DcEvent e)
	{
		LOGGER.info("ReadyStateAztec.handleInsErrorReceived");
		boolean fatalError = false;
		String errorText = null;
		// The event parameter must be an ErrorEvent; any other payload makes this cast throw
		// ClassCastException.
		ErrorEvent directEvent = (ErrorEvent)e.getParam();
		if (directEvent.getErrorLevel() == ErrorEvent.ERROR_LEVEL_FATAL)
		{
			fatalError = true;
		}
		//publish error message
		daemonContext.getDaemonUtilities().publishErrorMessage(directEvent);
		// Errors of any level, fatal or not, end pre-processing and return IDLE_STATE.
		return InstrumentStateManagerAztec.IDLE_STATE;
	}
	
	//transition when the instrument port is disconnected
	public int handleDisconnectInsPort(DcEvent evt) {
		
		return InstrumentStateManagerAztec.OFFLINE_STATE;

	}

}
