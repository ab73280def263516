package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.ChannelConfiguration;
import com.nortaro.core.reqres.channel.ClientChannelFactory;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.DedicatedQueueChannel;
import com.nortaro.core.reqres.channel.NoResponseException;
import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;
import com.nortaro.core.reqres.filter.IDFilter;
import com.nortaro.core.reqres.filter.MessageProperties;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.util.internal.JVMIdentityHolder;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * <p/>
 * This class keeps track of all the service providers that are available and provides
 * this information to clients. Clients subscribe to changes in the server availability,
 * and the GlobalSPLocator notifies the clients whenever servers are added or deleted.
 * Servers publish an InstanceTuple to the locator queue when they become available.
 * <p/>
 * The GlobalSPLocator can also ping servers periodically to ensure that the instances are
 * still running.
 */
public class GlobalSPLocator implements MessageListener {

  protected final static String LOG_NAME = GlobalSPLocator.class.getName();

  /**
   * The name of the property that defines the name of the file where recovery information is
   * stored.
   */
  protected final static String STATE_FILE_NAME_KEY = "com.nortaro.core.reqres.servicelocator.SPLocatorStateFileName";

  /**
   * The default name of a file in which GlobalSPLocator state is stored.
   */
  protected final static String DEFAULT_STATE_FILE_NAME = "splocator.dat";

  protected final static String ENABLE_PINGING_KEY = "com.nortaro.core.reqres.servicelocator.EnablePinging";

  protected final static String PING_TIMEOUT_KEY = "com.nortaro.core.reqres.servicelocator.PingTimeout";

  protected static long DEFAULT_PING_TIMEOUT = 30;

  protected final static String PING_INTERVAL_KEY = "com.nortaro.core.reqres.servicelocator.PingInterval";

  protected static long DEFAULT_PING_INTERVAL = 60 * 5;
  // 5 minutes

  protected static Properties sProps = new Properties();

  /**
   * The selector for the message types handled on the locator queue.
   */
  protected final static String GLOBAL_SELECTOR = "(msgtype='upload')OR(msgtype='ping')OR(msgtype='shutdown')OR(msgtype='remove')OR(msgtype='removejvm')";

  /**
   * Sets the properties that can be used to configure the GlobalSPLocator
   *
   * @param props properties for startup
   */
  public static void setProperties(Properties props) {
    sProps = props;
  }


  /**
   * Throws an exception if starting fails for any reason.
   *
   * @throws com.nortaro.core.reqres.servicelocator.ServiceLocatorException thrown if
   *                                                                        the service locator could not be started
   */
  public static void start() throws ServiceLocatorException {
    Logger.fine(LOG_NAME, "start", "Starting GlobalSPLocator service");
    createInstance();
    Logger.info(LOG_NAME, "start", "Started GlobalSPLocator service");
  }

  //
  // A singleton pattern
  //

  protected static GlobalSPLocator sInstance;

  /**
   * Gets the singleton instance of the GlobalSPLocator or null if the GlobalSPLocator
   * could not be started.
   *
   * @return the instance of the UniversalSPLocator or null.
   */
  public static GlobalSPLocator instance() {
    return sInstance;
  }

  /**
   * Creates an instance of the GlobalSPLocator
   */
  public static GlobalSPLocator createInstance() throws ServiceLocatorException {
    if (sInstance == null) {
      synchronized (GlobalSPLocator.class) {
        if (sInstance == null) {
          sInstance = new UniversalSPLocator(); // TODO, build an appropriate locator.
        }
      }
    }
    return sInstance;
  }

  /**
   * Call within all constructors
   */
  protected GlobalSPLocator() throws ServiceLocatorException {
    init();
  }

