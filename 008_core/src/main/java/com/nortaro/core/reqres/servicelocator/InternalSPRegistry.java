package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.DedicatedQueueChannel;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicemap.ServiceMap;
import com.nortaro.core.reqres.util.internal.JVMIdentityHolder;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.util.HashMap;
import java.util.Properties;

/**
 * Instances of the InternalSPRegistry class contain the vital information and methods to act as
 * a program agent with the Service Provider Locator Service Provider
 *
 */
public final class InternalSPRegistry{

	protected static final String LOG_NAME = InternalSPRegistry.class.getName();

	/**
	 * Single shared instance, created lazily by instance() under sLock.
	 */
	private static InternalSPRegistry sInstance;
	private DedicatedQueueChannel mChannel;
	private String mHost = ""; // the name of the server
	protected String mPortNum = ""; // the port to connect on

	private SPLocator mInstances;

	/**
	 * The class object itself is the lock, shared with any code that synchronizes on
	 * InternalSPRegistry.class.
	 */
	private static Object sLock = InternalSPRegistry.class;

	private final static HashMap sPropMap = new HashMap();

	static {
		sPropMap.put("RequestID", ReservedPropertyNames.getPropertyType("RequestID"));
		sPropMap.put("msgtype", "string");
	}


	/**
	 * Creates a new instance of InternalSPRegistry
	 */
	private InternalSPRegistry() throws ServiceLocatorException {

		mInstances = new SPLocator();
		
		// get host info from properties file
	    Logger.fine(LOG_NAME, "InternalSPRegistry", "Getting server info from props file");
		mHost = ReqResProps.instance().getProviderHost();
        // With no provider host, mPortNum stays empty and construction continues; only the queue
        // setup below can abort it.
        if (mHost == null) {
            Logger.warning(LOG_NAME, "InternalSPRegistry", "JNDI provider URL is either not specified or malformed");
        } else {
			mPortNum = String.valueOf(ReqResProps.instance().getProviderPort());
	        Logger.config(LOG_NAME, "InternalSPRegistry", "Server info: host = " + mHost + ", port = " + mPortNum);
        }

		try {

            // The locator is always reached through provider SPLocatorSP in group Locator.
            String queueFromServerName = ServiceMap.getQueueFromServerNameByGroup("SPLocatorSP", "Locator");
            String queueToServerName =  ServiceMap.getQueueToServerNameByGroup("SPLocatorSP", "Locator");

            // create the dedicated queue
            mChannel = new DedicatedQueueChannel(new QueueRoutingIndicator("SPLocatorSP", "Locator", queueToServerName, queueFromServerName, getJVMID()));
		
        } catch (RequestResponseException rre) {
			
            Logger.severe(LOG_NAME, "InternalSPRegistry", "Cannot find or create queues for locating service providers", rre);
			
			// A queue failure aborts construction, so no shutdown hook is added and instance()
			// stores nothing; the next call tries again.
			ServiceLocatorException e = new ServiceLocatorException("Cannot find or create queues for locating service providers", rre);
			throw e;
		}

        // attach close with process shutdown
        Runtime.getRuntime().addShutdownHook(new Thread(new Shutdown(getJVMID(), mChannel)));
   }

	/**
	 * Accessor for the channel this instance uses to communicate with the Service Provider Locator Service Provider
     *
     * @return the dedicated queue channel used to communicate with the Service Provider Locator Service Provider
	 */
	DedicatedQueueChannel getSPLRequestChannel() {
		return mChannel;
	}

	/**
	 * Accessor for the single instance of the <code>InternalSPRegistry</code>
	 * @return the single instance
	 */
	public static InternalSPRegistry instance() throws ServiceLocatorException {
		// Creating under the lock keeps a single instance even when several threads make the first
		// call at once.
		synchronized (sLock) {
			if (sInstance == null)
				sInstance = new InternalSPRegistry();
			return sInstance;
		}
	}

	/**
	 * Accessor for the jvmid
	 * @return the jvmid
     */
    public ABID getJVMID() {
    // Read from JVMIdentityHolder on every call rather than cached here.
    return JVMIdentityHolder.instance().getJVMID();
    }

	/**
	 * Accessor for the server name
	 * @return the server name
	 */
	public String getHost() {
		return mHost;
	}

