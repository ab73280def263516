package com.nortaro.core.security.fac.impl;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;
import com.nortaro.core.security.fac.SecureActionListener;
import com.nortaro.core.security.fac.SecureActionRunner;
import com.nortaro.core.security.fac.SecureActionRunnerExtension;
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Implementation of the SecureActionRunner that user-interface elements should use to run actions.
 * <p>
 * This class is intended for use by user-interface elements and should not be used directly by
 * application logic developers. Application logic developers should instead subclass
 * SecureAction.
 */
public final class SecureActionRunnerImpl implements SecureActionRunner, Serializable {
	/**
	 * Extensions are keyed by getName(), so adding a second extension with the same name replaces
	 * the first. HashMap iteration has no fixed order, so extensions are not called in the order
	 * they were added.
	 */
	private Map mExtensions = new HashMap();
	/**
	 * Listeners are also keyed by getName(), with the same replacement and unordered iteration.
	 */
	private Map mListeners = new HashMap();
	private LoggedInUserServer mLoggedInUserServer;

	/** Creates a new instance of SecureActionRunner */
	public SecureActionRunnerImpl() {
		// Looks up the user server through ProxyFactory under "LoggedInUserServer". The other
		// constructor and the setter skip that lookup.
		mLoggedInUserServer = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
	}

	public SecureActionRunnerImpl(LoggedInUserServer userServer) {
		mLoggedInUserServer = userServer;
	}

	public void setLoggedInUserServer(LoggedInUserServer userServer) {
		mLoggedInUserServer = userServer;
	}

	/**
	 * Returns True if the logged-in user is authorized to execute the specified action. The action name is
	 * application:module:functionName. For example, "mySuperCool:programs:SquashTheBug".
	 */
	public boolean mayExecute(String actionName) {
		User user = mLoggedInUserServer.getLoggedInUser();

		// With nobody logged in the answer is false, not an exception.
		if (user == null) return false;

		return mayExecute(user.getActiveJobType(), actionName);
	}

	/**
	 * Returns True if the provided job type is authorized to execute the specified action.
	 * The action name is application:module:functionName. For example, "mySuperCool:programs:SquashTheBug".
	 */
	public boolean mayExecute(JobType jobType, String actionName) {
		// String.split drops trailing empty parts. So "app:mod:" yields two parts and is rejected,
		// while "app::fn" yields three with an empty module name and goes on to the lookups.
		String[] names = actionName.split(":");

		// A malformed name throws instead of returning false, so it cannot be mistaken for a plain
		// denial.
		if (names.length != 3) throw new SecurityRuntimeException("Bad action name format: " + actionName);

		// Access needs a privilege at every level: application, then module, then function. A
		// missing level answers false.
		ApplicationPriv appPriv = jobType.getApplicationPriv(names[0]);

		if (appPriv == null) return false;

		ModulePriv modPriv = appPriv.getModulePriv(names[1]);

		if (modPriv == null) return false;

		return modPriv.getFunctionPriv(names[2]) != null;
	}

	public boolean mayExecute(SecureAction act) {
		User user = mLoggedInUserServer.getLoggedInUser();

		if (user == null) return false;

		return mayExecute(user.getActiveJobType(), act);
	}

	public boolean mayExecute(JobType jobType, SecureAction act) {
		return mayExecute(jobType, act.getActionName());
	}

	/**
	 * No permission check happens here. The user may be null and is passed as-is to extensions and
	 * listeners.
	 */
	public void run(SecureAction act) {
		User user = mLoggedInUserServer.getLoggedInUser();

		try {
			// Order: extension preRun, listener preAction, the action, extension run, listener
			// postAction, extension postRun, listener succeeded. A cancel or fail from doAction or
			// from an extension's run skips every later step, and only the matching listener
			// callback fires. Any other exception propagates with no listener notified.
			preRunOnExtensions(act, user);
			notifyListeners_preAction(act, user);

			act.doAction();

			runOnExtensions(act, user);
			notifyListeners_postAction(act, user);
			postRunOnExtensions(act, user);
			notifyListeners_success(act, user);
		} catch (SecureActionCancelledException e) {
			notifyListeners_cancel(act, user);
		} catch (SecureActionFailedException e) {
			notifyListeners_fail(act, user, e);
		}
	}

	private void preRunOnExtensions(SecureAction act, User user) {
		Iterator i = mExtensions.keySet().iterator();
		String key;
		SecureActionRunnerExtension ext;

		while (i.hasNext()) {
			key = (String) i.next();
			ext = (SecureActionRunnerExtension) mExtensions.get(key);

			ext.preRun(user, act);
		}
	}

	/**
	 * This is the only extension hook that can raise the cancel or fail exceptions handled in run.
	 * A throw from one extension stops the rest from running.
	 */
	private void runOnExtensions(SecureAction act, User user)
		throws
			SecureActionCancelledException,
			SecureActionFailedException {
		Iterator i = mExtensions.keySet().iterator();
		String key;
		SecureActionRunnerExtension ext;

		while (i.hasNext()) {
			key = (String) i.next();
			ext = (SecureActionRunnerExtension) mExtensions.get(key);

			ext.run(user, act);
		}
	}