  /**
   * Initializes this instance.
   */
  private void init() throws ServiceLocatorException {
    //
    // Init the update topic, which is used to send updates out to all who are interested
    //
    try {
      Logger.finer(LOG_NAME, "init", "Creating topic channel");
      mUpdateChannel = new TopicChannel(new TopicRoutingIndicator("SPLocatorTopic"));
    } catch (Throwable th) {
      Logger.severe(LOG_NAME, "init", "Could not find or create service locator topic", th);
      throw new ServiceLocatorException("Could not find or create service locator topic", th);
    }
    //
    // Init the queue, which is used by servers to add/remove servers
    //
    try {
      Logger.finer(LOG_NAME, "init", "Creating queue channel");
      InstanceTuple tuple = InternalSPRegistry.instance().getInstanceTuple(
              "SPLocatorSP",
              "Locator", null);
      mLocatorChannel = new DedicatedQueueChannel(
              tuple.getServerRoutingIndicator());

      mLocatorChannel.addListener(this, GLOBAL_SELECTOR);
    } catch (Throwable th) {
      Logger.severe(LOG_NAME, "init", "Could not find or create service locator queue", th);
      throw new ServiceLocatorException("Could not find or create service locator queue", th);
    }
    initPingValues();
    // Start up the pinging interval. This pings servers at a configurable interval to ensure
    // they are up and running.
    if (mPingEnabled) {
      mPinger = new PeriodicPinger();
      new Thread(mPinger).start();
    }
    //
    // Initiate (re)initialization of the state file in a separate thread,
    // which will call our register() method to recover objects
    //
    new Thread(new StateFileReader()).start();
    setShutdownHook(new Thread(new ShutdownFromControlC(this)));
    Runtime.getRuntime().addShutdownHook(getShutdownHook());
  }

  //
  // StateFileReader processing
  //


  /**
   * Initializes itself from the state file.
   */
  class StateFileReader implements Runnable {
    // Our constructor, no exceptions expected
    public StateFileReader() {
    }

    /**
     * Calls the initStateFile() method on the instance.
     */
    public void run() {
      initStateFile();
    }
  }

  /**
   * Initializes the instance from the state file.
   */
  private void initStateFile() {
    String stateFileName =
            sProps.getProperty(STATE_FILE_NAME_KEY, DEFAULT_STATE_FILE_NAME);
    try {
      Logger.config(LOG_NAME, "initStateFile", "State file name is " + stateFileName);
      File stateFile = new File(stateFileName);
      if (stateFile.isFile()) {
        try {
          Logger.fine(LOG_NAME, "initStateFile", "Reading the state file "
                  + stateFileName);
          ObjectInputStream ois = new ObjectInputStream(new FileInputStream(stateFile));
          try {
            SPLocator savedState = (SPLocator) ois.readObject();
            boolean fileWritten = false;
            // Go through the state, and add SPs one by one.
            Iterator itr = savedState.iterator();
            while (itr.hasNext()) {
              List list = (List) ((Map.Entry) itr.next()).getValue();
              Iterator litr = list.iterator();
              while (litr.hasNext()) {
                InstanceTuple tuple = (InstanceTuple) litr.next();
                Logger.finer(LOG_NAME, "initStateFile", "Service provider at "
                        + tuple.toString() + " read from the state file");
                // This test should always be true since we only allow
                // QueueRoutingIndicator tuples into our internal storage.
                RoutingIndicator ri = tuple.getRoutingIndicator();
                if (ri instanceof QueueRoutingIndicator) {
                  // For each instance in the state file, ping it to see if it
                  // is still up. If so, add it. Otherwise, skip it.
                  try {
                    // TODO, ping in a spawned thread so that this GlobalSPLocator
                    // can be made active without waiting so long.
                    Logger.finer(LOG_NAME, "initStateFile",
                            "Pinging service provider at " + tuple.toString());
                    ping((QueueRoutingIndicator) ri);
                    Logger.finer(LOG_NAME, "initStateFile",
                            "Ping received from service provider at "
                                    + tuple.toString());
                    //
                    // If we have responding servers, register them.
                    // We want to do this so that in case a GlobalSPLocator
                    // running in another JVM has taken the state file
                    // and is updating it, then we grab the file and
                    // save our services there as well. Note that this
                    // process will likely fail due to locking issues.
                    //
                    register(tuple);
                    fileWritten = true;
                  } catch (Throwable th) {
                    // We will not write out non-responsive SPs.
                    Logger.info(LOG_NAME, "initStateFile",
                            "Service provider at " + ri.toString()
                                    + " is not responding and will not be added");
                    // Ensure that we have an output file for the next
                    // locator to read, in case this is the start up of
                    // the first locator.
                    if (!fileWritten) {
                      writeStateFile();
                      fileWritten = true;
                    }
                  }
                }
              }
            }
          } finally {
            try {
              ois.close();
            } catch (Throwable th) {
              // Failed to close, not a big deal
              Logger.warning(LOG_NAME, "initStateFile",
                      "Error closing state file input stream", th);
            }
          }
        } catch (Throwable th) {
          // Error recovering, but not fatal. We will not recover.
          Logger.warning(LOG_NAME, "initStateFile",
                  "Error reading the SP locator state file " + stateFileName
                          + "; no SPs were recovered", th);
        }
      } else {
        Logger.fine(LOG_NAME, "initStateFile",
                "SP locator state file " + stateFileName
                        + " was not found; no SPs were recovered");
      }
    } catch (Throwable th) {
      Logger.warning(LOG_NAME, "initStateFile",
              "Error initializing locators from the state file", th);
    }
    Logger.fine(LOG_NAME, "initStateFile", "Finished processing state file "
            + stateFileName);
  }


