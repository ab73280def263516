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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of the SecureActionRunner that user-interface elements should use to run actions,
 * with support for interceptors.
 * <p>
 * This class is intended for use by user-interface elements and should not be used directly by
 * application logic developers. Application logic developers should instead subclass
 * SecureAction.
 */
public class SecureActionRunnerInterceptorImpl implements SecureActionRunner {
	/**
	 * Interceptors are called by list index: onEntry from first to last, onExit and onError from
	 * last to first.
	 */
	public InterceptorList m_interceptors = new InterceptorList();
	private Map mListeners = new HashMap();
	private LoggedInUserServer mLoggedInUserServer;

	/** Creates a new instance of SecureActionRunner */
	public SecureActionRunnerInterceptorImpl() {
		mLoggedInUserServer = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
	}

	public SecureActionRunnerInterceptorImpl(LoggedInUserServer userServer) {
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

		if (user == null) return false;

		return mayExecute(user.getActiveJobType(), actionName);
	}

	/**
	 * Returns True if the provided job type is authorized to execute the specified action.
	 * The action name is application:module:functionName. For example, "mySuperCool:programs:SquashTheBug".
	 */
	public boolean mayExecute(JobType jobType, String actionName) {
		String[] names = actionName.split(":");

		if (names.length != 3) throw new SecurityRuntimeException("Bad action name format: " + actionName);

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

	public void run(SecureAction act) {
		// Set only once every onEntry has returned. If callOnEntry fails, it has already sent
		// onError to the interceptors that had entered, so run must not send it again. It is
		// cleared before callOnExit, which likewise sends onError itself.
		boolean haveAllOnEntryMethodsBeenCalled = false;
		User user = mLoggedInUserServer.getLoggedInUser();

		// A cancel, from onEntry or doAction, notifies listeners only. No onExit runs, and a
		// cancel from doAction sends no onError either.
		try {
			// Listeners hear preAction before any onEntry, and postAction before any onExit.
			notifyListeners_preAction(act, user);
			callOnEntry(act, user);
			haveAllOnEntryMethodsBeenCalled = true;

			act.doAction();

			notifyListeners_postAction(act, user);
			haveAllOnEntryMethodsBeenCalled = false;
			callOnExit(act, user);
			notifyListeners_success(act, user);
		} catch (SecureActionCancelledException e) { notifyListeners_cancel(act, user); }
		catch (SecureActionFailedException e) {
			notifyListeners_fail(act, user, e);
			// After all onEntry calls, onError goes to every interceptor, from the last one back
			// to index 0.
			if (haveAllOnEntryMethodsBeenCalled) callOnError(e, (m_interceptors.size() - 1), act, user);
		} catch (Throwable ex) {
			// Any other throwable, from a listener, an interceptor or the action, is reported to
			// listeners and, after all onEntry calls, to every interceptor's onError, and is not
			// rethrown.
			notifyListeners_fail(act, user, ex);
			if (haveAllOnEntryMethodsBeenCalled) callOnError(ex, (m_interceptors.size() - 1), act, user);
		}
	}

	/**
	 * Calls onEntry in list order. If interceptor ii throws, only interceptors 0 to ii-1 get
	 * onError, newest first; the one that threw does not. Example: with three interceptors and
	 * index 2 failing, onError reaches 1 and then 0.
	 */
	private void callOnEntry(SecureAction action, User user)
		throws
			SecureActionFailedException,
			SecureActionCancelledException {
		for (int ii = 0; ii < m_interceptors.size(); ++ii) {
			try {
				SecureActionRunnerInterceptor interceptor = (SecureActionRunnerInterceptor) m_interceptors.get(
						ii);

				interceptor.onEntry(action, user);
			} catch (Throwable ex) {
				callOnError(ex, (ii - 1), action, user);

				// A cancel or fail is rethrown unchanged; any other throwable is wrapped in
				// SecureActionFailedException.
				if (ex instanceof SecureActionCancelledException)
					throw ((SecureActionCancelledException) ex);
				else if (ex instanceof SecureActionFailedException)
					throw ((SecureActionFailedException) ex);
				else
					throw new SecureActionFailedException(ex.getMessage(), (Exception) ex);
			}
		}
	}

	/**
	 * Calls onExit from the last interceptor back to the first. If interceptor ii throws,
	 * interceptors below it get onError instead of onExit, and the failure is rethrown. Example:
	 * with three interceptors, a throw at index 2 sends onError to 1 and then 0.
	 */
	private void callOnExit(SecureAction action, User user) throws SecureActionFailedException {
		for (int ii = (m_interceptors.size() - 1); ii >= 0; --ii) {
			try {
				SecureActionRunnerInterceptor interceptor = (SecureActionRunnerInterceptor) m_interceptors.get(
						ii);

				interceptor.onExit(action, user);
			} catch (Throwable ex) {
				callOnError(ex, (ii - 1), action, user);

				if (ex instanceof SecureActionFailedException)
					throw ((SecureActionFailedException) ex);
				else
					throw new SecureActionFailedException(ex.getMessage(), (Exception) ex);
			}
		}
	}

	/**
	 * Walks from index down to 0, so an index of -1 calls nothing. Nothing escapes: if an onError
	 * throws, the remaining lower interceptors receive that throwable instead.
	 */
	private void callOnError(
		Throwable exceptionToThrowBackwardsThroughList,
		int index,
		SecureAction act,
		User user) {
		for (int ii = index; ii >= 0; --ii) {
			try {
				SecureActionRunnerInterceptor interceptor = (SecureActionRunnerInterceptor) m_interceptors.get(
						ii);

				interceptor.onError(act, user, exceptionToThrowBackwardsThroughList);
			} catch (Throwable ex) { exceptionToThrowBackwardsThroughList = ex; }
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
		// category is ignored. A listener with the same name replaces the earlier one, and
		// listeners run in HashMap order.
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
		throw new SecurityRuntimeException("'removeListener' is not implemented.");
	}

	/**
	 * Not supported by this runner; always throws. Use addInterceptor() instead.
	 */
	public void addExtension(SecureActionRunnerExtension ext) {
		// Extensions are not supported here; both extension methods always throw.
		throw new SecurityRuntimeException("SecureActionRunnerInterceptorImpl.addExtension: Call addInterceptor() instead.");
	}

	/**
	 * Not supported by this runner; always throws. Use removeInterceptor() instead.
	 */
	public void removeExtension(SecureActionRunnerExtension ext) {
		throw new SecurityRuntimeException("SecureActionRunnerInterceptorImpl.removeExtension: Call removeInterceptor() instead.");
	}

	/**
	 * Adds an interceptor that the SecureActionRunner will call whenever an action is run.
	 * onEntry is called in first-registered to last-registered order, onExit in reverse order.
	 * @param sai	The SecureActionRunnerInterceptor to add to this SecureActionRunner.
	 * @return Returns 'true' if the SecureActionRunnerInterceptor is successfully added to this
	 * SecureActionRunner.
	 */
	public boolean addInterceptor(SecureActionRunnerInterceptor sai) {
		return m_interceptors.add(sai);
	}

	/**
	 * Removes a previously added interceptor from the SecureActionRunner.
	 * @param sai	The SecureActionRunnerInterceptor to remove from this SecureActionRunner.
	 * @return Returns 'true' if the SecureActionRunnerInterceptor is successfully removed by this
	 * SecureActionRunner.
	 */
	public boolean removeInterceptor(SecureActionRunnerInterceptor sai) {
		return m_interceptors.remove(sai);
	}

	/**
	 * Removes all interceptors from this SecureActionRunner.
	 */
	public void removeAllInterceptors() {
		m_interceptors.clear();
	}
}
