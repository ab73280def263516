package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.ListenerRegistry;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;

/**
 * RequestResponseExtension Listener Manager. 
 * This singleton class is a registry and manager of all listeners that have been 
 * registered by extended services.
 */
public class RRLManager {

	protected static final String LOG_NAME = RRLManager.class.getName();
	private static final RRLManager mInstance = new RRLManager();
	private final HashMap mResultListenerMap = new HashMap();
	private final HashMap mRRMessageListenerMap = new HashMap();
	private final HashMap mMessageMap = new HashMap();
	private final HashMap mPostProcessorMap = new HashMap();

	/**
	 * Constructor.
	 */
	private RRLManager() {
	}

	/**
	 * Get the singleton instance of this class.
	 */
	public static RRLManager instance() {
		return mInstance;
	}

	/**
	 * Add an listener.
	 */
	public synchronized void add(ABID pServiceID, IResultListener pListener) {
		if (pServiceID == null)
			throw new IllegalArgumentException("Service ID cannot be null");
		if (pListener == null)
			throw new IllegalArgumentException("Listener cannot be null");

		mResultListenerMap.put(pServiceID, pListener);
	}

	/**
	 * Get a result listener from the registry.
	 */
	public synchronized IResultListener getResultListener(ABID id) {
		return (IResultListener) mResultListenerMap.get(id);
	}

	/**
	 * Release a result listener.
	 */
	public synchronized void releaseResultListener(ABID id) {
		mResultListenerMap.remove(id);
		mPostProcessorMap.remove(id);
		try {
			ListenerRegistry.instance().remove(id);
		} catch (CommunicationException ce) {
			Logger.severe(LOG_NAME, "releaseResultListener",
					"Could not release JMS listener", ce);
		}
	}

	/**
	 * Add an listener.
	 */
	public synchronized void add(ABID pServiceID, RRMessageListener pListener) {
		if (pServiceID == null)
			throw new IllegalArgumentException("Service ID cannot be null");
		if (pListener == null)
			throw new IllegalArgumentException("Listener cannot be null");

		mRRMessageListenerMap.put(pServiceID, pListener);
		mMessageMap.put(pListener, new MessageRegistry());
	}

	/**
	 * Get a message listener from the registry.
	 */
	synchronized RRMessageListener getRRMessageListener(ABID id) {
		return (RRMessageListener) mRRMessageListenerMap.get(id);
	}

	/**
	 * Get a message registry from the registry.
	 */
	public synchronized MessageRegistry getMessageRegistry(RRMessageListener rrml) {
		return (MessageRegistry) mMessageMap.get(rrml);
	}

	/**
	 * Release a message listener.
	 */
	public synchronized void releaseRRMessageListener(ABID id) {
		Object rrml = mRRMessageListenerMap.remove(id);
		if (rrml != null && !mRRMessageListenerMap.values().contains(rrml))
			mMessageMap.remove(rrml);
		mPostProcessorMap.remove(id);

		try {
			ListenerRegistry.instance().remove(id);
		} catch (CommunicationException ce) {
			Logger.severe(LOG_NAME, "releaseResultListener",
					"Could not release JMS listener", ce);
		}
	}
	
	/**
	 * Add an post process listener.
	 */
	public synchronized void add(ABID pServiceID, IPostProcessListener pListener) {
		if (pServiceID == null)
			throw new IllegalArgumentException("Service ID cannot be null");
		if (pListener == null)
			throw new IllegalArgumentException("Listener cannot be null");

		mPostProcessorMap.put(pServiceID, pListener);
	}
	
	/**
	 * Check for the existence of a post process listener.
	 */
	public synchronized boolean hasPostProcessListener(ABID id) {
		return mPostProcessorMap.containsKey(id);
	}
	
	/**
	 * Get a post process listener from the registry.
	 */
	public synchronized IPostProcessListener getPostProcessListener(ABID id) {
		return (IPostProcessListener) mPostProcessorMap.get(id);
	}
	
	/**
	 * Release a post process listener.
	 */
	public synchronized void releasePostProcessListener(ABID pServiceID) {
		mPostProcessorMap.remove(pServiceID);
	}


} /* End of RRLManager class */
