/*
 * Drives one instrument through a daemon object: commands go out through the ISP command
 * interface, and status and event messages come back over two publish/subscribe topics to an inner
 * listener that turns them into platform instrument events. connect() builds the daemon on demand,
 * dispatches a connect event and then blocks on this object's monitor until handleStateChanged,
 * running on the listener side, sets mIsConnected and notifies, or a failure sets
 * mConnectionFailed. Most queries follow one pattern: build an InstrumentCommand with a
 * DataRetrievalBuffer, send it, block in waitUntilDoneCollectionData and read the buffer text.
 * Many writes first save the current access level, request CONTROLLER access and restore the saved
 * level afterwards. The virtual file system methods map paths containing /experiments,
 * /experimentqueue, /templates, /upgrade or /config onto context-specific commands, and send every
 * other path as a plain file command.
 */
package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.instrument.aztec.calibration.AztecCalibrationManager;
import com.nortaro.sds.instrument.aztec.constants.IAztecInstrumentConstants;
import com.nortaro.sds.instrument.aztec.daemon.DaemonAztec;
import com.nortaro.sds.instrument.aztec.protocol.AztecScanProfile;
import com.nortaro.sds.instrument.common.IInstrumentControl;
import com.nortaro.sds.instrument.common.InstrumentCommand;
import com.nortaro.sds.instrument.common.InstrumentMessageEvent;
import com.nortaro.sds.instrument.common.constants.DcDaemonConstants;
import com.nortaro.sds.instrument.common.constants.IMsgEventDefinitionSDS;
import com.nortaro.sds.instrument.common.data.DataRetrievalBuffer;
import com.nortaro.sds.instrument.common.data.InstrumentStatus;
import com.nortaro.sds.instrument.common.data.SynchronousRequestBuffer;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.pubsub.ISubscription;
import com.nortaro.sds.instrument.common.pubsub.ISubscriptionHandler;
import com.nortaro.sds.instrument.common.type.BlockEvent;
import com.nortaro.sds.instrument.common.type.ContRampEvent;
import com.nortaro.sds.instrument.common.type.CoverEvent;
import com.nortaro.sds.instrument.common.type.CycleEvent;
import com.nortaro.sds.instrument.common.type.ErrorEvent;
import com.nortaro.sds.instrument.common.type.ProtocolUpdateEvent;
import com.nortaro.sds.instrument.common.type.RealTimeDataEvent;
import com.nortaro.sds.instrument.common.type.RunCompleteEvent;
import com.nortaro.sds.instrument.common.type.RunStartEvent;
import com.nortaro.sds.instrument.common.type.StageEvent;
import com.nortaro.sds.instrument.common.type.StateChangeEvent;
import com.nortaro.sds.instrument.common.utilities.Utilities;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.AbstractInstrument;
import com.nortaro.sds.platform.instrument2.IExperimentStateFilter;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrumentConfigurationSupport;
import com.nortaro.sds.platform.instrument2.InstrumentBlockEvent;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentContRampEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCoverEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCycleEndEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCycleEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCycleStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentExperimentInfo;
import com.nortaro.sds.platform.instrument2.InstrumentPreStageEvent;
import com.nortaro.sds.platform.instrument2.InstrumentProtocolUpdateEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunPausedEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunResumedEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.instrument2.InstrumentUpgradeEvent;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.ThermalBlock;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Implementation of IInstrument that talks to the real instrument.
 */

@SuppressWarnings("restriction")
public abstract class AztecInstrument extends AbstractInstrument implements IAztecInstrument, IInstrumentVFS {

    /**
     * (char)0x00b5 is the Unicode micro sign, so the text ends in the usual microlitre symbol;
     * initializeInstrumentProperties stores this string as BLOCK_TYPE only when TBC:PROP? gives
     * back a null response.
     */
    public static final String BLOCK_ID_48_WELL = "Aztec 48well 100"  + (char)0x00b5 + "L block";

    private static final String PREFS_NODE_INSTRUMENT = "instrument";

    private static final Logger LOGGER = Logger.getLogger(AztecInstrument.class);

    /**
     * Id of the current run, if any.
     */
    private String mRunId;

    /**
     * Instrument command interface (ISP).
     */
    protected IInstrumentControl mIspInstrument;

    /**
     * Connect/disconnect related state.
     */
    private AztecMessageListener mMsgListener;
    /**
     * Created lazily by initializeDaemon on the first connect and set back to null when a
     * disconnect completes or the daemon threads are terminated; most methods dereference it
     * directly, so they rely on isConnected() having been checked first.
     */
    private DaemonAztec mDaemon;
    // Subscription id for messages on the Status channel.
    private ISubscription mStatusSubscriber;

    /**
     * Second subscription registered with the same handler as mStatusSubscriber;
     * handleStateChanged unsubscribes both and clears both fields when a connection is lost or a
     * disconnect completes.
     */
    private ISubscription mEventSubscriber;

    /**
     * Instrument related properties.
     */
    private Properties mInstrumentProperties = new Properties();

    /*
     * Set while a stop or abort of the current run is in progress.
     */
    private boolean mStoppingRun;

    /*
     * Disconnect operations are asynchronous, so a completed disconnect must be
     * told apart from a lost connection. If true, a disconnect is in progress.
     */
    private boolean mDisconnecting;

    /*
     * Flag used to signal that a connect request has failed.
     */
    private boolean mConnectionFailed;

    /**
     * Replaced with a new manager each time handleStateChanged sees a fresh connection, so
     * getCalibrationManager returns null until the first connection has been made.
     */
    private AztecCalibrationManager mCalibrationManager;

    /**
     * Holds clones that this object owns; addOrUpdateProtocol keeps one entry per related protocol
     * class, and startRun pushes the TCProtocol entries to the daemon through applyProtocols.
     */
    private HashSet<InstrumentProtocol> mProtocols;
    /**
     * Prefix for manual commands; it starts at 100 and sendInstrumentManualControl increments it
     * once per call, so the first manual command is tagged 100, the next 101.
     */
    private int mNextInstrumentTag;
    /**
     * Dedicated monitor for disconnect(), kept apart from "this" so that a disconnect does not
     * contend with connect(), which holds the instance monitor while it waits.
     */
    private Object mDisconnectLock;

    /**
     * One entry per filter named in the -filters= value of SCAN:PROP?, in the order given; it
     * stays null if that query never returned a response.
     */
    protected String[] mSpectraBins;

    /**
     * MIME flavour of Base64, which breaks its output into lines; prepareObjectForTransport uses
     * it for every file payload sent by createFile and updateFile.
     */
    Base64.Encoder mEncoder;

    /**
     * Relative path in the default file context; fixTrustedKeys writes it through the private
     * createFile only when needToWriteKeyFile reports that the file is absent.
     */
    private static final String TRUSTED_KEYS_FILE = "../root/.gnupg/trustedkeys.gpg";

    /**
     * Constant text handed unchanged as the request payload of the private createFile when
     * fixTrustedKeys finds TRUSTED_KEYS_FILE missing on the instrument.
     */
    private static final String TRUSTED_KEYS_CONENTS = new StringBuffer()
            .append("mQGiBD8Dog0RBADX7enuGNU+jnX/R5tKGTZvL2z4tKs7mU4cdDLAMe5TWqesxDDpaTNbJBw7Rb0S")
            .append("j+nHnWOaKTqm2eaZCdPEonw3xnyDm0J0AntMLGLbIZ6YQ+qieh1hOfkCfRUBJTirzGBQAU9wdcSl")
            .append("A3ZOmFxzSs5XTlcUxMFTWUW/qIbZJYo2IwCgjuInL5SgKfTgslevxr03L2W5XYED/i62niOcZmL2")
            .append("9ccDYTouc9rqhkBs10GwHEm4wcQ0aKk2TQjAuY6L59EbmOX9NgSqIhLNAKfzPZmzboyxI0FUcO8N")
            .append("/wHxP5Ll53Phrkt5Z9eF7hPoblHvj9/v3NdyDlGEiYYQ7TO1AtxDllfBScmhqf2ujU2oKvLumycf")
            .append("lrRMAv91BACqjzY/+S2Xvr8PcEIi7cYXTW0eDCDzSjMdv2ocZ5axieDzu4THgSjEeYyyy2qMwAoh")
            .append("hzMumWdR5EaTrzpkQF7xTrCohJ3cuegPXkuAkRviCWxUjTHZGUBKyTGiHaj6Vy5S1LSvEAdfxGbJ")
            .append("ZI7qr1Q0AWqfKZ2qDsUks7zpcsh+vLQzQXBwbGllZCBCaW9zeXN0ZW1zIDxmaXJtd2FyZUBhcHBs")
            .append("aWVkYmlvc3lzdGVtcy5jb20+iFcEExECABcFAj8Dog0FCwcKAwQDFQMCAxYCAQIXgAAKCRCCETT9")
            .append("gb8trHahAJ9ygiy0FMOPJlmdFrjBUNXyaHf6WwCeKRkYEfhtaQFmp5alTlzNDJ0x54mwAgADuQEN")
            .append("BD8Dog4QBACvEBukjSSHD0lKXh8YcHlTdya54Z8wqJOK3A3hhCyl6MU0Gudluhca125F/+Nk/4CW")
            .append("iuifmaSrUwqtvBwJk+LUj1frhfh9zKTUv/xp/JWRxHgMSznnbBJREHxVzu77TlleDCZ/katG6Bp8")
            .append("fVaV7XGaF84yfIq6FhDKGXbRFVS9AwADBQP+NPWeRFoxh3uHmHQ4j0wkEnfxuGIhC+zzsynb9+8L")
            .append("DbYXUNTl9mU++Q5oqvwkjOutclc2wG4QWjcAIxlKamUZhVdre4tN2z5SoVyaAmJFmW4UZ3kQvjmi")
            .append("w4WlRAOtH1RAqduG19dJJruguWfGzYov3D2PSSk30+5Foo1MStCrFdSIRgQYEQIABgUCPwOiDgAK")
            .append("CRCCETT9gb8trNsdAJwNPJSL6rqZx1uzJ+GwkR37gtJkLACeMcdvHQFHMXHTYs5enWfkwIo1Hh+w").append("AgAD")
            .toString();

    /**
     * Second file handled by fixTrustedKeys in the same way, checked and written after
     * TRUSTED_KEYS_FILE.
     */
    private static final String TRUST_DB_FILE = "../root/.gnupg/trustdb.gpg";

    /**
     * Constant text written unchanged as the payload for TRUST_DB_FILE when fixTrustedKeys finds
     * that file missing.
     */
    private static final String TRUST_DB_CONTENTS = new StringBuffer()
            .append("AWdwZwMDAQUBAAAARidZ6gAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQoAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAACgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAoAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAACgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAoAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAACgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACgAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACgAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACgAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACgAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAoAAAAAAAAAAAAAAAAAAAAAAAAA")
            .append("AAAAAAAAAAAAAAAAAAAAAAAAAAAKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").append("AAAA")
            .toString();

    private static final int MINIMUM_DURATION = 1;
    private static final int MAXIMUM_DURATION = 3599;
    private static final double MAXIMUM_TEMPERATURE = 99.9;
    private static final double MINIMUM_TEMPERATURE = 3.9999;

    /**
     * Set by initializeInstrumentProperties on each connection; getCurrentBlock builds a
     * placeholder with id "0" if it is still null.
     */
    private ThermalBlock mBlock;

    /**
     * Builds only local state and opens no connection; the listener exists from the start so
     * registerMessageListener can hand it to both subscriptions later.
     */
    public AztecInstrument() {
        super();
        mMsgListener = new AztecMessageListener();
        mProtocols = new HashSet<>();
        mEncoder = Base64.getMimeEncoder();
        mNextInstrumentTag = 100;
        mDisconnectLock = new Object();
    }

    /**
     * Fills in defaults that initializeDaemon depends on: it calls Integer.parseInt on
     * command_port_number, which would throw NumberFormatException on a null value, so this must
     * run before the first connect.
     */
    public void initialize() {

        /*
         * Verify some instrument properties are set.
         */
        if (getName() == null) {
            setName("localhost");
        }

        if (getHostName() == null) {
            setHostName("localhost");
        }

        String propVal = getProperty("command_port_number");
        if (propVal == null) {
            setProperty("command_port_number", "7000");
        }
    }

    /**
     * Called only from connect when mDaemon is null; the order matters because the ISP interface
     * and the properties must be in place before registerMessageListener lets messages arrive and
     * reach handleStateChanged.
     */
    private void initializeDaemon() {
        /*
         * Create a daemon instance for this instrument.
         */
        mDaemon = new DaemonAztec(getHostName());
        // -1 stands for "no timeout given" when socket_timeout is missing or empty; a non-numeric
        // value throws NumberFormatException out of connect.
        int timeout = -1;
        String timeoutStr = getProperty("socket_timeout");
        if (timeoutStr != null && !timeoutStr.equals("")) {
            timeout = Integer.parseInt(timeoutStr);
        }
        // The command port is parsed the same way, so initialize() must have supplied the "7000"
        // default if no port was set.
        mDaemon.initialize(Integer.parseInt(getProperty("command_port_number")),
                           timeout);

        /*
         * Grab the actual ISP interface and keep it for use.
         */
        mIspInstrument = mDaemon.getCmdMgr();

        /*
         * Pass the instrument properties to the daemon.
         */
        mDaemon.getDaemonContext().getInstrumentParams().setIntrumentProperties(mInstrumentProperties);

        /*
         * Set up instrument message listening
         */
        registerMessageListener();
    }

    /**
     * Takes protocols from getInstrumentProtocols, so the returned TCProtocol is a clone and
     * changes to it do not reach mProtocols; returns null when no TCProtocol is held.
     */
    private TCProtocol getTCProtocol() {
        TCProtocol retVal = null;

        Set<InstrumentProtocol> protocols = getInstrumentProtocols();
        if (protocols != null) {
            boolean found = false;
            Iterator iterator = protocols.iterator();
            while (!found && iterator.hasNext()) {
                InstrumentProtocol temp = (InstrumentProtocol)iterator.next();
                if (temp != null && temp instanceof TCProtocol) {
                    found = true;
                    retVal = (TCProtocol)temp;
                }
            }
        }

        return retVal;
    }

