package com.nortaro.core.security.fac;

import com.nortaro.core.security.JobType;

/** Defines the interface used for submitting {@link SecureAction}s to the Security Facade.
 *  This interface must be implemented by providers of security functionality.
 *
 *  Class that implement this interface enable other parts of client
 *  programs to submit requests
 * which indicate they want to perform some operation
 * that must be checked against the rules enforced
 * by the current security environment.
 *
 * Implementing security requires three components:
 *
 * <ol>
 * <li> an implementation of the <tt>SecureActionRunner</tt> to perform the core of the
 * security function of this architecture.
 *
 * <li> one or more implementations of the SecureAction interface, which enables something
 * to be performed securely.
 *
 * <li> a component that uses the <tt>SecureActionRunner</tt> to accomplish security tasks.
 * </ol>
 */

public interface SecureActionRunner
{
	/*-------------------*
	 *  Name of the SAR
	 *-------------------*/

	public static final String NAME = "SecureActionRunner";


	/*-----------------------*
	 * SECURITY CONSIDERATIONS
	 *-----------------------*/

	/**
	 *  Determines whether the current user may execute the named action
	 *  or the specified {@link SecureAction}, optionally for a given {@link JobType}.
	 *
	 * @return True if the current user may execute the action.
	 */
	public boolean mayExecute( String actionName);
	/**
	 * Like mayExecute(String), except that the permission may also depend on the given job type.
	 */
	public boolean mayExecute( JobType type, String actionName);
	/**
	 * Checks permission for an action object, whose getActionName() names the action being
	 * checked. This only reports permission and runs nothing. run(SecureAction) declares no
	 * checked exceptions, so cancellation and failure reach callers through listener callbacks
	 * such as cancelled and failed.
	 */
	public boolean mayExecute( SecureAction action);
	/**
	 * Combines the job-type check with the action-object check. Callers that depend on the job
	 * type must use this overload or mayExecute(JobType, String).
	 */
	public boolean mayExecute( JobType type, SecureAction action);


	/*-------------------*
	 * Action Invocation *
	 *-------------------*/

	/** Runs a secure action.
	 *
	 * @see SecureActionListener
	 * @see SecureActionRunnerExtension
	 * @see SecureActionRunnerInterceptor
	 *
	 * @param action The action that the Security Facade is requested to
	 * 			perform.
	 */
	public void run( SecureAction action);



	/*---------------*
	 *  INTERCEPTORS *
	 *---------------*/

	/**  Adds an observer to the list of observers.
	 *
	 * @param actionName if non-null, indicates that the observer will be
	 * 			active only while an action by this name is being processed.
	 */
	public void addListener( SecureActionListener listener, String actionName);

	/**  Seeks and locates a <tt>SecureActionListener</tt> equivalent to the supplied
	 *  listener & removes it from the list, if found.
	 */
	public void removeListener( SecureActionListener listener);

	/**  Seeks and locates a <tt>SecureActionListener</tt> equivalent to the supplied
	 *  listener & removes it from the list if found and the supplied
	 * action name matches that of the located listener.
	 */
	public void removeListener( SecureActionListener listener, String actionName);


	/**  Adds an extension performing pre & post-action processing
	 *  on this SA Runner.
	 */
	public void addExtension( SecureActionRunnerExtension extension);

	/**  Removes a extension from the list of extensions.
	 */
	public void removeExtension( SecureActionRunnerExtension extension);


	/**  Adds an interceptor to the list of interceptors.
	 */
	 public boolean addInterceptor( SecureActionRunnerInterceptor interceptor);

	/**  Seeks and locates a <tt>SecureActionRunnerInterceptor</tt> equivalent
	 *  to the supplied
	 *  interceptor & removes it from the list, if found.
	 */
	public boolean removeInterceptor( SecureActionRunnerInterceptor interceptor);

	/**  Removes all interceptors.
	 */
	public void removeAllInterceptors();
}
