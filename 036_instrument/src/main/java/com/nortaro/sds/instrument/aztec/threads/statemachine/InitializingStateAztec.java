/*
 * Drives the connection handshake with the instrument as a chain of event handlers. A created
 * socket triggers challenges on the command and data ports, each challenge reply is answered with
 * an authentication, and once both ports have authenticated the daemon requests observer access
 * and queries the instrument state. The state reply is checked against the cached serial number.
 * Then either image events for the current run are re-queried or event subscriptions are issued
 * directly, and the subscription acknowledgement moves the manager to Processing or Idle. Handlers
 * return 0 to stay in this state or a state number to leave it.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.mediator.type.ImageRecord;
import com.nortaro.sds.instrument.common.data.SocketParameters;
import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;

import org.apache.log4j.Logger;

public class InitializingStateAztec extends DcState {
    /**
     * One authentication acknowledgement is expected per port: one for the command port and one
     * for the data port.
     */
    private static final int NUM_REQUIRED_AUTHENTICATIONS = 2;
    private static final Logger LOGGER = Logger.getLogger(InitializingStateAztec.class);
    private final DaemonContext daemonContext;
    private final SocketParameters socketParameters;
    /**
     * Counts AuthenticationComplete events since this state was entered; stateEntry resets it so
     * that each new handshake starts from zero.
     */
    private int mNumAuthentications;

    public InitializingStateAztec(final DaemonContext context) {
        super(context);
        this.daemonContext = context;
        this.socketParameters = daemonContext.getSocketParameters();
    }

    @Override
    public int stateEntry() {
        mNumAuthentications = 0;
        return super.stateEntry();
    }

    public int handleDaemonInitComplete(final DcEvent e) {
        LOGGER.debug("----InitializingStateAztec.handleDaemonInitComplete----");
        // Daemon startup sends the manager to Offline; this handler does not start the handshake.
        return InstrumentStateManagerAztec.OFFLINE_STATE;
    }

    public int handleCreateSocketDone(final DcEvent e) {

        LOGGER.debug("----InitializingStateAztec.handleCreateSocketDone----");
        // The command-port challenge is sent first, and the one-second pause separates it from the
        // data-port challenge.
        daemonContext.getAztecInstrumentCommandSender().challengeCmdPort();
        try {
            Thread.sleep(1000);
        } catch (final InterruptedException ie) {
            // Restores the interrupt flag that sleep cleared; the data-port challenge is still
            // sent afterwards.
            Thread.currentThread().interrupt();
        }
        daemonContext.getAztecInstrumentCommandSender().challengeDataPort();

        return 0;
    }

    public int handleChallengeComplete(final DcEvent e) {
        LOGGER.debug("----InitializingStateAztec.handleChallengeComplete----");
        // The parameter is the challenge text from the command port; a value that is not a String
        // raises ClassCastException, which handleAllEvents logs.
        final String authStr = (String) e.getParam();
        daemonContext.getAztecInstrumentCommandSender().authenticateCmdPort(authStr);

        return 0;
    }

    public int handleDataChallengeComplete(final DcEvent e) {
        LOGGER.debug("----InitializingStateAztec.handleDataChallengeComplete----");
        final String authStr = (String) e.getParam();
        daemonContext.getAztecInstrumentCommandSender().authenticateDataPort(authStr);

        return 0;
    }

    public int handleAuthenticationComplete(final DcEvent e) {

        LOGGER.debug("----InitializingStateAztec.handleAuthenticationComplete----");
        mNumAuthentications++;

        // Exact equality means the access requests go out only on the second acknowledgement; a
        // third acknowledgement does not send them again.
        if (mNumAuthentications == NUM_REQUIRED_AUTHENTICATIONS) {
            // Observer access is requested on the command port, then the instrument state is
            // queried, then observer access is requested on the data port.
            daemonContext.getAztecInstrumentCommandSender().requestAccessControl("ACCess OBSERVER");
            daemonContext.getAztecInstrumentCommandSender().queryInstrumentState();
            daemonContext.getAztecInstrumentCommandSender().requestDataAccessControl("ACCess OBSERVER");
        }

        return 0;
    }

    public int handleDisconnectInsPort(final DcEvent evt) {
        return InstrumentStateManagerAztec.OFFLINE_STATE;
    }

    /**
     * Reached either directly from the state-query reply when no run is current, or after the
     * images for a current run have been retrieved.
     */
    private void subscribeToInstrumentEvents() {

        daemonContext.getAztecInstrumentCommandSender().subscribeRunEvents();
        daemonContext.getAztecInstrumentCommandSender().subscribeImageEvents();
        daemonContext.getAztecInstrumentCommandSender().subscribeSystemEvents();
        daemonContext.getAztecInstrumentCommandSender().subscribeTemperatureEvents();
        daemonContext.getAztecInstrumentCommandSender().subscribeErrorEvents();
        daemonContext.getAztecInstrumentCommandSender().subscribeTimeEvents();
    }

    public int handleRetrieveImagesComplete(final DcEvent e) {
        subscribeToInstrumentEvents();
        return 0;
    }

    public int handleQueryInstrumentStateComplete(final DcEvent e) {
        final String cachedSerialNumber = daemonContext.getInstrumentParams().getInstrumentProperties()
                .getProperty("serial-number");
        final String currentSerialNumber = daemonContext.getInstrumentParams().getInstrumentProperties()
                .getProperty("current-serial-number");
        // Boolean.parseBoolean gives false for null or for any text other than true in any letter
        // case, so a missing flag skips the serial check.
        final boolean hadPriorConnection = Boolean.parseBoolean(
                daemonContext.getInstrumentParams().getInstrumentProperties().getProperty("INSTRUMENT_HAD_PRIOR_CONNECTION")
        );

        // A prior connection combined with a changed serial number (compared ignoring case) shuts
        // the socket down and sends the manager Offline. For example, cached A1 with current a1
        // passes the check, while cached A1 with current B2 shuts down.
        if (hadPriorConnection &&
                ((cachedSerialNumber.equals("") && !currentSerialNumber.equals(""))
                        ||
                        !cachedSerialNumber.equalsIgnoreCase(currentSerialNumber)
                )
        ) {
            final DcEvent evt = new DcEvent("ShutdownSocket");
            daemonContext.getEventDispatcher().dispatchEvent(evt);
            return InstrumentStateManagerAztec.OFFLINE_STATE;
        }
        // With a run in progress, the image buffer is reset for that run and image events are
        // queried again; the subscriptions then wait for RetrieveImagesComplete.
        if (daemonContext.getCurrentRunInfo().getCurrentRunID() != null) {
            daemonContext.getImageBufferPerRun().prepareForNextRun(daemonContext.getCurrentRunInfo().getCurrentRunID());
            daemonContext.getAztecInstrumentCommandSender().queryImageEvents();
        } else {
            subscribeToInstrumentEvents();
        }
        return 0;
    }

    public int handleSubscriptionComplete(final DcEvent e) {
        LOGGER.warn("Initialization completed!");

        LOGGER.warn("\n" +
                "******************************************\n" +
                "**************** TADA! *******************\n" +
                "******************************************");

        // A current run ID resumes processing; without one the machine goes to Idle, whose entry
        // moves it on to Ready.
        if (daemonContext.getCurrentRunInfo().getCurrentRunID() != null) {
            return InstrumentStateManagerAztec.PROCESSING_STATE;
        } else {
            return InstrumentStateManagerAztec.IDLE_STATE;
        }
    }

    public int handleInsErrorReceived(final DcEvent e) {
        LOGGER.debug("---InitializingStateAztec.handleInsErrorReceived-----");

        final ErrorEvent error = (ErrorEvent) e.getParam();
        // Unlike the default handler, which only logs, this state publishes instrument errors
        // during initialization.
        daemonContext.getDaemonUtilities().publishErrorMessage(error);

        return 0;
    }

    public int handleInsRealTimeDataReady(final DcEvent e) {
        LOGGER.debug("----InitializingStateAztec.handleInsRealTimeDataReady----");

        // Each real-time data notice carries an ImageRecord, and the image is requested at once,
        // even before initialization has finished.
        final ImageRecord imageRecord = (ImageRecord) e.getParam();
        daemonContext.getDaemonUtilities().requestImage(imageRecord);
        return 0;
    }
}
