package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.threads.instsidecmdwriter.SocketInstSideCmdWriter;
import com.nortaro.sds.instrument.aztec.threads.instsidedatareader.SocketInstSideDataReader;
import com.nortaro.sds.instrument.aztec.threads.instsideeventreader.SocketInstSideEventReader;
import com.nortaro.sds.instrument.common.data.SocketParameters;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;

import org.apache.log4j.Logger;

/**
 * Offline state: starts the instrument-side worker threads, then either confirms an existing
 * socket or asks for a new connection.
 */
public class OffLineStateAztec extends DcState {

	private static final Logger LOGGER = Logger.getLogger(OffLineStateAztec.class);
	
	public final DaemonContext daemonContext;
	public final SocketParameters socketParameters;


	public OffLineStateAztec(DaemonContext context) {	
		super(context);
		this.daemonContext = context;
		this.socketParameters = daemonContext.getSocketParameters();
	}


	public int handleConnectInsPort(DcEvent evt) {
		
		LOGGER.info("----OffLineStateAztec.handleConnectInsPort----");

		// Threads are started before the socket check, so they come up whether or not the socket
		// already exists. Repeated connect events start no second copy, because openCmdPort checks
		// the up flags first.
		openCmdPort(daemonContext);
		if (socketParameters.isSocketUp()) {
			
			// If already connected, just dispatch a CreateSocketDone event.
			daemonContext.getEventDispatcher().dispatchEvent("CreateSocketDone");
			// Returns 1 when the socket was already up, and 0 after requesting a new connection.
			return InstrumentStateManagerAztec.INITIALIZING_STATE;

		} else {
			
			// Not already connected, so dispatch a CreateSocket event to attempt the connection
			DcEvent createSocketEvent = new DcEvent("CreateSocket", evt.getParam());
			// The CreateSocket event carries the incoming event's parameter unchanged.
			daemonContext.getEventDispatcher().dispatchEvent(createSocketEvent);
			
		}

		return 0;

	}
	
	
	/*
	 * Starts the instrument-side socket threads that are not yet running: the command
	 * writer thread, and the event reader and data reader threads. The socket parameters
	 * are updated to record which threads have been started.
	 */
	private void openCmdPort(DaemonContext daemonContext)
	{
		if (!socketParameters.isWriterUp())
		{
			LOGGER.debug("OffLineStateAztec.openCmdPort: starting cmd writer thread");
			
			SocketInstSideCmdWriter cmdWriterThread = new SocketInstSideCmdWriter(daemonContext);
			cmdWriterThread.start();


			// The flag is set only after start() returns, so an exception in the constructor or
			// start leaves it false and the next connect tries again.
			socketParameters.setWriterUp(true);
		}
		
		if (!socketParameters.isReaderUp())
		{
			LOGGER.debug("OffLineStateAztec.openCmdPort: Starting event reader thread");
			SocketInstSideEventReader eventReaderThread = new SocketInstSideEventReader(daemonContext);
			eventReaderThread.start();
			
			SocketInstSideDataReader dataReaderThread = new SocketInstSideDataReader(daemonContext);
			dataReaderThread.start();

			// One flag covers both reader threads, so they are always started together.
			socketParameters.setReaderUp(true);
		}
	
		
	}

}
