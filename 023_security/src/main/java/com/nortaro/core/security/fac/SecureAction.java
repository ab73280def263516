package com.nortaro.core.security.fac;

import java.util.Collection;

/** Represents an operation that can be performed by the Security Facade.
 *
 * The <tt>SecureAction</tt> interface defines the structure
 * used to pass actions to an implementation of the Security Facade.
 *
 * Checksum values of the objects manipulated by this action may
 * be also provided.  This enables the implementation to detect illegally
 * modified objects.
 *
 * @see SecureObjectInfo
 * @see Checksummer
 */
public interface SecureAction
{
	/** The name of the action.  This action is used to determine whether
	 *  the current user may perform this action.
	 *
	 */
	public String getActionName();


	/**
	 * Returns information about the objects managed by this action.
	 *
	 * @return A collection of {@link SecureObjectInfo} objects.
	 */
	public Collection getObjectInfo();



	/**
	 * Performs the action.
	 *
	 * @throws SecureActionCancelledException If the user cancelled the action.
	 * @throws SecureActionFailedException If the action failed.
	 */

	public void doAction() throws SecureActionCancelledException, SecureActionFailedException;

	/** Returns the {@link Checksummer} class that may be used
	 *  to calculate object checksums.
	 */
	public Checksummer getChecksummer();
}