    /**
     * Returns the name of the Aztec protocol currently running on the
     * instrument.
     *
     */
    public String getInstrumentTCProtocolName() {
        // Returns the raw response text of PROTocol? as queryInstrument delivers it, or null when
        // not connected; updateCurrentRunningTCProtocol builds its PROTocol command from this
        // name.
        if (isConnected()) {
            return queryInstrument("PROTocol?", false);
        }
        return null;
    }

    /**
     * Returns the protocol stored with the given run (or the current run if no
     * run id is given). If there is no such protocol, or if the instrument is
     * not connected, the method will return <code>null</code>. This method
     * requires a synchronous communication with the instrument and should be
     * used carefully.
     *
     */
    public TCProtocol getInstrumentTCProtocol(String runId) {

        // Returns null without any instrument traffic when not connected.
        if (isConnected()) {

            /*
             * If there is no run id, attempt to read the currently running
             * protocol.
             */
            if (runId == null || runId.equals("")) {
                // Falls back to mRunId, which startRun sets and handleRunComplete clears, so
                // outside a run this stays null and the method returns null.
                runId = getCurrentRunID();
            }

            /*
             * If there is a run id, attempt to read the protocol from the
             * instrument.
             */
            if (runId != null && runId.length() > 0) {
                // Example: run id "r1" reads "/experiments/r1/tcprotocol.xml", which readFile maps
                // onto an experiment read of "/r1/tcprotocol.xml"; readFile throws
                // RuntimeException if the instrument answers with an ERRor.
                byte[] fileBytes = readFile("/experiments/" + runId + "/" + "tcprotocol.xml");
                if (fileBytes != null && fileBytes.length > 0) {
                    // An empty or null file yields null rather than an empty protocol.
                    return translateXmlToProtocol(fileBytes);
                }
            }
        }
        return null;
    }

    /**
     * Return the current state of the instrument.  This
     * method should be used immediately after a connect
     * to determine the instrument startup state (which is possible
     * a running state).
     *
     */
    public String getState() {
        // Derives the state from the daemon's current state number rather than from a query to the
        // instrument, so it is cheap and can be polled.
        if (isConnected()) {
            int daemonState = mDaemon.getDaemonContext().getCurrentDaemonState().getStateNumber();
            // Pre-processing and processing both count as running; mStoppingRun, set by abortRun
            // or stopRun and cleared by handleRunComplete, turns that into STATE_STOPPING.
            if (daemonState == DcDaemonConstants.INST_STATE_PRE_PROCESSING || daemonState == DcDaemonConstants.INST_STATE_PROCESSING) {
                if (mStoppingRun) {
                    return STATE_STOPPING;
                } else {
                    return STATE_RUNNING;
                }
            } else if (daemonState == DcDaemonConstants.INST_STATE_READY) {
                return STATE_READY;
            } else if (daemonState == DcDaemonConstants.INST_STATE_IDLE || daemonState == DcDaemonConstants.INST_STATE_INITIALIZING) {
                return STATE_CONNECTED;
            } else if (daemonState == DcDaemonConstants.INST_STATE_OFFLINE) {
                return STATE_NOT_CONNECTED;
            } else if (daemonState == DcDaemonConstants.INST_STATE_UPGRADE) {
                return STATE_UPGRADE;
            }
        }
        // Also returned for any daemon state number not matched above, and whenever mIsConnected
        // is false.
        return STATE_NOT_CONNECTED;
    }
    
    /**
     * Always null here.
     */
    public Serializable getRunMode(){
        return null;
    }


    /**
     * Runs after the connect wait ends, whether the connect succeeded or failed.
     */
    private void completeConnection() throws InstrumentChangedException {
        // The serial check applies only from the second connection on; on the first, the flag is
        // set and initializeInstrumentProperties later caches serial-number from SYST:SERial?.
        if (Boolean.parseBoolean(mInstrumentProperties.getProperty("INSTRUMENT_HAD_PRIOR_CONNECTION"))) {
            String cachedSerialNumber = mInstrumentProperties.getProperty("serial-number");
            String currentSerialNumber = mInstrumentProperties.getProperty("current-serial-number");
            // Throws when the cached and current serial numbers differ ignoring case, or when the
            // cached one is empty and the current one is not; e.g. cached "ab12", current "AB12"
            // passes, cached "", current "AB12" throws.
            if ((cachedSerialNumber.equals("") && !currentSerialNumber.equals(""))
                || (!cachedSerialNumber.equalsIgnoreCase(currentSerialNumber))) {
                throw new InstrumentChangedException("Retrieved instrument serial number does not match cached value!");
            }
        }
        else {
            mInstrumentProperties.setProperty("INSTRUMENT_HAD_PRIOR_CONNECTION", "true");
        }

        // Property initialisation, standby exit and the post hook need a live link; after a failed
        // connect the daemon threads are torn down instead.
        if (mIsConnected) {
            /*
             * Publish the available instrument properties.
             */
            initializeInstrumentProperties();

            // Runs after the property queries so that a standby instrument is powered on before
            // connect() returns.
            leaveStandByMode();

            /*
             * Apply any other instrument-specific completions.
             */
            postCompleteConnection();
        }
        else {
            // Runs the teardown on a separate thread, so mDaemon becomes null some time after
            // connect() has already returned false.
            teminateDaemonThreads();
        }
    }

    /**
     * Placeholder for any other operation needed to complete an instrument
     * connection.
     */
    private void postCompleteConnection() {
    }

    /**
     * Queries POW? and, when the answer is "off" in any case, powers the instrument on under
     * temporary CONTROLLER access; any other answer leaves the instrument as it is.
     */
    private void leaveStandByMode() {
        /*
         * Check if the instrument is in standby mode.
         */
        String response = queryInstrument("POW?", false);
        if (response.equalsIgnoreCase("off")) {
            /*
             * The instrument is in standby mode, get CONTROLLER access level in
             * order to bring the instrument into ready mode.
             */
            String currentAccess = getCurrentAccessLevel();
            // POW ON is sent only if CONTROLLER access was granted, and the saved level is
            // restored only in that case too; commandInstrument does not wait for any reply.
            if (requestAccessControl("ACCess CONTROLLER")) {

                /*
                 * Bring the instrument out of standby mode.
                 */
                commandInstrument("POW ON");

                /* Restore the old access level. */
                restoreAccessLevel(currentAccess);
            }
        }
    }

    /**
     * Connect to the instrument specified by those parameters
     * currently set for this instrument. If a successful connection
     * is found, the method initializes the instrument properties and
     * returns true.  Otherwise, the method returns false.
     *
     * This is a blocking method: it waits until the connection is
     * confirmed or has failed.
     *
     * If the instrument serial number does not match the cached serial
     * number, an InstrumentChangedException is thrown.
     */
    public synchronized boolean connect() throws InstrumentChangedException {

        /*
         * If we already have a connected daemon, just return true.
         */
        if (mIsConnected) {
            // Returns at once when already connected; completeConnection is not run again.
            return true;
        }

        // Cleared before each attempt so that a failure flagged during an earlier connect does not
        // end this wait at once.
        mConnectionFailed = false;

        /*
         * If we don't have a daemon yet, then create one for this instrument
         * instance.
         */
        if (mDaemon == null) {

            /*
             * Create a daemon instance for this instrument.
             */
            initializeDaemon();
            // Gives the run info the current TCProtocol clone, or null, when the daemon is first
            // created; startRun overrides it later through applyProtocols.
            mDaemon.getDaemonContext().getCurrentRunInfo().setCurrentProtocol(getTCProtocol());
        }

        /*
         * The daemon is created, so just start a connect and wait for
         * notification it is connected.
         */
        mDaemon.getDaemonContext().getEventDispatcher().dispatchEvent("ConnectInsPort");

        // wait until the connection is confirmed
        while (!mIsConnected && !mConnectionFailed) {
            try {
                // wait() releases this object's monitor so the synchronized handleStateChanged or
                // notifyOnConnectionFailure can run and wake this thread; the loop re-checks both
                // flags, so spurious or interrupted wake-ups just wait again.
                this.wait();
            }
            catch (InterruptedException ie) {
                // ignore
            }
        }

        // Called on both outcomes: after a failure mIsConnected is false, so completeConnection
        // only tears down the daemon, but its serial-number check still runs first.
        completeConnection();

        return mIsConnected;
    }

    /**
     * Connect to the instrument specified by those parameters
     * currently set for this instrument. If a successful connection
     * is found, the method initializes the instrument properties and
     * returns true.  Otherwise, the method returns false.  The
     * connectionWaitTime is passed to the connect event as its timeout;
     * -1 means the default timeout of the DCThreads framework.
     *
     * This is a blocking method.
     *
     * If the instrument serial number does not match the cached serial
     * number, an InstrumentChangedException is thrown.
     *
     */
    public synchronized boolean connect(long connectionWaitTime) throws InstrumentChangedException {

        /*
         * If we already have a connected daemon, just return true.
         */
        if (mIsConnected) {
            // Unlike connect(), this overload does not clear mConnectionFailed before starting.
            return true;
        }

        /*
         * If we don't have a daemon yet, then create one for this instrument
         * instance.
         */
        if (mDaemon == null) {
            /*
             * Create a daemon instance for this instrument.
             */
            initializeDaemon();
            // Same daemon set-up as in connect(), including handing the current TCProtocol to the
            // run info.
            mDaemon.getDaemonContext().getCurrentRunInfo().setCurrentProtocol(getTCProtocol());
        }

        /*
         * The daemon is created, so just start a connect at the top level. The
         * lower event system can handle timeouts for anything that cares to
         * listen.
         */
        Long timeout = connectionWaitTime == -1 ? null : connectionWaitTime;
        // Maps -1 to a null timeout for the event; e.g. 5000 becomes Long 5000, and -1 becomes
        // null.
        DcEvent connectEvent = new DcEvent("ConnectInsPort", timeout);
        mDaemon.getDaemonContext().getEventDispatcher().dispatchEvent(connectEvent);

        // wait until the connection is confirmed
        try {
            // A single wait() with no loop: the method goes on to completeConnection after the
            // first notify, notifyAll or interrupt, and returns whatever mIsConnected holds at
            // that point.
            this.wait();
        }
        catch (InterruptedException ie) {
            // ignore
        }

        completeConnection();

        return mIsConnected;
    }

    /**
     * Disconnects from a currently connected instrument.
     */
    public boolean disconnect() {
        // mDisconnecting tells handleStateChanged that the coming offline state is a requested
        // disconnect rather than a lost link, so it releases the daemon directly instead of
        // terminating its threads.
        synchronized (mDisconnectLock) {
            if (mIsConnected) {
                mDisconnecting = true;
                // Returns the result of stopDaemon; the disconnect itself finishes later, when the
                // offline state change arrives and clears mIsConnected.
                return mDaemon.stopDaemon();
            } else {
                return true;
            }
        }
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Hands each TCProtocol in mProtocols to the daemon's run info; with several TCProtocol
     * entries the last one iterated stays set, and nothing is sent when mDaemon is null.
     */
    private void applyProtocols() {
        Iterator iter = mProtocols.iterator();
        while (iter.hasNext()) {
            InstrumentProtocol protocol = (InstrumentProtocol)iter.next();
            if (protocol instanceof TCProtocol && mDaemon != null) {
                mDaemon.getDaemonContext().getCurrentRunInfo().setCurrentProtocol((TCProtocol)protocol);
            }
        }
    }

    /**
     * Maps a level name as produced by getCurrentAccessLevel back to its ACCess command; e.g.
     * "CONTROLLER_EXCLUSIVE" becomes "ACCess -exclusive CONTROLLER". An unknown name sends nothing
     * and returns false.
     */
    private boolean restoreAccessLevel(String accessLevel) {
        if (accessLevel.equalsIgnoreCase("OBSERVER")) {
            return requestAccessControl("ACCess OBSERVER");
        }
        else if (accessLevel.equalsIgnoreCase("CONTROLLER")) {
            return requestAccessControl("ACCess CONTROLLER");
        }
        else if (accessLevel.equalsIgnoreCase("CONTROLLER_EXCLUSIVE")) {
            return requestAccessControl("ACCess -exclusive CONTROLLER");
        }
        else if (accessLevel.equalsIgnoreCase("FULL")) {
            return requestAccessControl("ACCess FULL");
        }
        else if (accessLevel.equalsIgnoreCase("ADMINISTRATOR")) {
            return requestAccessControl("ACCess ADMINISTRATOR");
        }
        else {
            return false;
        }
    }

    /**
     * Attempts to acquire the requested access control for this client. This
     * method is not a real-time method. The method is synchronous in operation
     * and requires an instrument communication.
     *
     */
    private boolean requestAccessControl(String accessRequest) {
        // Blocks until the reply buffer is complete; an empty reply counts as refusal, and any
        // reply without "ERRor " counts as granted.
        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_REQUEST_ACCESS);
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        cmd.setParam(buffer);
        cmd.setCmdString(accessRequest);
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        if (buffer.getBufferLen() == 0) {
            return false;
        }
        /*
         * Interpret the result.
         */
        String response = buffer.getStringBuffer();

        /*
         * If an ERRor response was returned, fire an
         * InstrumentErrorEvent.
         */
        if (response.indexOf("ERRor ") != -1) {
            /* Construct and fire a new instrument event. */
            InstrumentErrorEvent event = new InstrumentErrorEvent(this);

            /*
             * Extract the error message and any other data from the response.
             */
            int index = response.indexOf("-->");
            // The error text is whatever follows the first "-->" marker, trimmed, and it is
            // published as a warning-level InstrumentErrorEvent before false is returned.
            String errMessage = response.substring(index + "-->".length());
            errMessage = errMessage.trim();
            event.setErrorMessage(errMessage);
            event.setTimeStamp(System.currentTimeMillis());
            event.setErrorLevel(InstrumentErrorEvent.ERROR_LEVEL_WARNING);
            fireInstrumentEvent(event);
            return false;
        }

        return true;
    }

    /**
     * Asks ACCess? and reduces the reply to one level name: the last token upper-cased, except
     * that an -exclusive= value of "true" together with a last token of "Controller" gives
     * "CONTROLLER_EXCLUSIVE", the form restoreAccessLevel expects.
     */
    private String getCurrentAccessLevel() {
        /* Issue the query. */
        String response = queryInstrument("ACCess?", false);

        /*
         * Use the daemon utilities to handle this.
         */
        String exclusiveFlag = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(response, "-exclusive=");
        response = mDaemon.getDaemonContext().getDaemonUtilities().getLastToken(response);
        response = response.trim();

        /*
         * Return the result as what the FE expects to get back.
         */
        if ((exclusiveFlag != null) && exclusiveFlag.equalsIgnoreCase("true") && response.equalsIgnoreCase("Controller")) {
            return "CONTROLLER_EXCLUSIVE";
        }
        else {
            return response.toUpperCase();
        }
    }