 	/**
 	 * Accessor for the port number
 	 * @return the port
 	 */
	public String getPortNum() {return mPortNum;}

	/**
	 * Notify the server that we are shutting down.
	 */
	public void sendShutdown() throws RequestResponseException {

		Logger.info(LOG_NAME, "sendShutdown", "Shutting down");

		// A shutdown message carries no tuple, only the shutdown attributes.
		mChannel.send(null, ServiceLocatorConstants.sShutdownAttrs);
		}
		
	/**
	 * Register the tuple formed from the given parameters and 
     * put the instance id into the local SPLocator's instance pool.
	 *
	 * @return the instance id of this instance
	 */
      public synchronized InstanceTuple register(String spn, String scgn, Properties locatorProperties) {

		// create the instance tuple
		InstanceTuple tuple = getInstanceTuple(spn, scgn, locatorProperties);

        // Only the local pool is updated; nothing reaches the server until announce is called.
        mInstances.addInstance(tuple); // add in to the SPLocator

        return tuple;
	}

	/**
	 * Register the local tuple formed from the given parameters and 
     * put the instance id into the local SPLocator's instance pool.
	 *
	 * @return the instance id of this instance
	 */
      public synchronized InstanceTuple registerLocal(String spn, String scgn, Properties locatorProperties) {
	
		// create the local instance tuple
		InstanceTuple tuple = getLocalInstanceTuple(spn, scgn, locatorProperties);

        mInstances.addInstance(tuple); // add in to the SPLocator

        return tuple;
	}

	/**
	 * Factory method for <code>InstanceTuple</code>.
	 *
	 * @param spn the Service Provider Name
	 * @param scgn the Service Consumer Group Name
	 * @param locatorProperties the properties object for the instance
	 * @return the <code>InstanceTuple</code> object
	 */
	public InstanceTuple getInstanceTuple(String spn, String scgn, Properties locatorProperties) {

		// The tuple is stamped with this process's JVMID, which the selection strategies use to
		// prefer same-process instances.
		return new InstanceTuple(spn, scgn, getJVMID(), locatorProperties);
	}


	/**
	 * Factory method for local <code>InstanceTuple</code>.
	 *
	 * @param spn the Service Provider Name
	 * @param scgn the Service Consumer Group Name
	 * @param locatorProperties the properties object for the instance
	 * @return the local <code>InstanceTuple</code> object
	 */
	public InstanceTuple getLocalInstanceTuple(String spn, String scgn, Properties locatorProperties) {

		// Local tuples route through LocalRoutingIndicator instead of service-map queues.
		return new LocalInstanceTuple(spn, scgn, getJVMID(), locatorProperties);
	}
	
	/**
	 * Deregisters a service provider instance
	 *
	 * @param tuple the instance to deregister
	 */
      public synchronized void deregister(InstanceTuple tuple) throws ServiceLocatorException {

        // Removed locally before the send, so it stays removed even when notifying the server
        // fails.
        mInstances.remove(tuple);

		try {
			mChannel.send(tuple, ServiceLocatorConstants.sRemoveAttrs);

		} catch (CommunicationException ce) {
			throw new ServiceLocatorException("Cannot find or create topic for locating service providers", ce);
		}

	}

	/**
	 * Announces a service provider instance by publishing the instance to the server.
	 *
	 * @param tuple the instance to announce
	 */
      public synchronized void announce(InstanceTuple tuple) throws ServiceLocatorException {

		try {
			Logger.config(LOG_NAME, "announce", "Announcing tuple to server: " + tuple.toString());

			// Sent as an upload; a CommunicationException is logged and rethrown wrapped.
			mChannel.send(tuple, ServiceLocatorConstants.sUploadAttrs);

		} catch (CommunicationException ce) {

			Logger.severe(LOG_NAME, "announce", "Error announcing the tuple", ce);
			
			ServiceLocatorException e = new ServiceLocatorException("Error announcing the tuple", ce);
			throw e;
		}
			
	}

	/**
	 * Announces a local service provider instance by adding it to the local locator cache.
	 *
	 * @param tuple the instance to announce
	 */
      public synchronized void announceLocal(InstanceTuple tuple) throws ServiceLocatorException {

        // Local announcements never use the channel; they go only into the local locator cache.
        CacheSPLocator.instance().addLocal(tuple);
    }
}
