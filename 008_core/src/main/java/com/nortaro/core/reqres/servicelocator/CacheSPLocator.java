/*
 * Keeps a cache of where service providers run. It holds a local SPLocator for instances added in
 * this JVM and a global SPLocator received over a JMS topic. The no-argument constructor gets the
 * request channel, listens for "download" messages on the topic and sends an upload request.
 * onMessage then stores the received global locator and records remote servers from it. instance()
 * blocks until ready() holds, resending the request between timed waits, so findSPInstances
 * normally runs once the global locator is present.
 */
package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.channel.DedicatedQueueChannel;
import com.nortaro.core.reqres.channel.JMSRoutingIndicator;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicemap.ServiceMap;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public class CacheSPLocator implements MessageListener {

	protected static final String LOG_NAME =                // name for logging
	    CacheSPLocator.class.getName();
        protected String mLogID;
	/**
	 * Milliseconds per wait round in instance(); with NUM_REQUESTS of 12, a caller can block about
	 * 12 × 5000 ms = 60 s before getting an exception.
	 */
	protected static final long TIMEOUT                     = 5000;
	protected static final long NUM_REQUESTS                = 12;
	protected static CacheSPLocator sInstance;
	protected TopicChannel mChannel;
	protected SPLocator mLocalLocator;
	protected SPLocator mGlobalLocator;
	/**
	 * The class object serves as the lock guarding creation and readiness checks of sInstance.
	 */
	protected static Object sLock = CacheSPLocator.class;
	protected DedicatedQueueChannel mSPLRequestChannel;

	protected FederatedServer mServer;
	/**
	 * Used as a set: keys are JMSRoutingIndicator objects for non-local servers and every value
	 * put is null.
	 */
	protected HashMap mRemoteHosts = new HashMap();   // set of JRIs representing server names

	public Set getRemoteHosts() {
	    // A read-only view over the live map, so hosts added later by onMessage appear in it.
	    return Collections.unmodifiableSet(mRemoteHosts.keySet());
	}

	protected CacheSPLocator() throws ServiceLocatorException {
                // Runs first so mServer, mLocalLocator and mLogID exist before the log call below
                // uses mLogID.
                this(FederatedServer.LOCAL_SERVER);
		Logger.fine(LOG_NAME, "CacheSPLocator", mLogID + "Cache SP Locator is initializing");

		// When the registry already supplies a channel, requestLocatorUpdate skips building one.
		mSPLRequestChannel = InternalSPRegistry.instance().getSPLRequestChannel();

		// mGlobalLocator is still null after this returns; ready() becomes true only once a
		// download message is handled.
		requestLocatorUpdate();
	}

	/**
	 * Builds only the local state; it neither subscribes nor requests, so mGlobalLocator stays
	 * null here.
	 */
	protected CacheSPLocator(FederatedServer pServer) throws ServiceLocatorException {
		mServer = pServer;
		mLocalLocator = new SPLocator();
		// For example a local server yields "Local:" + server text + " - " as the prefix of every
		// log line.
		mLogID = (mServer.isLocalServer() ? "Local:" : "") + mServer.toString() + " - ";
	}

	public FederatedServer getServer() {
		return mServer;
	}

	protected void requestLocatorUpdate() throws ServiceLocatorException {
		try {
			if(mSPLRequestChannel == null) {
                                Logger.fine(LOG_NAME, "requestLocatorUpdate", mLogID + "Creating SP Locator request channel");

				// Queue names are looked up by service "SPLocatorSP" and group "Locator"; the
				// indicator also carries this JVM's ID and the server.
				String queueFromServerName = ServiceMap.getQueueFromServerNameByGroup("SPLocatorSP", "Locator");
				String queueToServerName = ServiceMap.getQueueToServerNameByGroup("SPLocatorSP", "Locator");

				mSPLRequestChannel = new DedicatedQueueChannel(new QueueRoutingIndicator("SPLocatorSP", "Locator",
                                                                                                         queueToServerName, queueFromServerName, InternalSPRegistry.instance().getJVMID(), mServer));
			}
		} catch (RequestResponseException ce) {
			Logger.severe(LOG_NAME, "requestLocatorUpdate", mLogID + "Error creating SP Locator request channel", ce);
			throw new ServiceLocatorException("Error creating SP Locator request channel",ce);
		}

                try {
			Logger.fine(LOG_NAME, "requestLocatorUpdate", mLogID + "Sending request for locator cache update");

			// The listener is attached before the request is sent, so a download published in
			// reply is not missed by a subscription that does not yet exist.
			mChannel = new TopicChannel(new TopicRoutingIndicator("SPLocatorTopic", mServer));
			// The selector limits delivery to messages whose msgtype property is 'download'.
			mChannel.addListener(this, "msgtype='download'");

			mSPLRequestChannel.send(null, ServiceLocatorConstants.sUploadAttrs);
                } catch (RequestResponseException ce) {
			Logger.severe(LOG_NAME, "requestLocatorUpdate", mLogID + "Error sending request for locator cache update", ce);
                        throw new ServiceLocatorException("Error sending request for locator cache update",ce);
                }
	}

	public static void createInstance() throws ServiceLocatorException {
		synchronized(sLock) {
			if(sInstance == null) {
				sInstance = new CacheSPLocator();
			}
		}
	}

	public static CacheSPLocator instance() throws ServiceLocatorException {
		synchronized (sLock) {
                        if(sInstance == null) {
				createInstance();
                        }
			// Fast path: once a global locator has arrived, no waiting or resending happens.
			if(sInstance.ready()) {
				return sInstance;
			}
			// waitTime calls wait on this monitor; while waiting it is released, which lets the
			// synchronized onMessage run and set the locator.
			synchronized (sInstance) {
				Logger.fine(LOG_NAME,"instance","Waiting for main SP cache to initialized");
				int ii = 0;
				// Each round waits up to TIMEOUT, rechecks ready(), then resends the request;
				// after NUM_REQUESTS rounds it gives up with an exception.
				while(ii < NUM_REQUESTS) {
					sInstance.waitTime(TIMEOUT);
					if(sInstance.ready()) {
						Logger.fine(LOG_NAME,"instance","Main SP cache has been initialized");
						return sInstance;
					}
					// waitTime returns early and re-sets the interrupt flag on interruption; this
					// turns that into an exception instead of further rounds.
					if(Thread.currentThread().isInterrupted()) {
						throw new ServiceLocatorException("Interrupted while waiting for SP locator update");
					}
					try {
						sInstance.mSPLRequestChannel.send(null, ServiceLocatorConstants.sUploadAttrs);
					} catch (RequestResponseException ce) {
						Logger.severe(LOG_NAME, "instance", "Error sending request for locator cache update", ce);
						throw new ServiceLocatorException("Error sending request for locator cache update", ce);
					}
					ii++;
				}
				Logger.severe(LOG_NAME,"instance","Could not get SP locator update from server");
				throw new ServiceLocatorException("Could not get SP locator update from server");
			}
		}
	}

	/**
	 * Waits only for the time left: woken after 1200 ms of a 5000 ms budget, it waits 3800 ms
	 * more, and stops as soon as sInstance is ready.
	 */
	protected synchronized void waitTime(long ms) {
		long startTime = System.currentTimeMillis();
		long currTime = startTime;
		while(!sInstance.ready() && (currTime - startTime) < ms) {
			try {
				this.wait(ms-(currTime-startTime));
			}
			catch(InterruptedException ie) {
				// Restores the interrupt status so instance() can detect it.
				Thread.currentThread().interrupt();
				return;
			}
			catch(Throwable t) {};
			currTime = System.currentTimeMillis();
		}
	}

	public synchronized void onMessage(Message message) {
		try {
			Logger.finer(LOG_NAME,"onMessage",mLogID+"Rcvd update message");

			// A message that is not an ObjectMessage fails this cast; the catch below logs it and
			// the cache is left unchanged.
			SPLocator locator = getLocatorFromMessage((ObjectMessage)message);
			// A null result keeps the previous global locator in place.
			if (locator != null) {
				mGlobalLocator = locator;
			}
			// Rescans even when the locator is unchanged; entries are only ever added to
			// mRemoteHosts, never removed.
			getRemoteHosts(mGlobalLocator);

			if (Logger.wouldBeLogged(Level.FINEST, LOG_NAME)) {
				Logger.finest(LOG_NAME, "onMessage", mLogID + "Locator cache = \n" + (mGlobalLocator != null ? mGlobalLocator.toString() : "null")); 
			}

		} catch (Throwable tt) {
			Logger.finer(LOG_NAME,"onMessage",mLogID+"Error processing message",tt);
		}
	}

        protected synchronized SPLocator getLocatorFromMessage(ObjectMessage message) {
		SPLocator locator = null;

		try {
			locator = (SPLocator)message.getObject();
			if (locator == null) {
                                Logger.severe(LOG_NAME, "getLocatorFromMessage", mLogID + "Problem on received message: " + "Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath.");
			} else {
				Logger.finer(LOG_NAME, "getLocatorFromMessage", mLogID + "Locator message from Host: " + locator.getHostName() + ", JVM ID: " + locator.getJMVID());

		                String expectedHost = mServer.getHostName();
		                // Host names are compared ignoring case, and a locator with no host name
		                // is accepted.
		                if (locator.getHostName() != null && !expectedHost.equalsIgnoreCase(locator.getHostName())) {
					Logger.warning(LOG_NAME, "getLocatorFromMessage", mLogID + "Unexpected locator message from host: " + locator.getHostName() + ", Expected host was: " + expectedHost);
					// The current global locator may still be null, in which case onMessage keeps
					// it as it was.
					locator = mGlobalLocator;      // return existing locator rather than the unexpected one
				}
			}
		} catch (Throwable th) {
			Logger.severe(LOG_NAME, "getLocatorFromMessage", mLogID + "Problem getting update from global locator service", th);
		}

                return locator;
        }

	/**
	 * Each map entry's value is a Vector of InstanceTuple; each tuple's routing indicator must be
	 * a QueueRoutingIndicator, and a different type throws a ClassCastException that the catch
	 * logs, ending the scan.
	 */
	protected void getRemoteHosts(SPLocator locator) {
		try {
			Logger.finest(LOG_NAME,"getRemoteHosts","entering");
			if (locator != null) {
	                        Iterator itr = locator.iterator();
			        while(itr.hasNext()) {
					Map.Entry me = (Map.Entry)itr.next();
					Vector tuples = (Vector)me.getValue();
					for(int ii=0; ii< tuples.size(); ii++) {
						InstanceTuple tuple = (InstanceTuple)tuples.get(ii);
						QueueRoutingIndicator ri = (QueueRoutingIndicator)tuple.getRoutingIndicator();

						// extract the routing indicator with the JRI part of the queue routing indicator
						JMSRoutingIndicator jri = new JMSRoutingIndicator("", "", ri.getServer());

						// add the JRI to the hash map, unless its already there or its the local host
						if (!jri.getServer().isLocalServer() && !mRemoteHosts.containsKey(jri)) {
							mRemoteHosts.put(jri, null);
						}
					}
				}
			}
			Logger.finest(LOG_NAME,"getRemoteHosts","exiting");
		} catch (Throwable th) {
			Logger.severe(LOG_NAME, "getRemoteHosts", mLogID + "Problem getting remote hosts from the locator", th);
		}
	}

	/**
	 * Unsynchronized read of the field that onMessage sets.
	 */
	public boolean ready() {
		return (mGlobalLocator != null);
	}

	synchronized void addLocal(InstanceTuple tuple) {
		mLocalLocator.addInstance(tuple);
	}

	public synchronized Collection findSPInstances(String spn, String scgn) throws ServiceLocatorException {
		// Local matches come first; the global matches are appended to this same collection.
		Collection matches = mLocalLocator.getMatches(spn, scgn);

		if (Logger.wouldBeLogged(Level.FINEST, LOG_NAME)) {
			Logger.finest(LOG_NAME, "findSPInstances", mLogID + "Local matches for " + spn + ":" + scgn + " = \n" + matches.toString());
		}

		// Requires ready(): mGlobalLocator must already be set, which instance() ensures before
		// returning.
		matches.addAll(mGlobalLocator.getMatches(spn, scgn));
		// An empty combined result is reported as an exception rather than an empty collection.
		if (matches.size() == 0) {
			Logger.warning(LOG_NAME, "findSPInstances", mLogID + "No provider found matching service provider " + spn + ":" + scgn);
			throw new ServiceLocatorException("No provider found matching service provider " + spn + ":" + scgn);
		}

		if (Logger.wouldBeLogged(Level.FINEST, LOG_NAME)) {
			Logger.finest(LOG_NAME, "findSPInstances", mLogID + "Matches for " + spn + ":" + scgn + " = \n" + matches.toString());
		}

		return matches;
	}

	/**
	 * A match means some instance with the same service and group has the same JVM ID; a lookup
	 * failure also yields false.
	 */
	public boolean stillContains(QueueRoutingIndicator qri) {
		try {
			Collection matches = findSPInstances(qri.getSPN(), qri.getSCGN());

			if (Logger.wouldBeLogged(Level.FINEST, LOG_NAME)) {
				Logger.finest(LOG_NAME, "stillContains", mLogID + "Matches for " + qri.getSPN() + ":" + qri.getSCGN() + " = \n" + matches.toString());
			}

			Iterator it = matches.iterator();
			InstanceTuple tuple;
			while(it.hasNext()) {
				tuple = (InstanceTuple)it.next();
				if(tuple.getJVMID().equals(qri.getJVMID())) {
					Logger.finer(LOG_NAME,"stillContains",mLogID + "Found the tuple " + tuple.toString());
					return true;
				}
			}
			Logger.finer(LOG_NAME,"stillContains",mLogID + "Tuple not found");
			return false;
		} catch (ServiceLocatorException sle) {
			return false;
		}
	}

        @Override
	public synchronized int hashCode() {
		// Hash and equality depend only on mServer, so two locators for the same server are
		// treated as equal.
		return mServer.hashCode();
	}

        @Override
	public synchronized boolean equals(Object obj) {
		// Exact class comparison, so an instance of a subclass never equals a CacheSPLocator.
		if(obj != null &&
		   obj.getClass().equals(getClass())) {
			return dataEquals((CacheSPLocator)obj);
		} else {
			return false;
		}
	}

	protected synchronized boolean dataEquals(CacheSPLocator csp) {
		return (mServer.equals(csp.mServer));
	}
}
