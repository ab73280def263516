/*
 * Runs commands either on a new thread for each call or directly on the caller's thread.
 */
package com.nortaro.sds.platform.swing.util;

public class SwingCommandExecutor implements ICommandExecutor
{
	public void asyncExecute(Runnable command)
	{
		new Thread( command ).start();
	}
	
	public void syncExecute(Runnable command)
	{
		command.run();
	}
}