  //
  // The core structure that holds our information
  //

  /**
   * The object that contains the mapping of service types to instance tuples.
   */
  protected final SPLocator mLocator = new SPLocator();

  /**
   * Returns a copy of the current master SP locator.
   *
   * @return a copy of the SP locator.
   */
  public synchronized SPLocator getSPLocators() {
    return getLocalLocators();
  }

  /**
   * Returns a copy of the current local SP locator.
   *
   * @return a copy of the SP locator.
   */
  public synchronized SPLocator getLocalLocators() {
    return (SPLocator) mLocator.clone();
  }

  /**
   * Adds a service provider's information. This method automatically updates the state file
   * and publishes this update out to other locators.
   *
   * @param tuple the InstanceTuple parameter object that contains the information provided
   *              by the server (e.g., jvm id, instance name, routing indicator, etc.).
   */
  public void register(InstanceTuple tuple) {
    Logger.config(LOG_NAME, "register", "Adding SP: " + tuple.toString());
    mLocator.addInstance(tuple);
    // Send out a copy of the locator as an update.
    sendUpdate();
    // Update the state file if this is not coming from us.
    if (!tuple.getJVMID().equals(JVMIdentityHolder.instance().getJVMID())) {
      updateStateFile(tuple, true);
    }
  }

  /**
   * Removes the specified service provider from the list of active providers. This does
   * not necessarily stop the process itself.
   *
   * @param tuple the InstanceTuple parameter object that contains the information provided
   *              by the server (e.g., jvm id, instance name, routing indicator, etc.).
   */
  public void deregister(InstanceTuple tuple) {
    Logger.config(LOG_NAME, "deregister", "Removing SP: " + tuple.toString());
    if (mLocator.remove(tuple)) {
      // Make a copy of the mLocator and send out the update
      sendUpdate();
      // Update the state file if this is not coming from us.
      if (!tuple.getJVMID().equals(JVMIdentityHolder.instance().getJVMID())) {
        updateStateFile(tuple, false);
      }
    }
  }

  //
  // State file processing
  //

  /**
   * SPs that will be written to the state file when updated.
   */
  protected final SPLocator mVMLocator = new SPLocator();

  /**
   * Used to publish updates about service providers.
   */
  protected TopicChannel mUpdateChannel;

  /**
   * Used to receive adds and removals of service providers.
   */
  protected DedicatedQueueChannel mLocatorChannel;

