package com.nortaro.core.security.fac;

import com.nortaro.core.security.User;

/** Just like the {@link SecureActionListener}, provides the
 * ability for client programs to perform operations surrounding the
 * specific operation requested of a <tt>SecureActionRunner</tt>.
 */

public interface SecureActionRunnerExtension
{
	/**  Called before the SecureAction is executed.  This might be a good place to display
	 * a "preparing for action invocation" dialog.
	 */
	public void preRun( User user, SecureAction action);

	/**
	 *  executed after all pre-run extensions are performed.
	 */
	public void run( User user, SecureAction action)
		throws SecureActionCancelledException, SecureActionFailedException;


	/** SecureActionRunner's call this method after any secure action
	 *  completes.
	 */
	public void postRun( User user, SecureAction action);


	/**
	 * Name identifying this extension. Listeners and interceptors expose a matching getName().
	 */
	public String getName();

}
