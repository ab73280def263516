package com.nortaro.core.security.fac;

import com.nortaro.core.security.User;

/**
 * Hooks around each SecureAction that a runner executes. onEntry can veto the action by throwing.
 * onExit follows success, and onError follows any exception or error. Register implementations
 * with SecureActionRunner.addInterceptor.
 */
public interface SecureActionRunnerInterceptor
{
	/**  Called by a SecureActionRunner prior to the entry of a particular
	 *  SecureAction.  <b>Interceptors are responsible for handling
	 * cases where the supplied <tt>User</tt> is null.</b>
	 *
	 * Throws a <tt>SecureActionCancelledException</tt> or
	 * <tt>SecureActionFailedException</tt> if the operation is denied.
	 */
	public void onEntry( SecureAction action, User user)
		throws SecureActionCancelledException, SecureActionFailedException;

	/** called upon successful exit of any secure action by the interceptor.
	 */
	public void onExit( SecureAction action, User user);

	/** Called when
	 *  an operation or something in the action processing throws an exception
	 *  or causes an error.
	 *
	 *  @param targetSA The action that caused the error
	 *
	 *  @param cause The exception or other object that was the root cause of the exception.
	 *  Could be <code>null</code>.
	 */
	public void onError( SecureAction targetSA, User user, Throwable cause);


	/** Returns the name of this interceptor.
	 */
	public String getName();

}