  /**
   * Updates the state file with the specified service provider. Note that only service
   * providers not running in this JVM are written to the file.
   *
   * @param tuple the InstanceTuple parameter object that contains the information provided
   *              by the server (e.g., jvm id, instance name, routing indicator, etc.).
   * @param add   true to add the service provider, false to remove it.
   */
  protected synchronized void updateStateFile(InstanceTuple tuple, boolean add) {
    Logger.finer(LOG_NAME, "updateStateFile",
            "Updating state file with service provider at " + tuple.toString()
                    + (add ? ", adding" : ",removing"));
    // Note that the only reason this is architected with the mVMLocator
    // is to prevent the case where we process multiple add/remove requests
    // all at once. Each one will add/remove its SP, then write the file.
    // But that will entail taking the shared state from the other thread
    // and writing it to the file. Thus, it will appear that one state
    // will disappear (when the first thread is writing the file), and then
    // disappear (when the second carries out its write).
    try {
      if (add) {
        if (mVMLocator.contains(tuple)) {
          // early return, we're taking action only when changes are necessary
          return;
        }
        Logger.finer(LOG_NAME, "updateStateFile", "Adding service provider at "
                + tuple.toString() + " to state file");
        mVMLocator.addInstance(tuple);
      } else {
        if (!mVMLocator.contains(tuple)) {
          // early return, we're taking action only when changes are necessary
          return;
        }
        Logger.finer(LOG_NAME, "updateStateFile", "Removing service provider at "
                + tuple.toString() + " from state file");
        mVMLocator.remove(tuple);
      }
      writeStateFile();
    } catch (Throwable th) {
      // Do not let this error propagate.
      Logger.config(LOG_NAME, "updateStateFile", "Error updating the state file", th);
    }

  }

  /**
   * Writes the state of this JVMs service locator to the state file.
   */
  protected synchronized void writeStateFile() {
    String stateFileName = null;
    try {
      stateFileName = sProps.getProperty(STATE_FILE_NAME_KEY,
              DEFAULT_STATE_FILE_NAME);
      Logger.finer(LOG_NAME, "writeStateFile", "Writing out the state file "
              + stateFileName);
      ObjectOutputStream oos =
              new ObjectOutputStream(new FileOutputStream(stateFileName, false));
      try {
        oos.writeObject(mVMLocator);
      } finally {
        try {
          oos.close();
        } catch (Throwable th) {
          Logger.warning(LOG_NAME, "writeStateFile",
                  "Error closing state file output stream", th);
        }
      }
    } catch (Throwable th) {
      Logger.warning(LOG_NAME, "writeStateFile", "Error updating the state file "
              + stateFileName, th);
    }
  }

  /**
   * Removes the service providers that are currently registered with the specified jvm ID.
   *
   * @param jvmid the instance ID of the JVM whose service providers are removed.
   */
  public void deregisterJVM(ABID jvmid) {
    Collection byJVM = mLocator.getByJVM(jvmid);
    Iterator it = byJVM.iterator();
    while (it.hasNext()) {
      deregister((InstanceTuple) it.next());
    }
  }

  //
  // Communication with the dbbiocore processes
  //

  /**
   * Sends out an update of the service providers to any locator listening to the locator
   * topic.
   */
  protected void sendUpdate() {
    try {
      SPLocator copy = getSPLocators();
      Logger.finer(LOG_NAME, "sendUpdate", "Sending SP locator update");
      Logger.finest(LOG_NAME, "sendUpdate", "SP locator update = \n" + copy.toString());
      mUpdateChannel.send(copy, ServiceLocatorConstants.sDownloadAttrs);
    } catch (CommunicationException ce) {
      Logger.severe(LOG_NAME, "sendUpdate", "Error publishing update", ce);
    }
  }

