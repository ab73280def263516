/*
 * Acts as the shared hub for one Aztec daemon. It creates the run state, instrument and socket
 * parameters, thread manager and event dispatcher once, then builds the helpers, handing each a
 * reference to itself so they reach one another through its getters. Every field is fixed for the
 * life of the context, so each getter always returns the same instance. ImageBufferPerRun, for
 * example, reads the instrument parameters, socket parameters and daemon state back through this
 * object when it picks a cache directory or decides whether to wait for collecting complete
 * events.
 */
package com.nortaro.sds.instrument.aztec.mediator.data;

import com.nortaro.sds.instrument.aztec.incoming.ClientSideCmdMgrAztec;
import com.nortaro.sds.instrument.aztec.mediator.code.AztecInstrumentCommandSender;
import com.nortaro.sds.instrument.aztec.mediator.code.DaemonUtilities;
import com.nortaro.sds.instrument.common.data.CurrentDaemonState;
import com.nortaro.sds.instrument.common.data.InstrumentParams;
import com.nortaro.sds.instrument.common.data.SocketParameters;
import com.nortaro.sds.instrument.common.dcthread.DcThreadMgr;
import com.nortaro.sds.instrument.common.dcthread.EventDispatcher;
import com.nortaro.sds.instrument.common.dcthread.IDaemonContext;
import com.nortaro.sds.instrument.common.pubsub.IPubSubCall;
import com.nortaro.sds.instrument.common.pubsub.InProcessPubSub;

/**
 * - holds daemon's knowledge of the current run (i.e. run info, daemon state, instrument parameters)
 * - gives access to the helpers that talk to the instrument and update the UI
 * - coordinates events from multiple threads via the eventDispatcher
 * <p>
 * Aztec only
 * <p>
 */

public class DaemonContext implements IDaemonContext
{

  // SINGLE THREAD EVENT DISPATCHER
  private final EventDispatcher eventDispatcher = new EventDispatcher();

  private final DaemonUtilities daemonUtilities;
  private final AztecInstrumentCommandSender aztecInstrumentCommandSender;

  private final CurrentDaemonState currentDaemonState = new CurrentDaemonState();
  private final RunInfo currentRunInfo = new RunInfo();

  // holds the instrumentParams object
  private final InstrumentParams instrumentParams = new InstrumentParams();

  // socket info for local listeners threads
  private final SocketParameters socketParameters = new SocketParameters();

  // DC Thread Manager
  private final DcThreadMgr dcThreadMgr = new DcThreadMgr();

  /**
   * Built in the constructor with this context as its argument, after the three helpers above.
   */
  private final SingleImageBuffer imageBuffer;

  //==================================================================================================================

  private final ClientSideCmdMgrAztec clientSideCmdMgrAztec;
  /**
   * Declared as the interface, so callers see only IPubSubCall; the concrete InProcessPubSub is
   * chosen in the constructor.
   */
  private final IPubSubCall pubSubMgr;

  // Holds the IRawData for a run.
  private ImageBufferPerRun imageBufferPerRun;

  //--------[ ctsPr ]--------------------------------------------------------------------------------------------------------------------
  public DaemonContext()
  {
    // Field initializers have already run when this body starts. Helpers given this can therefore
    // see the dispatcher, state, run info, parameters and thread manager, but not helpers assigned
    // later in this body.
    daemonUtilities = new DaemonUtilities(this);
    aztecInstrumentCommandSender = new AztecInstrumentCommandSender(this);
    clientSideCmdMgrAztec = new ClientSideCmdMgrAztec(this);

    imageBuffer = new SingleImageBuffer(this);

    pubSubMgr = new InProcessPubSub(this);

    // Must stay after the daemonUtilities assignment, or null would be passed as its utilities.
    // ImageBufferPerRun calls publishRealTimeDataMessage on that reference once a collection point
    // has all its filter images and a matching complete event.
    imageBufferPerRun = new ImageBufferPerRun(daemonUtilities, this);
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final EventDispatcher getEventDispatcher()
  {
    return eventDispatcher;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final DaemonUtilities getDaemonUtilities()
  {
    return daemonUtilities;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final AztecInstrumentCommandSender getAztecInstrumentCommandSender()
  {
    return aztecInstrumentCommandSender;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final ClientSideCmdMgrAztec getClientSideCommandMgrAztec()
  {
    return clientSideCmdMgrAztec;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final RunInfo getCurrentRunInfo()
  {
    // Returns the held RunInfo reference itself, so changes made through it are seen by every
    // holder of this context.
    return currentRunInfo;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final CurrentDaemonState getCurrentDaemonState()
  {
    // ImageBufferPerRun checks this state number to skip waiting for collecting complete events
    // while processing.
    return currentDaemonState;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final InstrumentParams getInstrumentParams()
  {
    // ImageBufferPerRun reads the cache_images property and the instrument name from this object.
    return instrumentParams;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final SocketParameters getSocketParameters()
  {
    // In ImageBufferPerRun, the IP address held here selects between a new per-run cache directory
    // and a reused remote one.
    return socketParameters;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final DcThreadMgr getDcThreadMgr()
  {
    return dcThreadMgr;
  }

  //----------------------------------------------------------------------------------------------------------------------------
  public final SingleImageBuffer getImageBuffer()
  {
    return imageBuffer;
  }

  // Returns the publish/subscribe manager through its interface.
  public IPubSubCall getPubSubMgr()
  {
    return pubSubMgr;
  }

  // Holds the IRawData for a run.
  public ImageBufferPerRun getImageBufferPerRun()
  {
    // Never reassigned in this class, so it stays the constructor's instance; prepareForNextRun
    // resets its contents between runs instead.
    return imageBufferPerRun;
  }

}
