/*
 * Keeps a set of listeners and hands each fired event to every registered one, counting oddities
 * in mFishy instead of failing.
 */
package com.nortaro.watt.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GenericEventSupport <E extends EventObject, L extends GenericEventListener<E>> implements GenericEventBroadcaster<E, L> {

    private static final String CLASS_NAME = GenericEventSupport.class.getName();
    private static final Logger log = Logger.getLogger(CLASS_NAME);

	/**
	 * A HashSet, so a listener equal to one already present is not added twice and delivery order
	 * is unspecified.
	 */
	private HashSet<L> mListeners = new HashSet<L>();
	
	/**
	 * Counts duplicate adds, removals of unknown listeners and GenericEventExceptions thrown by
	 * listeners.
	 */
	int mFishy = 0;
	public GenericEventSupport() {
	}

	public void addListener(L aListener) {
		if (!mListeners.add(aListener)) {
			log.debug("you tried to add a listener added twice");
			mFishy++;
		}
	};
	
	public void removeListener(L aListener) {
		if (!mListeners.remove(aListener)) {
		    log.debug("you tried to remove a non-existant listener");
			mFishy++;
		}
	};
	
	public void removeAllListeners() {
		mListeners.removeAll(mListeners);
	};
	
	public int getListenerCount() {
		return mListeners.size();
	};
	
	public void fireEvent(E aEvent) {
		if (mListeners.size() > 0) {
			// Iterates a copy, so listeners may add or remove listeners while handling; such
			// changes apply from the next event.
			ArrayList<L> safeCopy = new ArrayList<L>(mListeners);
			Iterator<L> it = safeCopy.iterator();
			L listener = null;
			while(it.hasNext()) {
				listener = it.next();
				{
					try {
						listener.handleEvent(aEvent);
					} catch (GenericEventException gee) {
						log.debug(gee.getMessage());
						mFishy++;
					} 
				}
			}
		}
	}

}