  /**
   * Handles the upload, ping, shutdown, remove and removejvm messages received on the
   * locator queue.
   */
  public void onMessage(Message message) {
    try {
      String msgType = message.getStringProperty("msgtype");
      Logger.finer(LOG_NAME, "onMessage", "GlobalSPLocator rcvd message, type = "
              + msgType);
      if (msgType.equals("shutdown")) {
        //
        // TODO, add security to ensure these are in the right JVM and from permitted JVMs.
        //
        Logger.info(LOG_NAME, "onMessage", "Shutdown message rcvd, shutting down");
        shutdown();
      } else if (msgType.equals("ping")) {
        String retID = message.getStringProperty("RequestID");
        QueueRoutingIndicator qri =
                (QueueRoutingIndicator) ((ObjectMessage) message).getObject();
        Logger.finer(LOG_NAME, "onMessage", "Ping message rcvd, Request ID = " + retID
                + ", Routing = " + qri);
        if (qri == null) {
          Logger.severe(LOG_NAME, "onMessage", "Problem on received message",
                  new CommunicationException("Received a message with a null payload. "
                          + "This usually indicates that the payload of the message "
                          + "that was sent contained an object that is either not "
                          + "Serializable or not in the recipient's classpath."));
        }
      } else if (msgType.equals("removejvm")) {
        ABID jvmid = (ABID) (((ObjectMessage) message).getObject());
        Logger.info(LOG_NAME, "onMessage", "Remove JVM message rcvd, JVM ID = " + jvmid);
        if (jvmid == null) {
          Logger.severe(LOG_NAME, "onMessage", "Problem on received message",
                  new CommunicationException("Received a message with a null payload. "
                          + "This usually indicates that the payload of the message "
                          + "that was sent contained an object that is either not "
                          + "Serializable or not in the recipient's classpath."));
        } else {
          deregisterJVM(jvmid);
        }
      } else {
        InstanceTuple tuple = (InstanceTuple) ((ObjectMessage) message).getObject();
        Logger.finer(LOG_NAME, "onMessage", "Instance tuple rcvd = " + tuple);
        if (tuple != null) {
          if (msgType.equals("upload")) {
            register(tuple);
          } else {
            deregister(tuple);
          }
        } else {
          // Send out a general update.
          Logger.finer(LOG_NAME, "onMessage", "Instance tuple was null, sending update");
          sendUpdate();
        }
      }
    } catch (Throwable th) {
      Logger.severe(LOG_NAME, "onMessage", "Error processing update request", th);
    }
  }

  //
  // Ping processing (to determine if components of the system are up)
  //

  /**
   * Determines whether pinging of service providers is enabled.
   */
  protected boolean mPingEnabled = false;

  /**
   * The timeout for a ping, in seconds.
   */
  protected long mPingTimeout = DEFAULT_PING_TIMEOUT;

  /**
   * The interval at which all service providers are pinged, in seconds.
   */
  protected long mPingInterval = DEFAULT_PING_INTERVAL;

  /**
   * The single running instance of the pinging scheme.
   */
  protected PeriodicPinger mPinger;

  /**
   * The message property types for pings.
   */
  protected final static HashMap sPropMap = new HashMap();

  /**
   * The shutdown hook registered with the runtime.
   */
  protected Thread mShutdownHook;

  static {
    sPropMap.put("RequestID", ReservedPropertyNames
            .getPropertyType("RequestID"));
    sPropMap.put("msgtype", "string");
  }