    /**
     * Get the name of the template used for creating the experiment on this
     * instrument, if this instrument connects to an experiment.
     *
     * @return The template name, if this instrument connects to an experiment,
     *         else "default".
     */
    public String getExperimentTemplate() {
        // Reads the template recorded by beginRunSession or setupRun; "default" is returned until
        // one of them has run.
        final String template = mInstrumentProperties
            .getProperty("CURRENT_INSTRUMENT_TEMPLATE");
        return template != null ? template : "default";
    }

    /*
     * Attempt to start a new Run for the current defined experiment and protocol and
     * scan profile.   The caller must successfully setup a new run before
     * calling this method, otherwise undefined results occur.
     */
    public boolean startRun(String runId) {
        // Sequence: take exclusive CONTROLLER access, push protocols to the daemon, record the run
        // id, mark the run STARTING, send the start, then block until the run info leaves that
        // state; the exclusive access is dropped to OBSERVER by handleRunComplete.
        if (isConnected()) {
            if (requestAccessControl("ACCess -exclusive CONTROLLER")) {
                /*
                 * Apply the instrument protocols first.
                 */
                applyProtocols();

                /*
                 * Mark the run as starting so the state transition can be
                 * awaited.
                 */
                mRunId = runId;
                // The state is set before the start command so that waitOnRunStateTransition has a
                // known starting point to wait from.
                String runState = "STARTING";
                mDaemon.getDaemonContext().getCurrentRunInfo().setCurrentRunState(runState);

                /* Issue the run start command to the instrument. */
                mIspInstrument.ICFStartRun(runId);

                /*
                 * Wait on the run state transition described by the RunInfo
                 * object.
                 */
                runState = mDaemon.getDaemonContext().getCurrentRunInfo().waitOnRunStateTransition(runState);
                // Any resulting state other than "FAILED" counts as a successful start; note that
                // mRunId stays set even after a failed start.
                if (runState.equalsIgnoreCase("FAILED")) {
                    return false;
                }

                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public boolean pauseRun(String runID) {
        if (isConnected()) {
            // getState returns the IInstrument constants themselves, so this reference comparison
            // matches whenever the derived state is running; a stopping run reports STATE_STOPPING
            // and is not paused.
            if (getState() == IInstrument.STATE_RUNNING) {
                final String currentRunID = mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentRunID();
                // The run id must match the daemon's current run ignoring case; e.g. "RUN1"
                // matches "run1". The pause command is sent without waiting for a reply.
                if (currentRunID != null && runID.equalsIgnoreCase(currentRunID)) {

                    /*
                     * Invoke the pause command.
                     */
                    mIspInstrument.ICFPause();
                    return true;
                }
            }
        }

        return false;
    }

    public boolean resumeRun(String runID) {
        if (isConnected()) {
            if (getState() == IInstrument.STATE_RUNNING) {
                // Same guards as pauseRun: the derived state must be running and the id must match
                // the daemon's current run ignoring case.
                final String currentRunID = mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentRunID();
                if (currentRunID != null && runID.equalsIgnoreCase(currentRunID)) {

                    /*
                     * Invoke the resume command.
                     */
                    mIspInstrument.ICFResume();
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * Ends the run session for the given run on the instrument.
     *
     *  Returns true if the end-session succeeded. False otherwise.
     */
    public boolean endRunSession(String runID) {

        // Quotes the run id, e.g. "r1" gives EXPeriment:END "r1"; only a reply starting with "OK "
        // counts as success, and no connection check is made first.
        String command = "EXPeriment:END \"" + runID + "\"";
        String response = queryInstrument(command, false);
        if (response.startsWith("OK ")) {
            return true;
        }

        return false;

    }

    /*
     * Attempt to abort the current run immediately. May be called
     * asynchronously from another thread to stop a running experiment. This
     * method does not end the run session. Returns false if the instrument is
     * not connected or not running.
     */
    public boolean abortRun(String runID) {

        if (isConnected()) {
            if (getState() == IInstrument.STATE_RUNNING) {
                // Setting this first makes getState report STATE_STOPPING until handleRunComplete
                // clears the flag.
                mStoppingRun = true;

                /*
                 * Assume the command is acceptable. The lower layers translate
                 * the command to ISP commands and adjust state accordingly.
                 */
                mIspInstrument.ICFStopImmediately();
                return true;
            }
        }

        return false;
    }

    /*
     * Attempt to stop the current run after the current cycle completes. May
     * be called asynchronously from another thread to stop a running
     * experiment. This method does not end the run session. Returns false if
     * the instrument is not connected or not running.
     */
    public boolean stopRun(String runID) {
        if (isConnected()) {
            if (getState() == IInstrument.STATE_RUNNING) {
                // Same stopping flag as abortRun; the daemon is told to stop after the current
                // cycle rather than at once.
                mStoppingRun = true;
                mIspInstrument.ICFStopAfterCurrentRun();
                return true;
            }
        }
        return false;
    }

    /**
     * Get the current runID.
     *
     */
    public String getCurrentRunID() {
        // Set by startRun or picked up from the daemon on connect, and cleared by
        // handleRunComplete.
        return mRunId;
    }

    /**
     * Parses tcprotocol.xml bytes with the default TCProtocol constraints from
     * AbstractExperimentBuilder.
     */
    public static TCProtocol translateXmlToProtocol(byte[] xmlBytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlBytes);
        ITCProtocolConstraints constraints = AbstractExperimentBuilder.getDefaultTCProtocolConstraints();
        return TCXmlUtil.getInstance().readFromStream(bais, constraints);
    }

    /**
     * The runId argument plays no part; the result is the same raw data list as the no-argument
     * overload returns.
     */
    public List getAllRawDatas(String runId) {
        if (!isConnected()) {
            return null;
        }
        return mDaemon.getDaemonContext().getImageBufferPerRun().getAllRawData();
    }

    /**
     * Both subscriptions use the same topic path parts and the "Status" channel, and share
     * mMsgListener; a null result or an exception is only logged, so connect still goes ahead
     * without messages.
     */
    private void registerMessageListener() {
        try {
            mStatusSubscriber = mDaemon.getPubSubMgr().subscribeInstrumentTopic("SDSAztecServerPublisher",
                                    "SDSAztecICFStatusTopic", "SDS", "aztec",
                                    mDaemon.getInstrumentComputerName(), "Status", mMsgListener);

            if (mStatusSubscriber == null) {
                LOGGER.error("Failed to register for status");
            }

            mEventSubscriber = mDaemon.getPubSubMgr().subscribeInstrumentTopic("SDSAztecServerPublisher",
                                    "SDSAztecICFEventTopic", "SDS", "aztec",
                                    mDaemon.getInstrumentComputerName(), "Status", mMsgListener);

            if (mEventSubscriber == null) {
                LOGGER.warn("Failed to register for instrument events!");
            }
        }
        catch (Exception e) {
            LOGGER.error("registerMessageListener", e);
        }
    }

    public List getAllRawDatas() {
        if (!isConnected()) {
            return null;
        }
        return mDaemon.getDaemonContext().getImageBufferPerRun().getAllRawData();
    }

    /**
     * Writes into the same Properties object that initializeDaemon hands to the daemon and that
     * getInstrumentConfiguration returns.
     */
    @Override
    public void setProperty(String propertyName, String propertyValue) {
        mInstrumentProperties.setProperty(propertyName, propertyValue);
    }

    public String getProperty(String key) {
        return mInstrumentProperties.getProperty(key);
    }

    /**
     * The state published is whatever mIsConnected holds at this moment, so callers set the flag
     * before publishing.
     */
    private void publishConnectionEvent() {
        InstrumentConnectionEvent event = new InstrumentConnectionEvent(this);
        event.setConnectionState(mIsConnected);
        fireInstrumentEvent(event);
    }

    /**
     * The synchronized keyword covers only starting the thread; the daemon threads are terminated
     * and mDaemon is cleared later on that new thread.
     */
    private synchronized void teminateDaemonThreads() {
        new Thread(new Runnable() {
            public void run() {

                /*
                 * Stop the daemon for this instrument.
                 */
                if (mDaemon != null) {
                    mDaemon.getDaemonContext().getDcThreadMgr().terminateAllThreads();
                    mDaemon = null;
                }

            }
        }).start();
    }

    /**
     * Runs on the listener side; being synchronized on this allows notify() to wake a connect()
     * waiting on the same monitor.
     */
    private synchronized void handleStateChanged(int state, int old) {
        /* States 3 and 5 mean the daemon has a live connection. */
        if (state == DcDaemonConstants.INST_STATE_READY || state == DcDaemonConstants.INST_STATE_PROCESSING) {
            if (!mIsConnected) {
                /*
                 * We have a new connection.
                 */
                mIsConnected = true;
                // Picks up a run already in progress, so getCurrentRunID reports it when
                // connecting to an instrument that is mid-run.
                if (mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentRunID() != null) {
                    mRunId = mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentRunID();
                }
                // A new calibration manager is made for each new connection; after it, notify()
                // releases the waiting connect() and a connection event is published.
                mCalibrationManager = new AztecCalibrationManager(this);

                /*
                 * Notify anyone waiting on the connection call.
                 */
                this.notify();

                /*
                 * Publish a connection event.
                 */
                publishConnectionEvent();
            }
            else if (mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentRunID() != null) {
                // While already connected, a ready or processing update only refreshes the run id
                // from the daemon, when the daemon has one.
                mRunId = mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentRunID();
            }
        }
        else if (state == DcDaemonConstants.INST_STATE_OFFLINE) {
            // A drop in the connected state while mDisconnecting is false means the link was lost,
            // and the daemon's threads are terminated; a requested disconnect just marks the
            // daemon stopped and drops it.
            if (mIsConnected) {
                /* We had a previous connection was just lost. */

                /* Handle any post-operations possible with a disconnection. */
                if (mDisconnecting) {
                    mDisconnecting = false;
                    mDaemon.setStopped();
                    mDaemon = null;
                }
                else {
                    /*
                     * Completely stop the daemon for this instrument. This will
                     * kill all threads in the daemon.
                     */
                    teminateDaemonThreads();
                }

                /*
                 * Set the connection condition to false before notifying the
                 * client.
                 */
                mIsConnected = false;

                /*
                 * Unsubscribe from status topic
                 */
                if (mStatusSubscriber != null) {
                    // Both subscriptions are cancelled and cleared so that a later connect, which
                    // builds a new daemon, registers fresh ones.
                    mStatusSubscriber.unsubscribe();
                    mStatusSubscriber = null;
                }

                if (mEventSubscriber != null) {
                    mEventSubscriber.unsubscribe();
                    mEventSubscriber = null;
                }

                /*
                 * Let anyone waiting on the disconnect response know we have completed
                 * the disconnect.
                 */
                notify();

                /*
                 * Let any other listeners know a disconnect has completed.
                 */
                publishConnectionEvent();
            }
            else if (state == 7 && old == 1) {
                /* This is a failed connect request. */

                /*
                 * Clean up the daemon and wake the waiting connect call.
                 */
                teminateDaemonThreads();
                // Reached only while not connected, so it wakes connect() through
                // mConnectionFailed rather than through mIsConnected.
                notifyOnConnectionFailure();
            }
        }
    }

    /**
     * Prepares an object for transport across the pubsub as a Base64 string.
     * Byte arrays are encoded directly, other objects are serialized first.
     *
     * @param obj
     *            - the object to be prepared
     * @return the encoded string, or null if nothing could be encoded
     */
    private String prepareObjectForTransport(Object obj) {
        // Byte arrays are encoded as they are, e.g. {1, 2, 3} becomes "AQID"; any other object is
        // first turned into bytes by Utilities.objectToByteArray. Null input, or an object that
        // yields no bytes, gives null.
        String encodedStr = null;
        if (obj != null) {
            if (obj instanceof byte[]) {
                encodedStr = mEncoder.encodeToString((byte[])obj);
            }
            else {
                byte[] data = Utilities.objectToByteArray(obj);
                if (data != null) {
                    encodedStr = mEncoder.encodeToString(data);
                }
            }
        }
        return encodedStr;
    }

    /**
     * Receives every message from both subscriptions and converts each into a platform event fired
     * from the enclosing instrument; the handlers read run timing from mDaemon, so they expect the
     * daemon to exist.
     */
    class AztecMessageListener implements ISubscriptionHandler {

        /**
         * Dispatches on the payload type: InstrumentStatus goes to the status path,
         * InstrumentMessageEvent to the event switch, and anything else is ignored. Any exception,
         * including the RuntimeException wrapped by the event switch, is logged here and not
         * passed back to the pub/sub layer.
         */
        @Override
        public void handlePubSubEvent(Object msgBody) {
            try {
                if (msgBody instanceof InstrumentStatus) {
                    LOGGER.debug("**********************status received: " + msgBody);
                    handleStatusReady((InstrumentStatus)msgBody);
                }else if (msgBody instanceof InstrumentMessageEvent) {
                    LOGGER.debug("***********************event received: " + msgBody);
                    handleInstrumentMessageEvent((InstrumentMessageEvent)msgBody);
                }
            }
            catch (Exception e) {
                LOGGER.error("Exception occured in message listener callback: ", e);
            }
        }

        private void handleInstrumentMessageEvent(InstrumentMessageEvent event) {
            try {
                // Each case casts event.getParam() to the payload type its handler expects; a
                // payload of another type throws ClassCastException, which ends up logged by
                // handlePubSubEvent.
                switch (event.getEventCode()) {

                    // Driver state changes feed handleStateChanged, which drives connect,
                    // disconnect and failure handling.
                    case IMsgEventDefinitionSDS.MEVTCODE_Inst_Driver_State : {
                        handleInstDriverState(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Run_Complete : {
                        handleRunComplete(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Run_StartInfo : {
                        handleRunStart(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Run_Paused : {
                        handleRunPaused(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Run_Resumed : {
                        handleRunResumed(event);
                        break;
                    }

                    // A ConnectFailed message sets mConnectionFailed and wakes every thread
                    // waiting in connect().
                    case IMsgEventDefinitionSDS.MEVTCODE_ConnectFailed : {
                        /* The connection to the instrument was lost. */
                        notifyOnConnectionFailure();
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Image_Ready : {
                        handleScanComplete(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Protocol_Update : {
                        handleProtocolUpdate(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Cycle_State : {
                        handleCycleMessage(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Daemon_Error : {
                        handleErrorMessage(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Cover_Operation : {
                        handleCoverMessage(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Daemon_Info : {
                        /* Drops these events on the floor for now. */
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Cont_Ramp : {
                        handleContRampMessage(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Block_Operation : {
                        handleBlockMessage(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Stage_State : {
                        handleStageMessage(event);
                        break;
                    }

                    case IMsgEventDefinitionSDS.MEVTCODE_Upgrade_Message : {
                        handleUpgradeMessage(event);
                        break;
                    }

                    // Unknown codes are only logged at debug level.
                    default : {
                        LOGGER.debug("Unhandled InstrumentMessageEvent, event code : " + event.getEventCode());
                    }
                }
            }
            catch (Exception e) {
                // Wraps any exception unchecked; handlePubSubEvent catches and logs it, so a bad
                // message does not stop later ones from being handled.
                throw new RuntimeException(e);
            }
        }

        /**
         * Passes the new and old state numbers from the StateChangeEvent payload to the enclosing
         * handleStateChanged.
         */
        private void handleInstDriverState(InstrumentMessageEvent event) {
            StateChangeEvent sce = (StateChangeEvent)event.getParam();
            int newState = sce.getNewState();
            int oldState = sce.getOldState();
            LOGGER.debug("Instrument state change: newState = " + newState + ", oldState = " + oldState);
            AztecInstrument.this.handleStateChanged(newState, oldState);
        }

        /**
         * Fires a run-complete event carrying the payload's run id and timestamp plus the daemon's
         * remaining and elapsed run time.
         */
        private void handleRunComplete(InstrumentMessageEvent event) {
            try {
                RunCompleteEvent runComplete = (RunCompleteEvent)event.getParam();

                InstrumentRunCompleteEvent mIrcEvent = new InstrumentRunCompleteEvent(AztecInstrument.this,
                        runComplete.getRunId());
                mIrcEvent.setTimeStamp(runComplete.getTimestamp());
                mIrcEvent.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                    .getCurrentTimeRemaining());
                mIrcEvent.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());

                LOGGER.debug("handleRunComplete: run id = " + mIrcEvent.getRunId());

                fireInstrumentEvent(mIrcEvent);
            }
            catch (Exception e) {
                LOGGER.debug("Error processing run complete message!", e);
            }
            finally {
                // The finally block always ends the run locally, even if building the event
                // failed: it clears the stopping flag and run id and drops access to OBSERVER,
                // releasing the exclusive access that startRun took.
                mStoppingRun = false;
                mRunId = null;
                requestAccessControl("ACCess OBSERVER");
            }
        }

        /**
         * Builds a run-start event from the RunStartEvent payload together with the daemon's time
         * remaining and time into the run.
         */
        private void handleRunStart(InstrumentMessageEvent event) {

            RunStartEvent runStartEvent = (RunStartEvent)event.getParam();

            InstrumentRunStartEvent irsEvent = new InstrumentRunStartEvent(AztecInstrument.this, runStartEvent.getRunId());
            irsEvent.setTimeStamp(runStartEvent.getTimestamp());
            irsEvent.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            irsEvent.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());

            LOGGER.debug("handleRunStart: run id = " + irsEvent.getRunId());

            fireInstrumentEvent(irsEvent);
        }

        /**
         * Pause messages carry a RunStartEvent payload too, and are reported with the same run
         * timing fields.
         */
        private void handleRunPaused(InstrumentMessageEvent event) {
            RunStartEvent runStartEvent = (RunStartEvent)event.getParam();

            InstrumentRunPausedEvent irpEvent = new InstrumentRunPausedEvent(AztecInstrument.this, runStartEvent
                .getRunId());
            irpEvent.setTimeStamp(runStartEvent.getTimestamp());
            irpEvent.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            irpEvent.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());

            LOGGER.debug("handleRunPaused: run id = " + irpEvent.getRunId());

            fireInstrumentEvent(irpEvent);
        }
        
        /**
         * Resume messages likewise carry a RunStartEvent payload.
         */
        private void handleRunResumed(InstrumentMessageEvent event) {
            RunStartEvent runStartEvent = (RunStartEvent)event.getParam();

            InstrumentRunResumedEvent irrEvent = new InstrumentRunResumedEvent(AztecInstrument.this, runStartEvent
                .getRunId());
            irrEvent.setTimeStamp(runStartEvent.getTimestamp());
            irrEvent.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            irrEvent.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());

            LOGGER.debug("handleRunResumed: run id = " + irrEvent.getRunId());

            fireInstrumentEvent(irrEvent);
        }
        

        /**
         * Builds a cycle start or cycle end event; the run id comes from getCurrentRunID rather
         * than from the message payload.
         */
        private void handleCycleMessage(InstrumentMessageEvent event) {
            CycleEvent cycle = (CycleEvent)event.getParam();

            int stageNumber = cycle.getStage();
            InstrumentCycleEvent cycleEvent = null;
            if (cycle.getCycleState() == "CycleStart") {
                cycleEvent = new InstrumentCycleStartEvent(AztecInstrument.this, getCurrentRunID(), stageNumber);
            }
            else {
                cycleEvent = new InstrumentCycleEndEvent(AztecInstrument.this, getCurrentRunID(), stageNumber);
            }

            // The cycle number and timestamp come from the payload, and the run timing from the
            // daemon's current run info.
            cycleEvent.setCycleNumber(cycle.getCycleNumber());
            cycleEvent.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            cycleEvent.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());
            cycleEvent.setTimeStamp(cycle.getTimestamp());

            LOGGER.debug("handleCycleMessage: cycle number = " + cycle.getCycleNumber() + ", cycle state = "
                + cycle.getCycleState());

            fireInstrumentEvent(cycleEvent);
        }

        /**
         * Reports one data collection point by run id, cycle number and collection point from the
         * RealTimeDataEvent payload.
         */
        private void handleScanComplete(InstrumentMessageEvent msgEvent) {
            RealTimeDataEvent rtd = (RealTimeDataEvent)msgEvent.getParam();

            InstrumentDataCollectionEvent event = new InstrumentDataCollectionEvent(AztecInstrument.this, rtd.getRunId(),
                    rtd.getCycleNumber(), rtd.getCollectionPoint());
            event.setTimeStamp(rtd.getTimestamp());
            event.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            event.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());
            String stageName = rtd.getStageName();
            // The stage name must be numeric, e.g. "2" gives stage number 2; a non-numeric name
            // throws NumberFormatException, which is logged further up and no event is fired.
            if (stageName != null) {
                event.setStageName(stageName);
                event.setStageNumber(Integer.parseInt(stageName));
            }

            LOGGER.debug("handleScanComplete: run id = " + rtd.getRunId() + ", stage = " + stageName + ", cycle = "
                + rtd.getCycleNumber() + ", sequence = " + rtd.getCollectionPoint());

            fireInstrumentEvent(event);

        }

        /**
         * Passes on the cover operation and the cover temperature set point unchanged.
         */
        private void handleCoverMessage(InstrumentMessageEvent msgEvent) {
            CoverEvent coverEvent = (CoverEvent)msgEvent.getParam();

            InstrumentCoverEvent event = new InstrumentCoverEvent(AztecInstrument.this, coverEvent.getEventOperation());
            event.setCoverTemperatureSetPoint(coverEvent.getCoverSetTemperature());

            fireInstrumentEvent(event);
        }

        /**
         * Passes the ramp rates from the payload straight into the platform event.
         */
        private void handleContRampMessage(InstrumentMessageEvent msgEvent) {

            ContRampEvent contRampEvent = (ContRampEvent)msgEvent.getParam();
            InstrumentContRampEvent event = new InstrumentContRampEvent(AztecInstrument.this, contRampEvent.getRampRates());

            fireInstrumentEvent(event);
        }

        /**
         * Passes the block operation from the payload straight into the platform event.
         */
        private void handleBlockMessage(InstrumentMessageEvent msgEvent) {
            BlockEvent blockEvent = (BlockEvent)msgEvent.getParam();

            InstrumentBlockEvent event = new InstrumentBlockEvent(AztecInstrument.this, blockEvent.getBlockOperation());

            fireInstrumentEvent(event);
        }

        /**
         * Reports the run id and protocol name of the update together with the daemon's current
         * run timing.
         */
        private void handleProtocolUpdate(InstrumentMessageEvent msgEvent) {
            ProtocolUpdateEvent puEvent = (ProtocolUpdateEvent)msgEvent.getParam();

            InstrumentProtocolUpdateEvent event = new InstrumentProtocolUpdateEvent(AztecInstrument.this, puEvent.getRunId(), puEvent
                .getProtocolName());
            event.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            event.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());

            fireInstrumentEvent(event);
        }

        private void handleStageMessage(InstrumentMessageEvent msgEvent) {
            StageEvent stageEvent = (StageEvent)msgEvent.getParam();

            InstrumentStageEvent event = null;
            // "PRERun" in any case becomes a pre-stage event with stage number 0; any other stage
            // text is parsed as the stage number, e.g. "3" gives 3.
            if (stageEvent != null && stageEvent.getStage() != null && stageEvent.getStage().equalsIgnoreCase("PRERun")) {
                event = new InstrumentPreStageEvent(AztecInstrument.this, stageEvent.getRunID());
                event.setStageNumber(0);
            }
            else {
                event = new InstrumentStageEvent(AztecInstrument.this, stageEvent.getRunID());
                event.setStageNumber(Integer.parseInt(stageEvent.getStage()));
            }

            event.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            event.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());
            // The raw stage text is kept as the stage name in both cases, so a pre-stage event
            // carries "PRERun" as its name.
            event.setStageName(stageEvent.getStage());
            /* Stage state 0 marks a stage start, 1 a stage end. */
            if (stageEvent.getStageState() == "StartStage") {
                event.setStageState(InstrumentStageEvent.START_STAGE);
            }
            else {
                event.setStageState(InstrumentStageEvent.END_STAGE);
            }
            event.setTimeStamp(stageEvent.getTimestamp());

            LOGGER.debug("handleStageMessage: stage = " + event.getStageName() + ", stage state = "
                + event.getStageState());

            fireInstrumentEvent(event);
        }

        /**
         * Copies the error text, id, token and type, and translates the instrument error level
         * into the platform's three levels.
         */
        private void handleErrorMessage(InstrumentMessageEvent msgEvent) {
            ErrorEvent error = (ErrorEvent)msgEvent.getParam();

            InstrumentErrorEvent event = new InstrumentErrorEvent(AztecInstrument.this);
            event.setErrorMessage(error.getErrorText());
            event.setTimeStamp(error.getTimestamp());
            event.setErrorId(error.getErrorId());
            event.setErrorToken(error.getErrorToken());
            event.setErrorType(error.getErrorType());

            /* Map the instrument error level onto the platform error level. */
            if (error.getErrorLevel() == ErrorEvent.ERROR_LEVEL_FATAL) {
                event.setErrorLevel(InstrumentErrorEvent.ERROR_LEVEL_NON_RECOVERABLE);
            }
            else if (error.getErrorLevel() == ErrorEvent.ERROR_LEVEL_WARNING) {
                event.setErrorLevel(InstrumentErrorEvent.ERROR_LEVEL_WARNING);
            }
            else {
                event.setErrorLevel(InstrumentErrorEvent.ERROR_LEVEL_RECOVERABLE);
            }

            LOGGER.debug("handleErrorMessage: error level = " + event.getErrorLevel() + ", error = "
                + event.getErrorMessage());

            fireInstrumentEvent(event);
        }

        /**
         * The payload is expected to be the upgrade message text; the timestamp is the local time
         * of receipt, not one sent by the instrument.
         */
        private void handleUpgradeMessage(InstrumentMessageEvent msgEvent) {
            String upgradeMessage = (String)msgEvent.getParam();
            InstrumentUpgradeEvent event = new InstrumentUpgradeEvent(AztecInstrument.this, upgradeMessage);
            event.setTimeStamp(System.currentTimeMillis());
            fireInstrumentEvent(event);
        }

        // callback side
        private void handleStatusReady(InstrumentStatus status) {
            notifyStatusReady(status);
        }

        /**
         * Publishes the received status as an InstrumentStatusEvent.
         */
        private void notifyStatusReady(InstrumentStatus status) {
            // Every status message becomes one InstrumentStatusEvent fired on the enclosing
            // instrument.
            InstrumentStatusEvent ev = buildEvent(AztecInstrument.this, status);
            fireInstrumentEvent(ev);
        }

        /**
         * Block, cover and sample temperatures and the timestamp come from the status; the run
         * times come from the daemon's run info, so mDaemon must not be null here.
         */
        private InstrumentStatusEvent buildEvent(IInstrument src, InstrumentStatus status) {
            InstrumentStatusEvent ev = new InstrumentStatusEvent(src);
            ev.setBlockTemperature(status.getBlockTemperature());
            ev.setCoverTemperature(status.getCoverTemperature());
            ev.setSampleTemperature(status.getSampleTemperature());
            ev.setTimeStamp(status.getTimestamp());
            ev.setEstimatedRemainingRunTime(mDaemon.getDaemonContext().getCurrentRunInfo()
                .getCurrentTimeRemaining());
            ev.setCurrentRunTime(mDaemon.getDaemonContext().getCurrentRunInfo().getCurrentTimeIntoRun());
            return ev;
        }

    } // AztecMessageListener

    /*
     * Updates the currently running protocol to a new protocol while the run
     * is in progress. The new protocol is then stored back on the instrument
     * (replacing the run's tcprotocol.xml) so that others can retrieve the
     * changed protocol file.
     */
    public boolean updateCurrentRunningTCProtocol(TCProtocol proto) {
        // Outside a running state, or when the protocol name comes back empty, nothing is sent and
        // true is still returned; false means the PROTocol reply lacked "OK PROTocol" or the file
        // write threw PersistenceException.
        if (!isConnected()) {
            return false;
        }
        boolean success = true;
        if (getState() == IInstrument.STATE_RUNNING) {

            // First, get the protocol name from the instrument.
            String currentProtocolName = getInstrumentTCProtocolName();
            if (!currentProtocolName.equals("")) {

                // Put the protocol on the instrument using the correct name.
                // Format it into a string suitable for protocol storage.
                String protocolStr = IAztecInstrument.Factory.getProtocolString(proto);
                // Example: a running protocol named "P1" gives "PROTocol P1 " followed by the
                // serialized protocol string; the reply is read line by line.
                String protocolCommand = "PROTocol " + currentProtocolName + " " + protocolStr;
                String protocolResponse = queryInstrument(protocolCommand, true);
                if (protocolResponse.indexOf("OK PROTocol") != -1) {

                    /*
                     * Now write the protocol file back to the current run
                     * directory.
                     */
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
                    try {
                        // Only after the instrument accepts the new protocol is the XML written
                        // back into the current run's tcprotocol.xml, through updateFile, and a
                        // PUBLish message announced without waiting for a reply.
                        TCXmlUtil.getInstance().writeToStream(proto, baos);
                        updateFile("/experiments/" + getCurrentRunID() + "/" + "tcprotocol.xml", baos
                            .toByteArray());

                        /* Log the fact that the protocol was updated. */
                        commandInstrument("PUBLish Run " + "\"Protocol " + currentProtocolName + " defined\"");
                    }
                    catch (PersistenceException pe) {
                        // A failed XML write leaves the protocol already changed on the instrument
                        // and returns false.
                        success = false;
                    }
                }
                else {
                    success = false;
                }
            }
        }

        return success;

    }

    public IInstrumentCalibrationManager getCalibrationManager() {
        // Null before the first connection; see handleStateChanged.
        return mCalibrationManager;
    }

    public Object getCollectionImageData(String runID, int stageNum, int cycleNum, int collectionNum) {
        // Reads from the daemon's per-run image buffer; returns null when the daemon is gone or
        // not connected.
        if (mDaemon != null && isConnected()) {
            return mDaemon.getDaemonContext().getImageBufferPerRun()
                .getCollectionImageData(runID, stageNum, cycleNum, collectionNum);
        }
        else {
            return null;
        }
    }

    /**
     * Same buffer lookup for one collection point across cycles, with the cycle number left out.
     */
    public List getCollectionImageData(String runID, int stageNum, int collectionNum) {
        if (mDaemon != null && isConnected()) {
            return mDaemon.getDaemonContext().getImageBufferPerRun()
                    .getCollectionImageData(runID, stageNum, collectionNum);
        }
        else {
            return null;
        }
    }

    /**
     * Same buffer lookup for all collections of one cycle.
     */
    public List getCycleImageData(String runID, int stageNum, int cycleNum) {
        if (mDaemon != null && isConnected()) {
            return mDaemon.getDaemonContext().getImageBufferPerRun()
                    .getCycleImageData(runID, stageNum, cycleNum);
        }
        else {
            return null;
        }
    }

    /**
     * Replaces at most one held protocol whose class is the same as, or a superclass of, the
     * incoming protocol's class, then adds a clone; e.g. adding a TCProtocol while a TCProtocol is
     * held swaps it. Removing inside the loop is followed at once by break, so the iterator is not
     * used after the removal.
     */
    private void addOrUpdateProtocol(InstrumentProtocol proto) {
        /*
         * Clone the supplied protocol here so the passed object CAN NOT affect
         * the state of the protocol contained/owned by this class.
         */
        InstrumentProtocol clonedProto = (InstrumentProtocol)proto.clone();
        Iterator iter = mProtocols.iterator();
        while (iter.hasNext()) {
            InstrumentProtocol protocol = (InstrumentProtocol)iter.next();
            if (protocol.getClass().isAssignableFrom(proto.getClass())) {
                mProtocols.remove(protocol); /* Remove the previous protocol. */
                break;
            }
        }

        /* Now, add the new protocol. */
        mProtocols.add(clonedProto);
    }

    // Pass a collection of InstrumentProtocol instances that are set onto the
    // instrument
    public void setInstrumentProtocols(Set<InstrumentProtocol> instrumentProtocols) {
        // Merges rather than replaces: protocols of unrelated classes already held stay in place.
        Iterator iter = instrumentProtocols.iterator();
        while (iter.hasNext()) {
            InstrumentProtocol protocol = (InstrumentProtocol)iter.next();
            addOrUpdateProtocol(protocol);
        }
    }

    /*
     * The protocols are returned as clones so as not to affect the contents
     * held by this object.
     */
    public Set<InstrumentProtocol> getInstrumentProtocols() {

        // Returns a fresh set of clones, so callers can change what they get back without touching
        // mProtocols.
        Set<InstrumentProtocol> returnedProtos = new HashSet<>();
        Iterator iter = mProtocols.iterator();
        while (iter.hasNext()) {
            InstrumentProtocol protocol = (InstrumentProtocol)iter.next();
            InstrumentProtocol clonedProto = (InstrumentProtocol)protocol.clone();
            returnedProtos.add(clonedProto);
        }

        return returnedProtos;
    }

    /**
     * Sends the profile under temporary CONTROLLER access with -replaceExisting='True', so an
     * existing profile of the same key is overwritten.
     */
    public boolean saveScannerProfile(String scanProfileKey, String profileData) {
        DataRetrievalBuffer buffer;
        InstrumentCommand cmd;

        if (!isConnected()) {
            return false;
        }

        /*
         * Controller access is needed to store the profile; the previous
         * access level is restored afterwards.
         */
        String currentLevel = getCurrentAccessLevel();
        if (requestAccessControl("ACCess CONTROLLER")) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_DEFINE);
            cmd.setCmdString(scanProfileKey + " -replaceExisting='True' " + profileData);
            buffer = new DataRetrievalBuffer();
            cmd.setParam(buffer);
            mIspInstrument.ICFSendCommand(cmd);
            buffer.waitUntilDoneCollectionData();

            // The access level is restored before the result is checked; any non-empty reply,
            // error text included, counts as success.
            restoreAccessLevel(currentLevel);
            if (buffer.getBufferLen() == 0) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Returns true whenever connected, whether or not access was granted or the delete worked;
     * only a missing connection gives false.
     */
    public boolean deleteScannerProfile(String scanProfileName) {
        if (!isConnected()) {
            return false;
        }

        /*
         * Use controller access for the delete and ignore the result; the
         * previous access level is restored afterwards.
         */
        String currentLevel = getCurrentAccessLevel();
        if (requestAccessControl("ACCess CONTROLLER")) {
            InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_DELETE);
            DataRetrievalBuffer buffer = new DataRetrievalBuffer();
            cmd.setParam(buffer);
            cmd.setCmdString(scanProfileName);
            mIspInstrument.ICFSendCommand(cmd);

            buffer.waitUntilDoneCollectionData();
            restoreAccessLevel(currentLevel);
        }

        return true;
    }

    /**
     * Lists experiments with EXPeriment:LIST? -verbose and builds one InstrumentExperimentInfo per
     * reply line that carries -state=, -ctime= and -collected= values; lines missing any of the
     * three are skipped.
     */
    public List<InstrumentExperimentInfo> getInstrumentExperiments(IExperimentStateFilter stateFilter) {

        if (!isConnected()) {
            return null;
        }

        /*
         * Issue the ISP command. Wait for a buffer to come back. Place the
         * results in this buffer as a list.
         */
        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_LIST);
        cmd.setCmdString("EXPeriment:LIST? -verbose");
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        buffer.setIsLineBased(true); /* Split by lines, we trim in the parse. */
        cmd.setParam(buffer);
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        ArrayList<InstrumentExperimentInfo> list = new ArrayList<>();

        if (buffer.getBufferLen() != 0) {
            /*
             * Iterate across the buffer of actual experiment names returned
             * from the driver.
             */
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new StringReader(buffer.getStringBuffer()));
                String line = null;
                while ((line = reader.readLine()) != null) {

                    /* Extract the name. */
                    String expName = Utilities.getQuotedSubstring(line, 1, true);
                    if (expName.equals("")) {
                        expName = mDaemon.getDaemonContext().getDaemonUtilities().getNumberedToken(line, 1);
                    }
                    expName = Utilities.trimDoubleQuotes(expName);

                    /* Extract the other values. */
                    String state = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(line, "-state=");
                    String cTimeStr = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(line, "-ctime=");
                    String collectedStr = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(line,
                                                "-collected=");
                    if ((state != null) && (cTimeStr != null) && (collectedStr != null)) {
                        // -ctime= must be a valid long, or NumberFormatException leaves the
                        // method, since only IOException is caught; -collected= is true only for
                        // "true" in any case.
                        InstrumentExperimentInfo iei = new InstrumentExperimentInfo(expName, state,
                                Boolean.parseBoolean(collectedStr), Long.parseLong(cTimeStr));
                        // With a filter only accepted entries are kept; a null filter keeps every
                        // parsed entry.
                        if (stateFilter != null) {
                            if (stateFilter.filter(iei)) {
                                list.add(iei);
                            }
                        }
                        else {
                            list.add(iei);
                        }
                    }
                }
            }
            catch (IOException ioe) {
                // ignore.
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (Exception ignore) {
                        // ignore.
                    }
                }
            }
        }
        // Returns an empty list, never null, when connected but the reply is empty.
        return list;
    }

    /**
     * Uses the named template only if the instrument lists it, and "default" otherwise; e.g. run
     * "r1" with a missing template sends EXPeriment:NEW "r1" default. Success needs a reply
     * starting with "OK ".
     */
    private boolean createExperimentLocation(String experimentName, String templateName) {

        if (!isConnected()) {
            return false;
        }

        boolean templateExists = false;
        List templates = getInstrumentExperimentTemplates();
        if (templates != null) {
            ListIterator liter = templates.listIterator();
            while (liter.hasNext()) {
                String testTemplate = (String)liter.next();
                // The names are compared case-sensitively against the tokens returned by
                // getInstrumentExperimentTemplates; a null list is treated as having no templates.
                if (templateName.equals(testTemplate)) {
                    templateExists = true;
                    break;
                }
            }
        }

        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_CREATE);
        String cmdStr = "EXPeriment:NEW \"" + experimentName + "\"";
        if (templateExists) {
            cmdStr += (' ' + templateName);
        }
        else {
            cmdStr += " default";
        }
        cmd.setCmdString(cmdStr);
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        cmd.setParam(buffer);
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        if (buffer.getBufferLen() == 0) {
            return false;
        }

        String response = buffer.getStringBuffer();
        if (response.startsWith("OK ")) {
            return true;
        }

        return false;
    }

    public List getInstrumentExperimentTemplates() {

        if (!isConnected()) {
            return null;
        }

        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_TEMPLATE_LIST);
        cmd.setCmdString("TEMPlate:LIST?");
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        buffer.setIsLineBased(true);
        cmd.setParam(buffer);
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        if (buffer.getBufferLen() == 0) {
            return null;
        }
        // Splits the reply on '/' as well as whitespace, so path-like entries give each path part
        // as its own token.
        return Utilities.stringTokensToList(buffer.getStringBuffer(), "/ \t\n\r\f");
    }

    /**
     * Returns the tokens of the reply to the current-profile request, or null when not connected
     * or the reply is empty.
     */
    public List getCurrentScannerProfiles() {

        if (!isConnected()) {
            return null;
        }
        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_GET_CURRENT);
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        cmd.setParam(buffer);

        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();

        if (buffer.getBufferLen() == 0) {
            return null;
        }
        return Utilities.stringTokensToList(buffer.getStringBuffer(), null);
    }

    /**
     * Returns the raw profile text for the given key, or null on no connection or an empty reply.
     */
    public String getScannerProfileData(String scanProfileKey) {
        if (!isConnected()) {
            return null;
        }

        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_SCAN_PROFILE_GET_PROFILE_DATA);
        cmd.setCmdString(scanProfileKey);
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        cmd.setParam(buffer);

        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();

        if (buffer.getBufferLen() == 0) {
            return null;
        }
        return buffer.getStringBuffer();
    }

    /**
     * profileData must be an AztecScanProfile, or the cast throws ClassCastException; its data
     * string then goes through the String overload.
     */
    public boolean saveScannerProfile(String scanProfileKey, Object profileData) {
        String profileDataStr = ((AztecScanProfile)profileData).getScannerProfileDataStr();
        return saveScannerProfile(scanProfileKey, profileDataStr);
    }

    /**
     * If this object is an adaptor for the given type, return the corresponding
     * adaptor. If the adaptor does not exist, return null. At this time, the
     * only supported type is IInstrumentVFS.
     *
     */
    public Object getAdaptor(Class targetType) {
        // Only IInstrumentVFS is served, by this object itself; every other type gives null.
        if (targetType == IInstrumentVFS.class) {
            return this;
        }
        else {
            return null;
        }
    }

    /**
     * Return true if this implementation supports this given adaptor. At this
     * time, the only supported type is IInstrumentVFS.
     *
     */
    public boolean hasAdaptor(Class targetType) {
        return getAdaptor(targetType) == null ? false : true;
    }

    /**
     * Returns the live Properties object, so changes made by callers are seen by this instrument
     * and by its daemon.
     */
    public Properties getInstrumentConfiguration() {
        return mInstrumentProperties;
    }

    /**
     * Queries version, product, block, scanner and serial information once per connection and
     * stores each reply under a fixed property key; a query that gives null leaves its key as it
     * was, except the block keys, which fall back to defaults.
     */
    private void initializeInstrumentProperties() {
        if (mIsConnected) {
            /* Retrieve the system version info. */
            String tokValue = null;
            String response = queryInstrument("SYST:VERS?", false);
            if (response != null) {
                mInstrumentProperties.setProperty("SYSTEM_CONTROLLER_VERSION", response);
            }

            /* Retrieve the product id. */
            response = queryInstrument("SYST:PROD?", false);
            if (response != null) {
                mInstrumentProperties.setProperty("INSTRUMENT_PRODUCT_ID", response);
            }

            /* Retrieve the TBC info. */
            response = queryInstrument("TBC:BV?", false);
            if (response != null) {
                mInstrumentProperties.setProperty("TBC_BOOT_VERSION", response);
            }

            response = queryInstrument("TBC:FV?", false);
            if (response != null) {
                mInstrumentProperties.setProperty("TBC_FIRMWARE_VERSION", response);
            }

            response = queryInstrument("TBC:PROP?", false);
            if (response != null) {
                // The zone count, block id and block description are pulled out of the single
                // TBC:PROP? reply by their -zones=, -blockID= and -blockDescription= keys.
                tokValue = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(response, "-zones=");
                mInstrumentProperties.setProperty("BLOCK_NUMBER_OF_ZONES", tokValue);
                tokValue = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(response, "-blockID=");
                mInstrumentProperties.setProperty("BLOCK_ID", tokValue);
                tokValue = mDaemon.getDaemonContext().getDaemonUtilities()
                    .parseAztecEvent(response, "-blockDescription=");
                mInstrumentProperties.setProperty("BLOCK_TYPE", tokValue);
            }
            else {
                // Without a TBC reply, a one-zone block with id "1" and the 48-well block text is
                // assumed.
                mInstrumentProperties.setProperty("BLOCK_NUMBER_OF_ZONES", "1");
                mInstrumentProperties.setProperty("BLOCK_ID", "1");

                mInstrumentProperties.setProperty("BLOCK_TYPE", BLOCK_ID_48_WELL);
            }

            /*
             * Set up the current block from the block id.
             */
            String blockID = mInstrumentProperties.getProperty("BLOCK_ID");
            mBlock = new ThermalBlock();
            // Id "1" chooses the 48-well type and "4" the 96-well type; any other id leaves the
            // type unset at this step.
            if (blockID.equalsIgnoreCase("1")) {
                mBlock.setBlockType(BlockType.BLOCK_TYPE_48);
            }
            else if (blockID.equalsIgnoreCase("4")) {
                mBlock.setBlockType(BlockType.BLOCK_TYPE_96);
            }
            mBlock.setID(mInstrumentProperties.getProperty("BLOCK_ID"));
            // This last setBlockType call decides the stored type: it takes the current block type
            // from getType(), replacing the id-based choice above.
            mBlock.setBlockType(getType().getCurrentBlockType());

            /* Retrieve the SCAN info. */
            response = queryInstrument("SCAN:PROP?", false);
            if (response != null) {
                tokValue = mDaemon.getDaemonContext().getDaemonUtilities().parseAztecEvent(response, "-filters=");
                // Example: a -filters= value of "a, b,c" is stored as "A, B,C", splits into three
                // tokens and sets NUMBER_OF_FILTERS to "3", which is also passed to the image
                // buffer.
                tokValue = tokValue.toUpperCase();
                mInstrumentProperties.setProperty("FILTER_ORDER", tokValue);

                /*
                 * Tokenize the filter list to set up the filter bins.
                 */
                StringTokenizer st = new StringTokenizer(tokValue, ", \t\n\r\f");
                ArrayList<String> list = new ArrayList<>();
                while (st.hasMoreTokens()) {
                    list.add(st.nextToken());
                }

                /* Set up the number of filters. */
                mSpectraBins = list.toArray(new String[] {});
                mInstrumentProperties.setProperty("NUMBER_OF_FILTERS",
                    Integer.toString(mSpectraBins.length));

                /* Pass this along to the collection buffer. */
                mDaemon.getDaemonContext().getImageBufferPerRun().setNumFilters(mSpectraBins.length);
            }

            /* Retrieve the UNIF info. */
            response = queryInstrument("UNIF:VERS?", false);
            if (response != null) {
                mInstrumentProperties.setProperty("UNIFRAME_VERSION", response);
            }

            /* Get the serial number. */
            response = queryInstrument("SYST:SERial?", false);
            if (response != null) {
                // A serial number reply containing "ERRor " is stored as "", which
                // completeConnection treats as an empty cached serial number on later connects.
                if (response.indexOf("ERRor ") != -1) {
                    response = "";
                }
                mInstrumentProperties.setProperty("serial-number", response);
            }
        }
    }

    public Object getScannerProfile(String scanProfileName) {
        // Always wraps the profile data, even when getScannerProfileData returned null for no
        // connection or an empty reply.
        return new AztecScanProfile(getScannerProfileData(scanProfileName));
    }

    public String getScannerProfileString(Object scanProfile) {
        // Any object other than an AztecScanProfile, null included, gives null.
        if (scanProfile instanceof AztecScanProfile) {
            return ((AztecScanProfile)scanProfile).getScannerProfileDataStr();
        }
        else {
            return null;
        }
    }

    /**
     * Sets one coordinate per theta, paired with the scan start at the same index, e.g. thetas
     * {10, 20} with scanstart {1, 2} gives (1, 10) and (2, 20); scanstart must be at least as long
     * as thetas or indexing throws. Other profile types are left untouched.
     */
    public void updateScannerProfile(Object scanProfile, int[] scanstart, int[] thetas, int distance, int interval) {
        if (scanProfile instanceof AztecScanProfile) {
            AztecScanProfile prof = (AztecScanProfile)scanProfile;
            int n = thetas.length;
            AztecScanProfile.Coordinate coords[] = new AztecScanProfile.Coordinate[n];
            for (int i = 0; i < n; i++) {
                coords[i] = prof.new Coordinate(scanstart[i], thetas[i]);
            }
            prof.setCoordinates(coords);
            prof.setDistance(distance);
            prof.setInterval(interval);
        }
    }

    public ThermalBlock getCurrentBlock() {
        // Gives a placeholder block with id "0" and the type's current block type when no
        // connection has set mBlock yet.
        if (mBlock == null) {
            mBlock = new ThermalBlock();
            mBlock.setID("0");
            mBlock.setBlockType(getType().getCurrentBlockType());
        }
        return mBlock;
    }

    public String getInstrumentType() {
        return getTypeString();
    }

    public String getInstrumentHost() {
        return mHostName;
    }

    public String[] listFolders(String fullPath) {
        // Paths must be absolute in the virtual tree; null or relative paths throw instead of
        // returning null.
        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'listFolders' requires valid fullPath argument!");
        }

        return getInstrumentFolderContents(fullPath, "folders");
    }

    /**
     * The tag-filtered variants are not served here and always return null.
     */
    public String[] listFolders(String fullPath, String tags) {
        return null;
    }

    public String[] listFiles(String fullPath) {
        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'listFiles' requires valid fullPath argument!");
        }
        return getInstrumentFolderContents(fullPath, "files");
    }

    public String[] listFiles(String fullPath, String tags) {
        return null;
    }

    public String[] listFilesAndFolders(String fullPath) {
        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'listFilesAndFolders' requires valid fullPath argument!");
        }
        return getInstrumentFolderContents(fullPath, null);
    }

    /**
     * Can issue two existence queries: files are checked first and folders only if that says no.
     */
    public boolean pathExists(String fullPath) {
        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'pathExists' requires valid fullPath argument!");
        }

        if (isFile(fullPath)) {
            return true;
        }

        if (isFolder(fullPath)) {
            return true;
        }

        return false;
    }

    public String getTags(String fullPath) {
        return null;
    }

    public void addTags(String fullPath, String tags) {
    }

    public void removeTags(String fullPath, String tags) {
    }

    /**
     * Picks the context command from the path, e.g. "/templates/t1" sends TEMPlate:EXISts? with
     * the relative path "/t1" quoted; typeStr is "-type=files" or "-type=folders".
     */
    private boolean checkExistence(String fullVirtualPathToFile, String typeStr) {
        String response = "";
        if (!isConnected()) {
            return false;
        }

        if (fullVirtualPathToFile.indexOf("/experimentqueue") != -1) {
            String testStr = Utilities.addDoubleQuotes(getExperimentQueueRelativePath(fullVirtualPathToFile));
            // The root of a context exists by definition: e.g. "/experimentqueue" or
            // "/experimentqueue/" reduce to an empty relative path, which quotes to "\"\"", so
            // true is returned without a query.
            if (testStr.equals("\"\"") || testStr.equals("\"/\"")) {
                return true;
            }
            String command = "EXPerimentQueue:EXISts? " + typeStr + " " + testStr;
            response = queryInstrument(command, false);
        }
        else if (fullVirtualPathToFile.indexOf("/experiments") != -1) {
            String testStr = Utilities.addDoubleQuotes(getExperimentsRelativePath(fullVirtualPathToFile));
            if (testStr.equals("\"\"") || testStr.equals("\"/\"")) {
                return true;
            }
            String command = "EXPeriment:EXISts? " + typeStr + " " + testStr;
            response = queryInstrument(command, false);
        }
        else if (fullVirtualPathToFile.indexOf("/templates") != -1) {
            String testStr = Utilities.addDoubleQuotes(getTemplatesRelativePath(fullVirtualPathToFile));
            if (testStr.equals("\"\"") || testStr.equals("\"/\"")) {
                return true;
            }
            String command = "TEMPlate:EXISts? " + typeStr + " " + testStr;
            response = queryInstrument(command, false);
        }
        else if (fullVirtualPathToFile.indexOf("/upgrade") != -1) {
            String testStr = Utilities.addDoubleQuotes(getUpgradeRelativePath(fullVirtualPathToFile));
            if (testStr.equals("\"\"") || testStr.equals("\"/\"")) {
                return true;
            }
            String command = "FILe:EXISts? " + typeStr + " " + "upgrade:" + testStr;
            response = queryInstrument(command, false);
        }
        else if (fullVirtualPathToFile.indexOf("/config") != -1) {
            String testStr = Utilities.addDoubleQuotes(getConfigRelativePath(fullVirtualPathToFile));
            if (testStr.equals("\"\"") || testStr.equals("\"/\"")) {
                return true;
            }
            String command = "FILe:EXISts? " + typeStr + " " + "config:" + testStr;
            response = queryInstrument(command, false);
        }
        else {
            /*
             * Access control required for these commands.
             */
            String testStr = Utilities.addDoubleQuotes(fullVirtualPathToFile);
            // Paths outside the known contexts need temporary CONTROLLER access; if that is
            // refused no query is sent, the reply stays empty and the result is false.
            if (testStr.equals("\"\"") || testStr.equals("\"/\"")) {
                return true;
            }
            String currentLevel = getCurrentAccessLevel();
            if (requestAccessControl("ACCess CONTROLLER")) {
                String command = "FILe:EXISts? " + typeStr + " " + testStr;
                response = queryInstrument(command, false);
                restoreAccessLevel(currentLevel);
            }
        }

        // True only for an OK reply whose last token is "True" in any case; any other reply,
        // including an ERRor, gives false.
        if (response.indexOf("OK ") != -1) {
            response = mDaemon.getDaemonContext().getDaemonUtilities().getLastToken(response);
            if (response.equalsIgnoreCase("True")) {
                return true;
            }
        }

        return false;
    }

    /*
     * Returns true if the file sought should be copied since it does NOT
     * already exist.
     */
    private boolean needToWriteKeyFile(String fullVirtualPathToFile) {

        String testStr = Utilities.addDoubleQuotes(fullVirtualPathToFile);
        String currentLevel = getCurrentAccessLevel();
        if (requestAccessControl("ACCess CONTROLLER")) {
            String command = "FILe:EXISts? " + "-type=files" + " " + testStr;
            String response = queryInstrument(command, false);
            restoreAccessLevel(currentLevel);
            if (response.indexOf("OK ") != -1) {
                response = mDaemon.getDaemonContext().getDaemonUtilities().getLastToken(response);
                if (response.equalsIgnoreCase("False")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both wrappers go through checkExistence, so they share its root-of-context and
     * access-control rules.
     */
    public boolean isFile(String fullVirtualPathToFile) {
        return checkExistence(fullVirtualPathToFile, "-type=files");
    }

    public boolean isFolder(String fullVirtualPathToFolder) {
        return checkExistence(fullVirtualPathToFolder, "-type=folders");
    }

    /**
     * Strips everything up to and including "/experimentqueue" and one following slash; e.g.
     * "/experimentqueue/q1.xml" gives "q1.xml" and "/experimentqueue" gives "".
     */
    private String getExperimentQueueRelativePath(String experimentQueueFullPath) {
        int pos = experimentQueueFullPath.indexOf("/experimentqueue") + "/experimentqueue".length();
        if (pos >= experimentQueueFullPath.length()) {
            return "";
        }
        if (experimentQueueFullPath.charAt(pos) == '/') {
            pos++;
            if (pos >= experimentQueueFullPath.length()) {
                return "";
            }
        }

        // A full path that begins with a double quote gets a leading double quote back on the
        // stripped part, keeping the opening quote.
        if (experimentQueueFullPath.startsWith("\"")) {
            return "\"" + experimentQueueFullPath.substring(pos);
        }

        return experimentQueueFullPath.substring(pos);
    }

    /**
     * Unlike the experiment-queue version, the slash after the prefix is kept; e.g.
     * "/experiments/r1/tcprotocol.xml" gives "/r1/tcprotocol.xml", and "/experiments" gives "".
     */
    private String getExperimentsRelativePath(String experimentsFullPath) {
        int pos = experimentsFullPath.indexOf("/experiments") + "/experiments".length();
        if (pos >= experimentsFullPath.length()) {
            return "";
        }

        if (experimentsFullPath.startsWith("\"")) {
            return "\"" + experimentsFullPath.substring(pos);
        }

        return experimentsFullPath.substring(pos);
    }

    /**
     * Same rule for "/templates": "/templates/t1" gives "/t1".
     */
    private String getTemplatesRelativePath(String templatesFullPath) {
        int pos = templatesFullPath.indexOf("/templates") + "/templates".length();
        if (pos >= templatesFullPath.length()) {
            return "";
        }

        if (templatesFullPath.startsWith("\"")) {
            return "\"" + templatesFullPath.substring(pos);
        }

        return templatesFullPath.substring(pos);
    }

    /**
     * Same rule for "/upgrade": "/upgrade/pkg" gives "/pkg".
     */
    private String getUpgradeRelativePath(String upgradeFullPath) {
        int pos = upgradeFullPath.indexOf("/upgrade") + "/upgrade".length();
        if (pos >= upgradeFullPath.length()) {
            return "";
        }

        if (upgradeFullPath.startsWith("\"")) {
            return "\"" + upgradeFullPath.substring(pos);
        }

        return upgradeFullPath.substring(pos);
    }

    /**
     * Same rule for "/config": "/config/a.cfg" gives "/a.cfg".
     */
    private String getConfigRelativePath(String configFullPath) {
        int pos = configFullPath.indexOf("/config") + "/config".length();
        if (pos >= configFullPath.length()) {
            return "";
        }

        if (configFullPath.startsWith("\"")) {
            return "\"" + configFullPath.substring(pos);
        }

        return configFullPath.substring(pos);
    }

    /**
     * Builds the context-qualified reference used by the delete commands; e.g. "/templates/t1"
     * becomes "templates:" followed by the quoted "/t1". Paths outside these four contexts,
     * including the experiment queue, are returned unchanged.
     */
    private String getInstrumentFileReference(String fullVirtualPath) {
        String fullInstrumentFileReference = fullVirtualPath;
        if (fullVirtualPath.indexOf("/experiments") != -1) {
            fullInstrumentFileReference = "experiments:"
                                          + Utilities.addDoubleQuotes(getExperimentsRelativePath(fullVirtualPath));
        }
        else if (fullVirtualPath.indexOf("/templates") != -1) {
            fullInstrumentFileReference = "templates:"
                                          + Utilities.addDoubleQuotes(getTemplatesRelativePath(fullVirtualPath));
        }
        else if (fullVirtualPath.indexOf("/upgrade") != -1) {
            fullInstrumentFileReference = "upgrade:" + Utilities.addDoubleQuotes(getUpgradeRelativePath(fullVirtualPath));
        }
        else if (fullVirtualPath.indexOf("/config") != -1) {
            fullInstrumentFileReference = "config:" + Utilities.addDoubleQuotes(getConfigRelativePath(fullVirtualPath));
        }

        return fullInstrumentFileReference;
    }

    /*
     * Creates a file in the instrument's default file context, bypassing the
     * path checks done by the public createFile. Used for files that are
     * needed for the instrument to operate.
     */
    private void createFile(String fullPath, String fileContent) {

        if (!isConnected()) {
            throw new RuntimeException("Call to 'createFile' requires valid instrument connection!");
        }

        String instrumentRelativeDirPath = Utilities.getDirectoryFromPath(fullPath);
        DataRetrievalBuffer dataRetrievalBuffer = new DataRetrievalBuffer();
        SynchronousRequestBuffer requestBuffer = new SynchronousRequestBuffer();
        requestBuffer.setRetrievalBuffer(dataRetrievalBuffer);
        requestBuffer.setRequestPayload(fileContent);

        String currentLevel = getCurrentAccessLevel();
        if (requestAccessControl("ACCess CONTROLLER")) {

            InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_MKDIR);
            cmd.setCmdString(Utilities.addDoubleQuotes(instrumentRelativeDirPath));
            mIspInstrument.ICFSendCommand(cmd);

            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_WRITE);
            cmd.setCmdString("default:" + Utilities.addDoubleQuotes(fullPath));
            cmd.setParam(requestBuffer);
            mIspInstrument.ICFSendCommand(cmd);
            dataRetrievalBuffer.waitUntilDoneCollectionData();

            restoreAccessLevel(currentLevel);
        }
    }

    /**
     * Refuses to overwrite an existing path, then routes the write by context; payloads are
     * Base64-encoded first by prepareObjectForTransport.
     */
    public void createFile(String fullPath, byte[] fileContent) {

        if (!isConnected()) {
            throw new RuntimeException("Call to 'createFile' requires valid instrument connection!");
        }

        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'createFile' requires valid fullPath argument!");
        }

        /* We don't recreate a file that exists. */
        if (pathExists(fullPath)) {
            throw new RuntimeException("Call to 'createFile' for an entity that already exists!");
        }

        /*
         * Directory part of the path; missing folders are created below.
         */
        String instrumentRelativeDirPath = Utilities.getDirectoryFromPath(fullPath);

        /* Object for command. */
        DataRetrievalBuffer dataRetrievalBuffer = new DataRetrievalBuffer();
        SynchronousRequestBuffer requestBuffer = new SynchronousRequestBuffer();
        requestBuffer.setRetrievalBuffer(dataRetrievalBuffer);
        // The payload is prepared once and the same request buffer serves whichever branch below
        // sends the write.
        requestBuffer.setRequestPayload(prepareObjectForTransport(fileContent));

        if (fullPath.indexOf("/experimentqueue") != -1) {
            InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_CREATE_EXPERIMENTQUEUE_FILE);
            cmd.setCmdString(Utilities.addDoubleQuotes(getExperimentQueueRelativePath(fullPath)));
            cmd.setParam(requestBuffer);
            mIspInstrument.ICFSendCommand(cmd);
            dataRetrievalBuffer.waitUntilDoneCollectionData();
        }
        else if (fullPath.indexOf("/experiments") != -1) {
            // The parent folder is created with -createParents only when isFolder says it is
            // missing; the folder command's reply is not awaited before the write is sent.
            if (!isFolder(instrumentRelativeDirPath)) {
                InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_CREATE);

                cmd.setCmdString("EXPeriment:MKDIR -createParents "
                                 + Utilities.addDoubleQuotes(getExperimentsRelativePath(instrumentRelativeDirPath)));
                mIspInstrument.ICFSendCommand(cmd);
            }

            InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_WRITE);
            cmd.setCmdString(Utilities.addDoubleQuotes(getExperimentsRelativePath(fullPath)));
            cmd.setParam(requestBuffer);
            mIspInstrument.ICFSendCommand(cmd);
            dataRetrievalBuffer.waitUntilDoneCollectionData();
        }
        else if (fullPath.indexOf("/templates") != -1) {
            /*
             * Create the template folder if it does not exist.
             */
            if (!isFolder(instrumentRelativeDirPath)) {
                // A missing template folder is created as a new template before the file is
                // written into it.
                InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_TEMPLATE_CREATE);
                cmd.setCmdString("TEMPlate:NEW "
                                 + Utilities.addDoubleQuotes(getTemplatesRelativePath(instrumentRelativeDirPath)));
                mIspInstrument.ICFSendCommand(cmd);
            }

            InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_TEMPLATE_WRITE);
            cmd.setCmdString(Utilities.addDoubleQuotes(getTemplatesRelativePath(fullPath)));
            cmd.setParam(requestBuffer);
            mIspInstrument.ICFSendCommand(cmd);
            dataRetrievalBuffer.waitUntilDoneCollectionData();
        }
        else if (fullPath.indexOf("/upgrade") != -1) {
            // Upgrade and config writes, and the folder creation before them, need temporary
            // CONTROLLER access; if it is refused nothing is written and no error is raised.
            String currentLevel = getCurrentAccessLevel();
            if (requestAccessControl("ACCess CONTROLLER")) {
                /*
                 * Create the upgrade folder if it does not exist.
                 */
                if (!isFolder(instrumentRelativeDirPath)) {
                    InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_UPGRADE_CREATE);

                    cmd.setCmdString("FILe:MKDIRectory -createParents upgrade:"
                                     + Utilities.addDoubleQuotes(getUpgradeRelativePath(instrumentRelativeDirPath)));
                    mIspInstrument.ICFSendCommand(cmd);
                }

                InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_UPGRADE_WRITE_SYNC);
                cmd.setParam(requestBuffer);
                cmd.setCmdString(Utilities.addDoubleQuotes(getUpgradeRelativePath(fullPath)));
                mIspInstrument.ICFSendCommand(cmd);
                dataRetrievalBuffer.waitUntilDoneCollectionData();
                restoreAccessLevel(currentLevel);
            }
        }
        else if (fullPath.indexOf("/config") != -1) {
            String currentLevel = getCurrentAccessLevel();
            if (requestAccessControl("ACCess CONTROLLER")) {
                /*
                 * Create the config folder if it does not exist.
                 */
                if (!isFolder(instrumentRelativeDirPath)) {
                    InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_CONFIG_CREATE);

                    cmd.setCmdString("FILe:MKDIRectory -createParents config:"
                                     + Utilities.addDoubleQuotes(getConfigRelativePath(instrumentRelativeDirPath)));
                    mIspInstrument.ICFSendCommand(cmd);
                }

                InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_CONFIG_WRITE);
                cmd.setCmdString(Utilities.addDoubleQuotes(getConfigRelativePath(fullPath)));
                cmd.setParam(requestBuffer);
                mIspInstrument.ICFSendCommand(cmd);
                dataRetrievalBuffer.waitUntilDoneCollectionData();
                restoreAccessLevel(currentLevel);
            }
        }
        else {

            /*
             * Access required for this.
             */
            String currentLevel = getCurrentAccessLevel();
            // For plain paths the directory command is sent unconditionally, without first
            // checking isFolder.
            if (requestAccessControl("ACCess CONTROLLER")) {

                /*
                 * Create folders as needed by deducing the virtual path from
                 * the full path we got in. This is a regular FS command for
                 * folders.
                 */
                InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_MKDIR);
                cmd.setCmdString(Utilities.addDoubleQuotes(instrumentRelativeDirPath));
                mIspInstrument.ICFSendCommand(cmd);

                /*
                 * Create a file in this folder.
                 */
                cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_WRITE);
                cmd.setCmdString(Utilities.addDoubleQuotes(fullPath));
                cmd.setParam(requestBuffer);
                mIspInstrument.ICFSendCommand(cmd);
                dataRetrievalBuffer.waitUntilDoneCollectionData();
                restoreAccessLevel(currentLevel);
            }
        }
    }

    /**
     * Returns null when not connected or when the reply is empty, throws RuntimeException carrying
     * the text after "-->" when the reply starts with "ERRor ", and otherwise decodes the buffer
     * into the file bytes.
     */
    public byte[] readFile(String fullPath) {

        if (!isConnected()) {
            return null;
        }

        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'readFile' requires valid fullPath argument!");
        }

        /* Allocate a buffer in which the data will be recieved. */
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();

        InstrumentCommand cmd;

        /*
         * Build the ISP command for the file's context.
         */
        if (fullPath.indexOf("/experiments") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_READ);
            cmd.setCmdString(Utilities.addDoubleQuotes(getExperimentsRelativePath(fullPath)));
            cmd.setParam(buffer);
        }
        else if (fullPath.indexOf("/templates") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_TEMPLATE_READ);
            cmd.setCmdString(Utilities.addDoubleQuotes(getTemplatesRelativePath(fullPath)));
            cmd.setParam(buffer);
        }
        else if (fullPath.indexOf("/config") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_CONFIG_READ);
            cmd.setCmdString(Utilities.addDoubleQuotes(getConfigRelativePath(fullPath)));
            cmd.setParam(buffer);
        }
        else {
            /*
             * One ISP command to access all other file system objects.
             */
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_READ);
            cmd.setCmdString(Utilities.addDoubleQuotes(fullPath));
            cmd.setParam(buffer);
        }

        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();

        if (buffer.getBufferLen() == 0) {
            return null;
        }
        String response = buffer.getStringBuffer();
        /*
         * See if we got an error back. Do NOT wrap up error strings in binary
         * data.
         */
        if (response.startsWith("ERRor ")) {
            /*
             * Convert the error we got back to a run time exception.
             */
            String errorText = Utilities.extractSubstringFromToken(response, "-->");
            throw new RuntimeException(errorText);
        }
        else {
            return DataRetrievalBuffer.decodeDataBuffer(buffer);
        }

    }

    /**
     * Writes the trusted key files onto the instrument if they are not already
     * there. Existing files are left untouched.
     */
    public boolean fixTrustedKeys() {
        // Checks and writes the two key files in order; any exception, such as createFile finding
        // the connection gone, turns the result into false.
        if (!isConnected()) {
            return false;
        }

        try {
            if (needToWriteKeyFile(TRUSTED_KEYS_FILE)) {
                createFile(TRUSTED_KEYS_FILE, TRUSTED_KEYS_CONENTS);
            }

            if (needToWriteKeyFile(TRUST_DB_FILE)) {
                createFile(TRUST_DB_FILE, TRUST_DB_CONTENTS);
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Creates the file when it does not exist yet and otherwise overwrites it by context; false
     * means no connection or refused CONTROLLER access for upgrade or plain paths, and an ERRor
     * reply is thrown as a RuntimeException.
     */
    public boolean updateFile(String fullPath, byte[] fileContent) {
        if (!isConnected()) {
            return false;
        }

        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'updateFile' requires valid fullPath argument!");
        }

        /*
         * If the file does not already exist, then this is really a CREATE.
         * Note, access control is needed for these requests.
         */
        if (!pathExists(fullPath)) {
            // The create path gives true without checking the write reply, because the public
            // createFile returns nothing.
            createFile(fullPath, fileContent);
        }
        else {
            InstrumentCommand cmd = null;
            DataRetrievalBuffer dataRetrievalBuffer = new DataRetrievalBuffer();
            SynchronousRequestBuffer requestBuffer = new SynchronousRequestBuffer();
            requestBuffer.setRequestPayload(prepareObjectForTransport(fileContent));
            requestBuffer.setRetrievalBuffer(dataRetrievalBuffer);

            if (fullPath.indexOf("/experiments") != -1) {

                // Experiment overwrites use the synchronous write command and need no access
                // change; templates and config likewise write at the current access level.
                cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_WRITE_SYNC);
                cmd.setParam(requestBuffer);
                cmd.setCmdString(Utilities.addDoubleQuotes(getExperimentsRelativePath(fullPath)));
                mIspInstrument.ICFSendCommand(cmd);
                dataRetrievalBuffer.waitUntilDoneCollectionData();
            }
            else if (fullPath.indexOf("/templates") != -1) {
                cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_TEMPLATE_WRITE);
                cmd.setParam(requestBuffer);
                cmd.setCmdString(Utilities.addDoubleQuotes(getTemplatesRelativePath(fullPath)));
                mIspInstrument.ICFSendCommand(cmd);
                dataRetrievalBuffer.waitUntilDoneCollectionData();
            }
            else if (fullPath.indexOf("/upgrade") != -1) {
                String currentLevel = getCurrentAccessLevel();
                if (requestAccessControl("ACCess CONTROLLER")) {
                    cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_UPGRADE_WRITE_SYNC);
                    cmd.setParam(requestBuffer);
                    cmd.setCmdString(Utilities.addDoubleQuotes(getUpgradeRelativePath(fullPath)));
                    mIspInstrument.ICFSendCommand(cmd);
                    dataRetrievalBuffer.waitUntilDoneCollectionData();
                    restoreAccessLevel(currentLevel);
                }
                else {
                    return false;
                }
            }
            else if (fullPath.indexOf("/config") != -1) {
                cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_CONFIG_WRITE);
                cmd.setCmdString(Utilities.addDoubleQuotes(getConfigRelativePath(fullPath)));
                cmd.setParam(requestBuffer);
                mIspInstrument.ICFSendCommand(cmd);
                dataRetrievalBuffer.waitUntilDoneCollectionData();
            }
            else {
                String currentLevel = getCurrentAccessLevel();
                if (requestAccessControl("ACCess CONTROLLER")) {
                    cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_WRITE);
                    cmd.setCmdString(Utilities.addDoubleQuotes(fullPath));
                    cmd.setParam(requestBuffer);
                    mIspInstrument.ICFSendCommand(cmd);
                    dataRetrievalBuffer.waitUntilDoneCollectionData();
                    restoreAccessLevel(currentLevel);
                }
                else {
                    return false;
                }
            }
            // Read after the wait in every branch that sent a write; the refused-access branches
            // have already returned false.
            String response = dataRetrievalBuffer.getStringBuffer();

            /*
             * See if we got an error back. Do NOT wrap up error strings in
             * binary data.
             */
            if (response.startsWith("ERRor ")) {

                /*
                 * Convert the error we got back to a run time exception.
                 */
                String errorText = Utilities.extractSubstringFromToken(response, "-->");
                throw new RuntimeException(errorText);
            }
        }
        return true;
    }

    /**
     * Marks the pending connect as failed and wakes any waiting connect call.
     */
    public synchronized void notifyOnConnectionFailure() {
        // Sets the failure flag and wakes every waiting thread, so the loop in connect() exits
        // even if it never saw a connected state.
        mConnectionFailed = true;
        notifyAll();
    }

    /**
     * Chooses a file or folder delete from the existence checks and sends it with a
     * context-qualified reference; a path that exists as neither gives false.
     */
    public boolean deleteFile(String fullPath) {
        if (!isConnected()) {
            return false;
        }

        if (fullPath == null || !fullPath.startsWith("/")) {
            throw new RuntimeException("Call to 'deleteFile' requires valid fullPath argument!");
        }

        if (isFile(fullPath)) {
            return deleteInstrumentFile(getInstrumentFileReference(fullPath));
        }
        else if (isFolder(fullPath)) {
            return deleteInstrumentDirectory(getInstrumentFileReference(fullPath));

        }
        else {
            return false;
        }
    }

    /**
     * Any reply containing "OK " counts as success; an empty reply or one without it gives false.
     */
    private boolean deleteInstrumentObject(String fullPath, int deleteCommand) {
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        InstrumentCommand cmd = new InstrumentCommand(deleteCommand);
        cmd.setCmdString(fullPath);
        buffer.setIsLineBased(true); /* Split by lines, we trim in the parse. */
        cmd.setParam(buffer);
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        if (buffer.getBufferLen() != 0) {
            String buf = buffer.getStringBuffer();
            if (buf.indexOf("OK ") != -1) {
                return true;
            }
        }

        return false;
    }

    private boolean deleteInstrumentFile(String fullPath) {
        return deleteInstrumentObject(fullPath, IAztecInstrumentConstants.COMMAND_FILE_DELETE);
    }

    private boolean deleteInstrumentDirectory(String fullPath) {
        return deleteInstrumentObject(fullPath, IAztecInstrumentConstants.COMMAND_FILE_DELETE_DIRECTORY);
    }

    /**
     * Builds a LIST? command for the path's context; e.g. "/templates/t1" with type "folders"
     * gives TEMPlate:LIST? -all  -type='folders' followed by the quoted "/t1". A null type leaves
     * the -type option out.
     */
    private InstrumentCommand generateValidListCommand(String path, String type) {
        InstrumentCommand cmd = null;
        String typeArg = " ";
        if (type != null) {
            typeArg = " -type='" + type + "' ";
        }
        /*
         * Create the command. Test for the name of the list.
         */
        if (path.indexOf("/experiments") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_EXPERIMENT_LIST);

            cmd.setCmdString("EXPeriment:LIST? -all " + typeArg
                             + Utilities.addDoubleQuotes(getExperimentsRelativePath(path)));
        }
        else if (path.indexOf("/templates") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_TEMPLATE_LIST);

            cmd.setCmdString("TEMPlate:LIST? -all " + typeArg
                             + Utilities.addDoubleQuotes(getTemplatesRelativePath(path)));
        }
        else if (path.indexOf("/upgrade") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_UPGRADE_LIST);

            cmd.setCmdString("FILe:LIST? -all " + typeArg + "upgrade:"
                             + Utilities.addDoubleQuotes(getUpgradeRelativePath(path)));
        }
        else if (path.indexOf("/config") != -1) {
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_CONFIG_LIST);

            cmd.setCmdString("FILe:LIST? -all " + typeArg + "config:"
                             + Utilities.addDoubleQuotes(getConfigRelativePath(path)));
        }
        else {
            // Experiment-queue paths have no branch of their own and are listed here with the
            // plain file command and the full path.
            cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_FILE_LIST);
            cmd.setCmdString("FILe:LIST? -all " + typeArg + Utilities.addDoubleQuotes(path));
        }

        return cmd;
    }

    /**
     * Uses startsWith, so only paths that begin with a context prefix are stripped; anything else
     * is returned unchanged.
     */
    private String stripContextFromPath(String path) {
        if (path.startsWith("/experiments")) {
            return getExperimentsRelativePath(path);
        }
        else if (path.startsWith("/experimentqueue")) {
            return getExperimentQueueRelativePath(path);
        }
        else if (path.startsWith("/templates")) {
            return getTemplatesRelativePath(path);
        }
        else if (path.startsWith("/upgrade")) {
            return getUpgradeRelativePath(path);
        }
        else if (path.startsWith("/config")) {
            return getConfigRelativePath(path);
        }
        else {
            return path;
        }
    }

    /**
     * Returns the context prefix that listing replies may carry, e.g. "templates:" for
     * "/templates/t1", or "" for plain paths.
     */
    private String getContextFromPath(String path) {
        if (path.startsWith("/experiments")) {
            return "experiments:";
        }
        else if (path.startsWith("/experimentqueue")) {
            return "experimentqueue:";
        }
        else if (path.startsWith("/templates")) {
            return "templates:";
        }
        else if (path.startsWith("/upgrade")) {
            return "upgrade:";
        }
        else if (path.startsWith("/config")) {
            return "config:";
        }
        else {
            return "";
        }
    }

    /**
     * Returns null when not connected, on an empty reply or on a reply containing "ERRor ";
     * otherwise one entry per reply line with the folder prefix removed.
     */
    private String[] getInstrumentFolderContents(String folder, String type) {
        if (!isConnected()) {
            return null;
        }

        InstrumentCommand cmd = generateValidListCommand(folder, type);

        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        buffer.setIsLineBased(true); /* Split by lines, we trim in the parse. */
        cmd.setParam(buffer);

        /*
         * Issue the ISP command. Wait for a buffer to come back. Place the
         * results in this buffer as a list.
         */
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        if (buffer.getBufferLen() == 0) {
            return null;
        }

        String buf = buffer.getStringBuffer();
        if (buf.indexOf("ERRor ") != -1) {
            return null;
        }

        String folderRoot = stripContextFromPath(folder);
        String folderContext = getContextFromPath(folder);
        // Normalises the folder root to "x/" form; e.g. "/experiments/r1" strips to "/r1" and
        // becomes "r1/".
        if (folderRoot.startsWith("/")) {
            folderRoot = folderRoot.substring(1);
        }
        if (!folderRoot.endsWith("/")) {
            folderRoot += "/";
        }

        /*
         * Parse the list from the buffer and strip the folder root or context
         * prefix from each item.
         */
        String[] folderItems = Utilities.stringLinesToStringArray(buffer.getStringBuffer());
        // Each item loses the folder root, or else the context prefix; e.g. with root "r1/",
        // "r1/messages.log" becomes "messages.log", and "experiments:x" becomes "x". Items
        // matching neither stay as they are.
        for (int i = 0; i < folderItems.length; i++) {
            if (folderItems[i].startsWith(folderRoot)) {
                folderItems[i] = folderItems[i].substring(folderRoot.length());
            }
            else if (folderItems[i].startsWith(folderContext)) {
                folderItems[i] = folderItems[i].substring(folderContext.length());
            }
        }
        return folderItems;
    }

    /**
     * Sends any command text through the generic command and blocks until the reply is complete,
     * returning the buffer text as is; callers check for "OK " or "ERRor " themselves.
     */
    private String queryInstrument(String command, boolean isLineBased) {
        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_GENERIC_COMMAND);
        cmd.setCmdString(command);
        DataRetrievalBuffer buffer = new DataRetrievalBuffer();
        buffer.setIsLineBased(isLineBased);
        cmd.setParam(buffer);
        mIspInstrument.ICFSendCommand(cmd);
        buffer.waitUntilDoneCollectionData();
        return buffer.getStringBuffer();
    }

    /**
     * Allow the manual control of an instrument. This method will pass the
     * supplied command through to the instrument, prefixed with the next
     * instrument tag and a space. It will not perform any safety checks on the
     * passed command.
     *
     * An example of a command sent to the instrument is: 105 ACC CONT
     *
     * The returned string will be the response message from the instrument.
     *
     */
    public String sendInstrumentManualControl(String command) {
        if (!isConnected()) {
            return null;
        }

        /* Place an instrument tag in front of the command. */
        String instCommand = Integer.toString(mNextInstrumentTag++) + ' ' + command;

        return queryInstrument(instCommand, false);
    }

    /**
     * Fire-and-forget: no reply buffer is attached and nothing waits for the instrument to answer.
     */
    private void commandInstrument(String command) {
        InstrumentCommand cmd = new InstrumentCommand(IAztecInstrumentConstants.COMMAND_GENERIC_COMMAND);
        cmd.setCmdString(command);
        mIspInstrument.ICFSendCommand(cmd);
    }

    public byte[] getRunHistory(String runID) {
    	LOGGER.info("AztecInstrument.getRunHistory: calling read file ...");
        // Run history is the run's messages.log, read through the experiments context; null means
        // no connection or an empty file.
        byte[] bytes = readFile("/experiments/" + runID + "/messages.log");
    	LOGGER.info("AztecInstrument.getRunHistory: read file returns ...");
        return bytes;
    }

    public void startUpgadeProcess() {
        // Only dispatched when the derived state is READY; otherwise the call does nothing and
        // says nothing.
        if (isConnected() && getState() == STATE_READY) {
            DcEvent evt = new DcEvent("UpgradeProcessStarted");
            mDaemon.getDaemonContext().getEventDispatcher().dispatchEvent(evt);
        }
    }

    public void startUpgrade() {
        if (isConnected() && getState() == STATE_READY) {
            // Upgrade event forwarding is switched on before the start event is dispatched, so no
            // early upgrade messages are missed.
            mDaemon.getDaemonContext().getAztecInstrumentCommandSender().subscribeUpgradeEvents(true);
            DcEvent evt = new DcEvent("StartUpgradeReceived");
            mDaemon.getDaemonContext().getEventDispatcher().dispatchEvent(evt);
        }
    }

    public boolean isLocked() {
        // Locked means this client holds exclusive CONTROLLER access, as getCurrentAccessLevel
        // reports it.
        return getCurrentAccessLevel().equalsIgnoreCase("CONTROLLER_EXCLUSIVE");
    }

    public boolean lock(long leaseTime) {
        boolean gotLock = false;
        String currentLevel = getCurrentAccessLevel();
        // An open drawer undoes the exclusive request by restoring the previous level and gives
        // false; leaseTime plays no part in the result.
        if (requestAccessControl("ACCess -exclusive CONTROLLER")) {
            if (isDrawerOpen()) {
                restoreAccessLevel(currentLevel);
            }
            else {
                gotLock = true;
            }
        }
        return gotLock;
    }

    public boolean lockForUpdate(long leaseTime) {
        // Takes exclusive CONTROLLER access without the drawer check that lock() makes.
        return requestAccessControl("ACCess -exclusive CONTROLLER");
    }

    public boolean beginRunSession(String runID) {
        // Both default properties must be set, because Properties rejects null values and would
        // throw NullPointerException here.
        final String defaultTemplate = getProperty("default_instrument_template");
        final String defaultScanProfile = getProperty("default_instrument_profile");
        mInstrumentProperties.setProperty("CURRENT_INSTRUMENT_TEMPLATE", defaultTemplate);
        mInstrumentProperties.setProperty("CURRENT_SCAN_PROFILE", defaultScanProfile);
        return createExperimentLocation(runID, defaultTemplate);
    }

    public boolean setupRun(String runID, String template) {
        // The template name is recorded as the scan profile key as well, then the experiment
        // location is created with it.
        mInstrumentProperties.setProperty("CURRENT_INSTRUMENT_TEMPLATE", template);
        mInstrumentProperties.setProperty("CURRENT_SCAN_PROFILE", template);
        return createExperimentLocation(runID, template);
    }

    public boolean unLock() {
        // Drops back to OBSERVER access, releasing any exclusive lock taken by lock or
        // lockForUpdate.
        return requestAccessControl("ACCess OBSERVER");
    }

    public boolean isDrawerOpen() {
        boolean isOpen = false;
        if (isConnected()) {
            // Open only for an OK reply whose last token is "Open" in any case; no connection or
            // any other reply counts as closed.
            String response = queryInstrument("DRAWer?", false);
            if (response.indexOf("OK ") != -1) {
                response = mDaemon.getDaemonContext().getDaemonUtilities().getLastToken(response);
                if (response.equalsIgnoreCase("Open")) {
                    isOpen = true;
                }
            }
        }
        return isOpen;
    }

    public IInstrumentConfigurationSupport.ImageDimension getImagingDimensions(String imagingKey) {

        // The first dimension is the profile's number of scans and the second its number of reads;
        // the profile is fetched from the instrument on each call.
        IInstrumentConfigurationSupport.ImageDimension dims = new IInstrumentConfigurationSupport.ImageDimension();
        AztecScanProfile scanProfile = (AztecScanProfile)getScannerProfile(imagingKey);
        if (scanProfile != null) {
            dims.mFirstDim = scanProfile.getNumberOfScans();
            dims.mSecondDim = scanProfile.getNumberOfReads();
        }

        return dims;
    }

    /**
     * Always true, matching the stop-after-current-cycle support that stopRun offers.
     */
    public boolean allowStopAfterCurrentCycle() {
        /*
         * Aztec Instrument can stop after current cycle
         */
        return true;
    }

}
