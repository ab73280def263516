package com.nortaro.core.security.fac;

import com.nortaro.core.security.User;

/** Interface used to support classes that want to be notified of {@link SecureAction}
 * events.
 *
 *  Classes that implement this interface must register themselves with the {@link SecureActionRunner}
 *  by calling one of the methods defined there.
 */

public interface SecureActionListener
{
	/**  Called before the SecureAction is executed.  This might be a good place to display
	 * a "preparing for action invocation" dialog.
	 *
	 * <b>Note that a <tt>postAction()</tt> call <i>must bracket</i> each <tt>preAction()</tt> call.</b>
	 */
	public void preAction( SecureAction action, User user);


	/**  Called after the SecureAction has been executed.
	 *
	 * <b>Note that a <tt>preAction()</tt> call <i>must begin</i> each <tt>postAction()</tt> call.</b>
	 */
	public void postAction( SecureAction action, User user);


	/** Called by the {@link SecureActionRunner} when a {@link SecureAction} executes successfully.
	 *
	 *  @param user The user that executed the <tt>SecureAction</tt>.
	 */
	public void succeeded( SecureAction action, User user);


	/** Called by the {@link SecureActionRunner} when a {@link SecureAction} did not execute successfully
	 * because the user cancelled it.
	 *
	 *  @param user The user that executed the <tt>SecureAction</tt>.
	 */
	public void cancelled( SecureAction action, User user);


	/** Called by the {@link SecureActionRunner} when a {@link SecureAction} did not execute successfully
	 * to indicate failure to fully execute the request.
	 *
	 *  @param user The user that executed the <tt>SecureAction</tt>.
	 *  @param cause May be null.  If cause is non-null, indicates some reason for failure.
	 */
	public void failed( SecureAction action, User user, Throwable cause);


	/** Returns the name of this listener.
	 */
	public String getName();

}