  /**
   * Reads and assigns to the ping properties from the parameter object.
   */
  protected void initPingValues() {
    //
    // Get the enable flag, timeout and interval values; timeout and interval
    // are kept in seconds.
    //
    String enablePinging = sProps.getProperty(ENABLE_PINGING_KEY);
    if (enablePinging != null) {
      mPingEnabled = Boolean.valueOf(enablePinging);
    }
    Logger.config(LOG_NAME, "initPingValues", "Pinging is " +
            (mPingEnabled ? "" : "NOT ") + "enabled");
    if(!mPingEnabled) {
      return ;
    }
    // Timeout
    String sTimeout = sProps.getProperty(PING_TIMEOUT_KEY);
    if (sTimeout != null) {
      try {
        long timeout = Long.parseLong(sTimeout);
        if (timeout > 0) {
          mPingTimeout = timeout;
        } else {
          Logger.warning(LOG_NAME, "initPingValues",
                  PING_TIMEOUT_KEY + " property is not a positive integer, "
                          + "using default of " + mPingTimeout);
        }
      } catch (Exception exc) {
        Logger.warning(LOG_NAME, "initPingValues", PING_TIMEOUT_KEY
                + " property is not a positive integer, using default of "
                + mPingTimeout, exc);
      }
    }
    Logger.config(LOG_NAME, "initPingValues", "Ping timeout is " + mPingTimeout +
            " seconds");
    // Interval
    String sInterval = sProps.getProperty(PING_INTERVAL_KEY);
    if (sInterval != null) {
      try {
        long interval = Long.parseLong(sInterval);
        if (interval > 0) {
          mPingInterval = interval;
        } else {
          Logger.warning(LOG_NAME, "initPingValues",
                  PING_INTERVAL_KEY + " property is not a positive integer, "
                          + "using default of " + mPingInterval);
        }
      } catch (Exception exc) {
        Logger.warning(LOG_NAME, "initPingValues", PING_INTERVAL_KEY
                + " property is not a positive integer, using default of "
                + mPingInterval, exc);
      }
    }
    Logger.config(LOG_NAME, "initPingValues", "Ping interval is " + mPingInterval +
            " seconds");
  }

  /**
   * Pings a service provider (i.e., a channel) with the specified routing information.
   * This method is synchronous and is an RPC that blocks.
   *
   * @param qri the RoutingIndicator parameter object.
   * @return the response of the ping; this is written to the log file for debugging.
   * @throws com.nortaro.core.reqres.rre.RequestResponseException
   *          thrown if a ping error occurs
   */
  protected Serializable ping(QueueRoutingIndicator qri)
          throws RequestResponseException {
    Logger.finer(LOG_NAME, "ping", "Pinging service provider " + qri);
    ClientChannelFactory.instance().addChannels(new QueueRoutingIndicator[] { qri });
    QueueChannel channelToPing = (QueueChannel)
            ClientChannelFactory.instance().getChannel(qri);
    MessageProperties pingMP = new MessagePropertiesImpl();
    ABID id = ABID.getOneUniqueID();
    pingMP.setProperty("RequestID", id.toString());
    pingMP.setProperty("msgtype", "ping");
    Logger.finer(LOG_NAME, "ping", "Ping Reqeust ID = " + id.toString());
    QueueMessageAttrs pingProps =
            new QueueMessageAttrs(mPingTimeout * 1000,
                    pingMP, sPropMap, new IDFilter("RequestID", id));
    pingProps.setPriority(ChannelConfiguration.instance().getPingPriority());
    // Send the ping. TODO, send the ping asynchronously.
    Serializable response = channelToPing.send(id.toString(),
            pingProps);
    Logger.finer(LOG_NAME, "ping", "Ping Response = " + response);
    return response;
  }

  /**
   * This runnable class pings a single server and records the results.
   */
  class SPPinger implements Runnable {
    /**
     * Our logger name, which is useful to trace errors.
     */
    protected final String LOG_NAME = SPPinger.class.getName();

    /**
     * The InstanceTuple parameter object being pinged. Callers may access the tuple.
     */
    protected final InstanceTuple mTuple;

    /**
     * Gets the parameter object instance.
     */
    public InstanceTuple getInstanceTuple() {
      return mTuple;
    }

    /**
     * Flag to indicate whether the pinging has completed.
     */
    protected volatile boolean mCompleted = false;

    /**
     * Determines whether the pinging has completed.
     */
    public boolean isCompleted() {
      return mCompleted;
    }

    /**
     * Any exception thrown, or null if nothing was thrown.
     */
    protected volatile Throwable mThrown = null;

    /**
     * Determines the Throwable object from the pinging process, if any. If no error
     * occurred, then this object will be null, otherwise this object is non-null.
     */
    public Throwable getThrown() {
      return mThrown;
    }

    /**
     * A convenience method to determine if the pinging was successful, or failed.
     */
    public boolean wasSuccessful() {
      return mCompleted && mThrown == null;
    }

