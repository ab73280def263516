/*
 * Singleton that maps an ABID to the listeners registered for it, and each listener to its
 * channel, so all listeners for one ABID can be released together. add records both mappings, then
 * attaches the listener to the channel with the selector; remove drops the ABID's list and
 * releases each listener from its channel. Both methods synchronize on the single instance.
 */
package com.nortaro.core.reqres.channel;

import com.nortaro.core.abid.ABID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.MessageListener;

/**
 * Registry of federation listeners. This is used to coordinate removal of
 * listeners when objects are passivated out of memory. 
 */

public final class ListenerRegistry {


	protected static final String LOG_NAME = ListenerRegistry.class.getName();
	
	
	private static HashMap mIDMap;
	private static HashMap mRegistry;
	private static ListenerRegistry mInstance = new ListenerRegistry();


	/**
	 * The static maps are filled by this constructor, which runs once when mInstance is
	 * initialized at class load.
	 */
	private ListenerRegistry() {
		mIDMap = new HashMap();
		mRegistry = new HashMap();
	}


	public static ListenerRegistry instance() {
		return mInstance;
	}

	
    public synchronized void add(ABID pID, MessageListener pListener, Channel pChannel, String pSelector) 
            throws CommunicationException {
    	
        Vector v = (Vector) mIDMap.get(pID);
		if (v == null) {
			v = new Vector();
		}
		v.add(pListener);
		// Bookkeeping happens before addListener, so if attaching throws, the listener stays in
		// both maps.
		mIDMap.put(pID, v);
    	mRegistry.put(pListener, pChannel);
    	pChannel.addListener(pListener, pSelector);
    	
    }

    public synchronized void remove(ABID pID) throws CommunicationException {
    	
    	Vector vListeners = (Vector) mIDMap.get(pID);
    	if (vListeners != null) { // if found for this key remove the listeners
    		mIDMap.remove(pID);
	    	for (Iterator i = vListeners.iterator(); i.hasNext();) {
	    		MessageListener listener = (MessageListener) i.next();
	    		Channel channel = (Channel) mRegistry.get(listener);
	    		mRegistry.remove(listener);
	    		// Mappings are dropped before release; if a release throws, later listeners of
	    		// this ABID are neither released nor removed from mRegistry.
	    		channel.releaseListener(listener);
	    	}
    	}
    	
    }

}
