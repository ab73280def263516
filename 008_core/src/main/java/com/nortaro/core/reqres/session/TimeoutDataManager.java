package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * TimeoutDataManager provides a mechanism for saving/retrieving timeout-related data by session ABID.  For a given
 * object, it saves an instance of the object paired with the object's ABID.  When data is saved, a Timer schedules
 * a task for the end of the retention period.
 */
class TimeoutDataManager {
	/**
	 * Created lazily by instance() and kept for the life of the class; the constructor is private,
	 * so this is the only instance.
	 */
	private static TimeoutDataManager sTimeoutDataManager = null;

	private Timer mTimer = null;
	private static final boolean skUseDaemonThread = true;

	// Map key is the abid, value is a TimeoutData instance.
	private Map mData = null;

	// Map key is the abid; entries are dropped together with the data in removeTimeoutData.
	private Map mTimeouts = null;


	/**
	 * Private constructor only.  Use {@link #instance} to retrieve a single instance of this class.
	 */
	private TimeoutDataManager()
	{
		// Daemon timer thread, so pending retention tasks never keep the JVM alive on their own.
		mTimer = new Timer( skUseDaemonThread );
		mData = new HashMap();
		mTimeouts = new HashMap();
	}


	/**
	 * Retrieves a single instance of the TimeoutDataManager
	 * @return <code>TimeoutDataManager</code>
	 */
	public static synchronized TimeoutDataManager instance() {
		// The method is synchronized, so concurrent first calls still build only one manager.
		if (sTimeoutDataManager == null)
		{
			sTimeoutDataManager = new TimeoutDataManager();
		}
		return sTimeoutDataManager;
	}


	/**
	 * Saves the given object's data under the given identifier.
	 * @param abid a <code>ABID</code> instance to use
	 *        to identify the object; if an object exists for
	 *        the identifier, the object will be overwritten.
	 * @param timeoutData the <code>TimeoutData</code> instance to save
	 * @param timeoutPeriod the number of seconds to retain the data
	 */
	public synchronized void setTimeoutData(ABID abid, TimeoutData timeoutData, long timeoutPeriod) {
		// Save this data
		mData.put(abid, timeoutData);

		// Schedule a task to run when the retention period ends.
		Timeout t = new Timeout(new InfoTask(abid, timeoutPeriod));
		// timeoutPeriod is in seconds and 1000L keeps the product a long; 30 gives now + 30000 ms.
		// A new Timeout is built on every call because a TimerTask can be scheduled only once.
		mTimer.schedule(t, new java.util.Date(System.currentTimeMillis() + (timeoutPeriod * 1000L )));
	}


	/**
	 * Returns the data saved using an identifier.
	 * @param abid a <code>ABID</code> instance to use
	 *        to identify the object
	 * @return <code>TimeoutData</code> whose abid is the given abid.
	 */
	public synchronized TimeoutData getTimeoutData(ABID abid) {
		// Returns null when nothing is saved under this abid.
		return (TimeoutData) mData.get(abid);
	}


	/**
	 * Removes the object whose identifier is the given ABID.
	 * @param abid a <code>ABID</code> instance to use
	 *        to identify the object to remove
	 * @return the <code>TimeoutData</code> that
	 *         was removed.
	 */
	synchronized TimeoutData removeTimeoutData(ABID abid) {
		// Both maps use the same ABID key and are cleared together; the return is null if no data
		// was saved.
		mTimeouts.remove(abid);
		return (TimeoutData) mData.remove(abid);
	}

}