    /**
     * Our constructor
     *
     * @param tuple our parameter object for sending.
     */
    public SPPinger(InstanceTuple tuple) {
      mTuple = tuple;
    }

    /**
     * Pings our contained instance tuple.
     */
    public void run() {
      QueueRoutingIndicator qri = null;
      try {
        qri = (QueueRoutingIndicator) mTuple.getRoutingIndicator();
      } catch (Throwable th) {
        Logger.severe(LOG_NAME, "run", "Error getting the queue routing indicator", th);
        mThrown = th;
      }
      try {
        if (qri != null) {
          Logger.finer(LOG_NAME, "run", "Pinging service provider " + mTuple + " at "
                  + qri);
          ping(qri);
        }
      } catch (Throwable th) {
        // NOTE that we DO NOT log this to an error, we log it as a warning.
        Logger.warning(LOG_NAME, "run", "Error pinging service provider " + mTuple
                + " at " + qri, th);
        mThrown = th;
      }
      mCompleted = true;
    }
  }

  /**
   * This pinger continuously loops through our structures every k number of seconds and
   * pings them.
   */
  class PeriodicPinger implements Runnable {

    /**
     * Our logger name, which is useful to trace errors.
     */
    protected final String LOG_NAME = PeriodicPinger.class.getName();

    /**
     * The pinging process continues forever unless this flag is set. Once set, then this
     * thread will stop.
     */
    protected boolean mShutdown = false;

    /**
     * Shuts down this pinger.
     */
    public synchronized void shutdown() {
      Logger.info(LOG_NAME, "shutdown", "Setting shutdown flag to pinger");
      mShutdown = true;
      notifyAll();
    }

    /**
     * Pings all service providers at the configured interval.
     */
    public void run() {
      Logger.fine(LOG_NAME, "run", "Pinger is starting up");
      // Loop forever until told to shutdown; ping all SPs, then wait some k number of ms.
      while (!mShutdown) {
        pingAll();
        waitTime(GlobalSPLocator.this.mPingInterval * 1000);
      }
      Logger.fine(LOG_NAME, "run", "Pinger is shutting down");
    }

    /**
     * Iterates through all SPs and pings each one.
     */
    protected void pingAll() {
      Logger.finer(LOG_NAME, "pingAll", "Pinging all service providers");
      ArrayList pingers = new ArrayList();
      SPLocator copy = getLocalLocators();
      // Go through all of the known SPs for all service instances
      Iterator itr = copy.iterator();
      while (itr.hasNext()) {
        Map.Entry entry = (Map.Entry) itr.next();
        // Get the list of tuples for the service type.
        Vector tuples = (Vector) entry.getValue();
        Iterator tItr = tuples.iterator();
        while (tItr.hasNext()) {
          // Get our tuple, ping it in a new thread, and add the pinger
          // to our list for later processing.
          InstanceTuple tuple = (InstanceTuple) tItr.next();
          Logger.finer(LOG_NAME, "pingAll", "Pinging service provider "
                  + tuple.toString());
          SPPinger pinger = new SPPinger(tuple);
          // Spawn off our new pinger.
          new Thread(pinger).start();
          // Add this pinger to our list for later processing.
          pingers.add(pinger);
        }
      }
      // We now have all SPs found above in our pingers list. We simply
      // monitor this and remove tuples from this list when complete.
      // When the list is empty, we are finished.
      Logger.finer(LOG_NAME, "pingAll", "Waiting for ping responses");
      while (pingers.size() > 0) {
        // Go through and find all SP pingers that have completed.
        // Note that we traverse the list in reverse order in order
        // to safely allow removal.
        for (int ii = pingers.size() - 1; ii >= 0; --ii) {
          SPPinger pinger = (SPPinger) pingers.get(ii);
          if (pinger.isCompleted()) {
            // This pinger is complete. Handle it.
            pingers.remove(ii);
            InstanceTuple tuple = pinger.getInstanceTuple();
            // TODO, send a notification alert before removing.
            if (!pinger.wasSuccessful()) {
              // The ping failed. A NoResponseException means the SP was
              // lost; any other exception leaves its state unknown.
              if (pinger.getThrown() instanceof NoResponseException) {
                Logger.config(LOG_NAME, "pingAll", "Lost SP: " + tuple);
              } else {
                Logger.warning(LOG_NAME, "pingAll",
                        "Could not determine state of service provider " + tuple);
              }
              // We always deregister the failed service providers.
              deregister(tuple);
            } else {
              // Note that no remedial action is needed here.
              // The tuple is already registered.
              Logger.finer(LOG_NAME, "pingAll", "Ping rcvd from: " + tuple);
            }
          }
        }
        // Sleep an arbitrary length so that other orphans can be
        // collected.
        waitTime(1000);
      }
      Logger.finer(LOG_NAME, "pingAll", "Pinging has completed");
    }

