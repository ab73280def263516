package com.nortaro.sds.platform.swing.util;

/**
 * This class is used by commands to execute runnables. This interface allows a command to continue on to
 * the next execute, decouple it from having to know the lower level details.
 */
public interface ICommandExecutor {

	/**
	 * Callers should not assume cmd has finished when this returns.
	 */
	public void asyncExecute(final Runnable cmd);

	public void syncExecute(final Runnable cmd);

}
