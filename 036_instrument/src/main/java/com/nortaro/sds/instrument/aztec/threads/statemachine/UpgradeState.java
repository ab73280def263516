/*
 * Handles the instrument while an upgrade runs. Each progress message from the instrument is
 * published and logged. The upgrade-ended event unsubscribes from upgrade events, publishes a
 * fixed "upgrade finished" message and returns IDLE_STATE. A port disconnect returns OFFLINE_STATE
 * instead.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;

import org.apache.log4j.Logger;

/*
 ****************************************************************************
 * State: Upgrade State
 * 
 * State Description: This state occurs while the instrument is upgrading
 * 
 *****************************************************************************
 */
public class UpgradeState extends DcState
{
	private static final Logger LOGGER = Logger.getLogger(UpgradeState.class);
	
	public final DaemonContext daemonContext;
	
	public UpgradeState(DaemonContext daemonContext)
	{
		super(daemonContext);
		this.daemonContext = daemonContext;
	}
	
	public int handleUpgradeEndedReceived(DcEvent evt)
	{
		
			
		// The upgrade-event subscription is switched off first, before the final message is
		// published and the state is left.
		daemonContext.getAztecInstrumentCommandSender().subscribeUpgradeEvents(false);
		String upgradeMessage = "upgrade finished";
		daemonContext.getDaemonUtilities().publishUpgradeMessage(upgradeMessage);
		return InstrumentStateManagerAztec.IDLE_STATE;
		
	}

	public int handleDisconnectInsPort(DcEvent evt) {
		
		return InstrumentStateManagerAztec.OFFLINE_STATE;

	}
	
	public int handleUpgradeMessageReceived(DcEvent evt)
	{
		//send upgrade message to UI
		String upgradeMessage = (String)(evt.getParam());
		// The event parameter must be a String, or the cast above throws ClassCastException; it is
		// published as received and then logged.
		daemonContext.getDaemonUtilities().publishUpgradeMessage(upgradeMessage);
		LOGGER.info("Upgrade: " + upgradeMessage);
		return 0;
	}
	
}