	private void postRunOnExtensions(SecureAction act, User user) {
		Iterator i = mExtensions.keySet().iterator();
		String key;
		SecureActionRunnerExtension ext;

		while (i.hasNext()) {
			key = (String) i.next();
			ext = (SecureActionRunnerExtension) mExtensions.get(key);

			ext.postRun(user, act);
		}
	}

	private void notifyListeners_preAction(SecureAction action, User user) {
		Iterator i = mListeners.keySet().iterator();
		String key;
		SecureActionListener listener;

		while (i.hasNext()) {
			key = (String) i.next();
			listener = (SecureActionListener) mListeners.get(key);

			listener.preAction(action, user);
		}
	}

	private void notifyListeners_postAction(SecureAction action, User user) {
		Iterator i = mListeners.keySet().iterator();
		String key;
		SecureActionListener listener;

		while (i.hasNext()) {
			key = (String) i.next();
			listener = (SecureActionListener) mListeners.get(key);

			listener.postAction(action, user);
		}
	}

	private void notifyListeners_success(SecureAction action, User user) {
		Iterator i = mListeners.keySet().iterator();
		String key;
		SecureActionListener listener;

		while (i.hasNext()) {
			key = (String) i.next();
			listener = (SecureActionListener) mListeners.get(key);

			listener.succeeded(action, user);
		}
	}

	private void notifyListeners_fail(SecureAction action, User user, Throwable t) {
		Iterator i = mListeners.keySet().iterator();
		String key;
		SecureActionListener listener;

		while (i.hasNext()) {
			key = (String) i.next();
			listener = (SecureActionListener) mListeners.get(key);

			listener.failed(action, user, t);
		}
	}

	private void notifyListeners_cancel(SecureAction action, User user) {
		Iterator i = mListeners.keySet().iterator();
		String key;
		SecureActionListener listener;

		while (i.hasNext()) {
			key = (String) i.next();
			listener = (SecureActionListener) mListeners.get(key);

			listener.cancelled(action, user);
		}
	}

	/**
	 * Adds a SecureActionListener.
	 */
	public void addListener(SecureActionListener listener, String category) {
		// category is ignored; registration is by listener name only.
		mListeners.put(listener.getName(), listener);
	}

	/**
	 * Removes a SecureActionListener.
	 */
	public void removeListener(SecureActionListener listener) {
		// Removes whatever listener is registered under this name, even if it is a different
		// object.
		mListeners.remove(listener.getName());
	}

	/**
	 * Removes a Secure Action Listener
	 * @param listener	The listener to remove
	 * @param category	The category associated with the listener.
	 * @throws SecurityRuntimeException  Currently, this method is not implemented and always throws.
	 */
	public void removeListener(SecureActionListener listener, String category) {
		throw new SecurityRuntimeException("Not implemented.");
	}

	/**
	 * Adds a SecureActionRunnerExtension.
	 */
	public void addExtension(SecureActionRunnerExtension ext) {
		mExtensions.put(ext.getName(), ext);
	}

	/**
	 * Removes a SecureActionRunnerExtension.
	 */
	public void removeExtension(SecureActionRunnerExtension ext) {
		mExtensions.remove(ext.getName());
	}

	/**
	 * Not supported by this runner; logs an error and returns 'false'.
	 * Interceptors are supported by the runner obtained through SecureActionRunner.INTERCEPTOR.
	 * @param sai	The SecureActionRunnerInterceptor that would be added.
	 * @return Always 'false'.
	 */
	public boolean addInterceptor(SecureActionRunnerInterceptor sai) {
		// This runner keeps no interceptors; the call only logs and reports false.
		Logger.global.severe(
			"SecureActionRunnerImpl.addInterceptor: Cannot call this new method.  Call 'getSyncSPProxy(SecureActionRunner.INTERCEPTOR)' instead of 'getSyncSPProxy(SecureActionRunner.NAME)'");

		return false;
	}

	/**
	 * Not supported by this runner; logs an error and returns 'false'.
	 * @param sai	The SecureActionRunnerInterceptor that would be removed.
	 * @return Always 'false'.
	 */
	public boolean removeInterceptor(SecureActionRunnerInterceptor sai) {
		Logger.global.severe(
			"SecureActionRunnerImpl.removeInterceptor: Cannot call this new method.  Call 'getSyncSPProxy(SecureActionRunner.INTERCEPTOR)' instead of 'getSyncSPProxy(SecureActionRunner.NAME)'");

		return false;
	}

	/**
	 * Not supported by this runner; only logs an error.
	 */
	public void removeAllInterceptors() {
		Logger.global.severe(
			"SecureActionRunnerImpl.removeInterceptor: Cannot call this new method.  Call 'getSyncSPProxy(SecureActionRunner.INTERCEPTOR)' instead of 'getSyncSPProxy(SecureActionRunner.NAME)'");
	}
}
