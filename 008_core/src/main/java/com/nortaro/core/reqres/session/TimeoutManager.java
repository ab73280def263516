package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * The TimeoutManager maintains a collection of <code>Timeout</code>s,
 * associating each one to its user-defined ABID.  Note that the timeout may
 * be for the Task which will be executed when the Timeout goes off, or the
 * Task may have nothing to do with the Timeout, and the Timeout
 * could be, for example, a cleanup thread.
 *
 */
class TimeoutManager {
	/**
	 * Created lazily by instance(); the private constructor makes this the only instance.
	 */
	private static TimeoutManager sTimeoutManager = null;

	private Timer mTimer = null;
	private static final boolean skUseDaemonThread = true;

	// Map key is the ABID, value is a Timeout instance.
	private Map mTimeouts = null;

	/**
	 * Private constructor only.  Use {@link #instance} to retrieve a single instance of this class.
	 */
	private TimeoutManager()
	{
		// Daemon timer thread, so scheduled timeouts never keep the JVM alive on their own.
		mTimer = new Timer( skUseDaemonThread );
		mTimeouts = new HashMap();
	}


	/**
	 * Retrieves a single instance of the TimeoutManager
	 * @return <code>TimeoutManager</code>
	 */
	public static synchronized TimeoutManager instance() {
		// Synchronized, so concurrent first calls cannot create two managers.
		if (sTimeoutManager == null)
		{
			sTimeoutManager = new TimeoutManager();
		}
		return sTimeoutManager;
	}


	/**
	 * Registers a ABID and starts the given <code>Timeout</code>.
	 * If an entry already exists for the given ABID,
	 * the entry is replaced with these parameters.
	 * @param abid a <code>ABID</code> instance
	 * @param timeout the Timeout instance to start
	 *   
	 * @exception IllegalArgumentException if the timeout period of the task
	 *   is less than 1
	 */
	public synchronized void startTimer(ABID abid, Timeout timeout) {

		// The period is in seconds. It is checked before the map is touched, so a rejected timeout
		// is never stored.
		long timeoutPeriod = timeout.getTask().getTimeoutPeriod();
		if (timeoutPeriod < 1) {
			throw new IllegalArgumentException("The timeoutPeriod in the timeout parameter's task must be >= 1");
		}

		// Save this timeout
		mTimeouts.put(abid, timeout);

		// For a period of 5 this is now + 5000 ms; 1000L keeps the multiplication in long.
		java.util.Date t = new java.util.Date(System.currentTimeMillis() + (timeoutPeriod * 1000L ));
		// Timer.schedule throws IllegalStateException for a task that was already scheduled or
		// cancelled, so each Timeout can start only once.
		mTimer.schedule(timeout, t);
	}


	/**
	 * Stops the Timeout associated with the given abid.
	 * The entry associated with the ABID is not removed, but the Timeout
	 * will no longer be executed.
	 * @return true if the timer was stopped before running,
	 *   false if it was already running or stopped
	 *   null if the given ABID does not exist in the internal Map.
	 */
	public synchronized Boolean stopTimer(ABID abid) {
		// The entry stays in the map after cancelling; only removeTimer or restartTimer takes it
		// out.
		Timeout timeout = (Timeout) mTimeouts.get(abid);
		return processStoppedTask(timeout);
	}


	/**
	 * Starts a new <code>Timeout</code> for the given abid
	 * using the same Task as the previous one, replacing
	 * the existing entry in the internal Map.
	 *
	 * If the given ABID doesn't exist in the 
	 * internal Map, nothing is done.
	 * If the task has a timeout period less than 1, a
	 * RuntimeException is thrown.
	 *
	 * @param abid a <code>ABID</code> instance
	 */
	public synchronized void restartTimer(ABID abid) {
		// Remove the old object, since we're probably going to reinsert it anyway.
		Timeout timeout = (Timeout) mTimeouts.remove(abid);

		// An unknown abid schedules nothing and reinserts nothing.
		if (timeout != null) {
			timeout.cancel();
			// The old cancelled task can't be restarted, so
			// create a new one from the old one's task.
			timeout = new Timeout(timeout.getTask());
			// If the task's period is below 1, startTimer throws here after the old entry was
			// already removed, so the abid ends up absent.
			startTimer(abid, timeout);
		}
	}


	/**
	 * Removes the entry associated with the given abid
	 * from the internal Map.
	 * The Timeout is also stopped before removal.
	 * @param abid the ABID to use to identify the
	 *   Timeout
	 * @return true if the timer was successfully stopped, false if it was
	 *   already running or stopped, null if the given ABID does not exist
	 *   in the internal Map.
	 */
	public synchronized Boolean removeTimer(ABID abid) {
		// The entry is removed before cancelling, so it is gone even when the task already ran.
		Timeout timeout = (Timeout) mTimeouts.remove(abid);

		return processStoppedTask(timeout);
	}


	// Compresses common code from stopTimer and removeTimer
	private Boolean processStoppedTask(Timeout timeout) {
		// null means an unknown ABID, which callers can tell apart from FALSE.
		if (timeout == null) {
			return null;
		}

		// Cancel the timer.
		boolean preventedExecution = timeout.cancel(); 

		// TimerTask.cancel returns true only if it prevented a scheduled run; false if the task
		// already ran or was cancelled earlier.
		return (preventedExecution ? Boolean.TRUE : Boolean.FALSE);
	}


}
