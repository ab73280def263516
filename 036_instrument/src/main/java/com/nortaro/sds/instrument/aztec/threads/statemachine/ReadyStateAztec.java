package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.IAztecInstrument;
import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import org.apache.log4j.Logger;

/*
 ****************************************************************************
 * State: Ready State
 * 
 * State Description: The instrument is idle and can start a run or an upgrade.
 * On entry the current run information is reset.
 * 
 *****************************************************************************
 */
public class ReadyStateAztec extends DcState {

	private static final Logger LOGGER = Logger.getLogger(ReadyStateAztec.class);
	
	public final DaemonContext daemonContext;

	
	
	public ReadyStateAztec(DaemonContext context) {
		super(context);
		this.daemonContext = context;

		
	}

	
	/**
	 * Clears the run details on every entry, so values from a previous run never carry into the
	 * next one.
	 */
	@Override
	public int stateEntry() {
		
		//clean up the context.
		daemonContext.getCurrentRunInfo().setCurrentRunName(null);
		daemonContext.getCurrentRunInfo().setCurrentCycleNumber(-1);
		daemonContext.getCurrentRunInfo().setCurrentPlateID(null);
		daemonContext.getCurrentRunInfo().setCurrentRunID(null);
		daemonContext.getCurrentRunInfo().setCurrentStage(null);
		daemonContext.getCurrentRunInfo().setRunAborted(false);
		daemonContext.getCurrentRunInfo().setRunStopped(false);
		daemonContext.getCurrentRunInfo().setCurrentRunState("IDLE");

		return 0;

	}


	
	
	/**
	 * A current protocol must already be set in the run info. The event parameter must be a
	 * String; it becomes the run name, the run ID and the image buffer key. The run is not started
	 * here: startAztecRun is sent only from handleInsRunModuleReceived.
	 */
	public int handleStartRunReceived(DcEvent e) {

		LOGGER.info("ReadyStateAztec.handleStartRunReceived");

		TCProtocol p = daemonContext.getCurrentRunInfo().getCurrentProtocol();
		String protocol  = IAztecInstrument.Factory.getProtocolString(p);
		LOGGER.info("PROTOCOL = \n" + protocol);

		// Store runName in dctx
		daemonContext.getCurrentRunInfo().setCurrentRunName((String) e.getParam());
		daemonContext.getCurrentRunInfo().setCurrentRunID((String) e.getParam());


		// The protocol is loaded after the run name and ID are stored.
		daemonContext.getAztecInstrumentCommandSender().loadRunProtocol(protocol);
		
		daemonContext.getImageBufferPerRun().prepareForNextRun((String) e.getParam());


		return 0;

	}

	
	//starts the run once the run module has been received
	public int handleInsRunModuleReceived(DcEvent e) {

		LOGGER.info("ReadyStateAztec.handleInsRunModuleReceived");
				
		daemonContext.getAztecInstrumentCommandSender().startAztecRun();
		LOGGER.debug("RunProtocol sent");
		// Returns 4 after sending the start command. The instrument's run-started report is
		// handled by handleInsRunStartedReceived.
		return InstrumentStateManagerAztec.PREPROCESSING_STATE;

	}
	
	//the instrument reports that a run has started
	public int handleInsRunStartedReceived(DcEvent e)
	{
		LOGGER.info("ReadyStateAztec.handleInsRunStartedReceived : Run Started Event received");
		
		// The image buffer is prepared again here, keyed by this event's parameter, before the
		// start-of-run message is published.
		daemonContext.getImageBufferPerRun().prepareForNextRun((String) e.getParam());
		daemonContext.getDaemonUtilities().publishStartOfRunMessage(e.getTimestamp());
		return InstrumentStateManagerAztec.PROCESSING_STATE;
	}

	
	public int handleInsRealTimeDataReady(DcEvent e){
		LOGGER.info("ReadyStateAztec.handleInsRealTimeDataReady");
		ImageRecord imageRecord = (ImageRecord)e.getParam();
		daemonContext.getDaemonUtilities().requestImage(imageRecord);
		return 0;
	}

	//transition when the instrument port is disconnected
	public int handleDisconnectInsPort(DcEvent evt) {
		
		return InstrumentStateManagerAztec.OFFLINE_STATE;

	}

	
	
	public int handleStartUpgradeReceived(DcEvent evt)
	{
		// Only sends the command. The state changes when handleUpgradeStarted receives the
		// instrument's report.
		daemonContext.getAztecInstrumentCommandSender().runUpgrade();
		return 0;
	}
	
	//transition once the instrument reports that an upgrade has started
	public int handleUpgradeStarted(DcEvent evt)
	{
		return InstrumentStateManagerAztec.UPGRADE_STATE;
	}
	
	//called when upgrade messages are sent from the instrument
	public int handleUpgradeMessageReceived(DcEvent evt)
	{
		//send upgrade message to UI
		String upgradeMessage = (String)(evt.getParam());
		daemonContext.getDaemonUtilities().publishUpgradeMessage(upgradeMessage);
		LOGGER.info("Upgrade: " + upgradeMessage);
		return 0;
	}
	
	public int handleInsErrorReceived(DcEvent e)
	{
		LOGGER.info("ReadyStateAztec.handleInsErrorReceived");
		boolean fatalError = false;
		String errorText = null;
		// Errors of every level are published and the handler returns 0. The parameter must be an
		// ErrorEvent.
		ErrorEvent directEvent = (ErrorEvent)e.getParam();
		if (directEvent.getErrorLevel() == ErrorEvent.ERROR_LEVEL_FATAL)
		{
			fatalError = true;
		}
		//publish error message
		daemonContext.getDaemonUtilities().publishErrorMessage(directEvent);
		return 0;
	}
	
}