    /**
     * Waits the specified number of milliseconds before returning, or until shut down.
     *
     * @param ms the number of milliseconds to wait.
     */
    protected synchronized void waitTime(long ms) {
      long currTime;
      long startTime = System.currentTimeMillis();
      currTime = startTime;
      while (!mShutdown && ((currTime - startTime) < ms)) {
        try {
          wait(ms - (currTime - startTime));
        } catch (Throwable th) {
          // Noop, we continue until shutdown is set or the time has finished.
        }
        currTime = System.currentTimeMillis();
      }
    }
  }

  // TODO, add a close method that shuts down hanging resources, like the pinger.
  // If closed then pinging and processing stops, but we do not shutdown the entire JVM

  //
  // Deal with shutting down the JVM. On shutdown, the pinger is stopped and an empty
  // locator update is published. We use a shutdown hook to keep track of being shutdown.
  //

  void setShutdownHook(Thread shutdownHook) {
    mShutdownHook = shutdownHook;
  }

  Thread getShutdownHook() {
    return mShutdownHook;
  }

  /**
   * Public method to shut down the GlobalSPLocator.
   * This method cleans up my JVM resources, in the same manner as Ctrl-C,
   * but also completely stops the JVM, thus only used if we are going to discard this SP.
   */
  public synchronized void shutdown() {
    new Thread(new ShutdownFromMessage(this)).start();
  }

  /**
   * We use this thread to shut down the GlobalSPLocator when the user hits CTRL-C. This
   * stops the pinger and publishes an empty locator update.
   */
  class ShutdownFromControlC implements Runnable {
    protected final GlobalSPLocator mLocator;

    /**
     * The only constructor for this class.
     *
     * @param locator our parent/owner.
     */
    public ShutdownFromControlC(GlobalSPLocator locator) {
      mLocator = locator;
    }

    /**
     * Our thread method. Note we ignore all processing exceptions.
     */
    public void run() {
      // Shut down the pinger (if pinging is enabled) and send out an empty
      // update to the locator's topic; the JVM is not exited here.
      try {
        if (mPinger != null) {
          mPinger.shutdown();
        }
        mLocator.mUpdateChannel.send(new SPLocator(),
                ServiceLocatorConstants.sDownloadAttrs);
      } catch (Throwable th) {
        // Ignore, since we're shutting down anyway:
      }
    }
  }

  /**
   * When a message comes over our queue telling us to stop, then we remove our CTRL-C
   * shutdown hook (which is no longer needed), stop the pinger, send an update to our
   * topic and stop the JVM using System.exit(0).
   */
  class ShutdownFromMessage extends ShutdownFromControlC {
    /**
     * Our constructor.
     *
     * @param locator the GlobalSPLocator object, our parent/owner.
     */
    public ShutdownFromMessage(GlobalSPLocator locator) {
      super(locator);
    }

    /**
     * This method removes the shutdown hook, carries out the steps of the base class, and
     * finally forces the JVM to exit using System.exit(.);
     */
    public void run() {
      Runtime.getRuntime().removeShutdownHook(mLocator.getShutdownHook());
      super.run();
      System.exit(0);
    }
  }
}
