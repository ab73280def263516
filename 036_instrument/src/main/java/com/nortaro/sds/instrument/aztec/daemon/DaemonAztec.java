/*
 * Sets up and tears down the daemon for one instrument. The constructor resolves the instrument
 * name to an IP address through the "DNS" bean from the Spring context and records the name and
 * address in a new DaemonContext. initialize then stores the command port and timeout in that
 * context and starts the state machine and command socket manager, which are both built on that
 * context, before publishing DaemonInitComplete. Stopping is a handshake: stopDaemon dispatches
 * ShutdownSocket and blocks on this object's monitor until another thread calls setStopped, and
 * only then terminates the context's threads.
 */
package com.nortaro.sds.instrument.aztec.daemon;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.aztec.threads.socketmanager.CmdSocketManager;
import com.nortaro.sds.instrument.aztec.threads.statemachine.InstrumentStateManagerAztec;
import com.nortaro.sds.instrument.common.IInstrumentControl;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.pubsub.IPubSubCall;
import com.nortaro.sds.platform.net.IDNS;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.net.InetAddress;

import org.apache.log4j.Logger;

public class DaemonAztec {

    private static final Logger LOGGER = Logger.getLogger (DaemonAztec.class);
    protected final DaemonContext daemonContext;
    protected String instIPAddress;

    protected String mInstName;
    /**
     * Stays -1 until initialize runs, so getCmdPortNum reports -1 on a daemon that was never
     * initialized.
     */
    protected int cmdPortNum = -1;
    /**
     * Read and written only under this object's monitor, by the synchronized stopDaemon and
     * setStopped.
     */
    private boolean mStopped;

    public DaemonAztec (String instName) {
        mInstName = instName;

        IDNS dns = (IDNS) SDSApplicationContextFactory.buildContext().getBean("DNS");

        InetAddress netAddress = dns.toNetAddress(mInstName);

        // Null when the name cannot be resolved; that null is then stored as the socket IP address
        // in the context.
        instIPAddress = netAddress == null ? null : netAddress.getHostAddress();

        daemonContext = new DaemonContext();
        daemonContext.getInstrumentParams().setInstrumentName (mInstName);
        daemonContext.getSocketParameters().setIPAddress(instIPAddress);
    }

    /**
     * Initialize the daemon.  Initializes the socket which listens for commands from the SDS client.  Also initializes the
     * state machine that handles the running of instrument cycles.
     *
     * @param commandPort the local port number of the command socket.
     * @param socketTimeout the socket timeout to use for the command socket.
     */
    public void initialize(int commandPort,int socketTimeout){
        Thread          currently = Thread.currentThread();
        ClassLoader     oldLoader = currently.getContextClassLoader();
        try
        {
            // The thread's context class loader is switched to this class's loader for the whole
            // setup and put back in the finally block, even if a step throws.
            currently.setContextClassLoader(getClass().getClassLoader());
            cmdPortNum = commandPort;
            // Port and timeout must be in the context before initSubsystems, because the socket
            // manager is built from that same context.
            daemonContext.getSocketParameters().setPortNumber(cmdPortNum);
            daemonContext.getSocketParameters().setSocketTimeout(socketTimeout);
            initSubsystems();
            addShutdownHook();
            initComplete();
        }
        finally
        {
            currently.setContextClassLoader(oldLoader);
        }
    }

    private void initSubsystems() {
        LOGGER.info("----- Initializing Aztec Subsystems ... -----");
        // The state machine is started before the socket manager that receives client commands.
        InstrumentStateManagerAztec instrumentStateManagerAztec = new InstrumentStateManagerAztec(daemonContext);
        instrumentStateManagerAztec.start();
        LOGGER.info("----- Started State Machine -----");
        CmdSocketManager cmdSocketManager = new CmdSocketManager(daemonContext);
        cmdSocketManager.start();
        LOGGER.info("----- Started CmdSocketMgr -----");
    }

    private void initComplete()
    {
        daemonContext.getEventDispatcher().dispatchEvent("DaemonInitComplete");
        LOGGER.info("----DaemonInitComplete is published ------");
    }

    public int getCmdPortNum() {
        return cmdPortNum;
    }

    public String getInstrumentComputerName()
    {
        return (mInstName);
    }

    public String getInstIPAddress() {
        return instIPAddress;
    }

    /**
     * Stop the Daemon
     *
     * @return true once the daemon has stopped
     */
    public synchronized boolean stopDaemon() {
        LOGGER.debug ("DaemonAztec.stopDaemon");
        // A repeated call returns at once, without dispatching ShutdownSocket again or terminating
        // threads twice.
        if (mStopped)
            return true;

        DcEvent     evt = new DcEvent ("ShutdownSocket");
        daemonContext.getEventDispatcher().dispatchEvent(evt);
        LOGGER.debug ("DaemonAztec.stopDaemon : dispatched ShutdownSocket");
        // wait releases the monitor so setStopped can take it; the loop re-checks the flag after
        // each wakeup. An interrupt is caught and ignored, so the call keeps blocking until
        // setStopped has run.
        while (!mStopped) {
            try {
                wait();
            }
            catch (InterruptedException ie)
            {}
        }

        // Threads are terminated only after the stop flag has been observed.
        daemonContext.getDcThreadMgr().terminateAllThreads();
        LOGGER.debug ("DaemonAztec.stopDaemon : threads terminated");
        return (true);
    }

    public IInstrumentControl getCmdMgr()
    {
        return (daemonContext.getClientSideCommandMgrAztec());
    }

    public IPubSubCall getPubSubMgr()
    {
        return (daemonContext.getPubSubMgr());
    }

    public DaemonContext getDaemonContext()
    {
        return daemonContext;
    }

    public synchronized void setStopped()
    {
        mStopped = true;
        // notify wakes a single waiter, which is enough while stopDaemon is the only method in
        // this class that waits.
        notify();
    }


    private void addShutdownHook() {
        // No shutdown hook is registered.
    }


}
