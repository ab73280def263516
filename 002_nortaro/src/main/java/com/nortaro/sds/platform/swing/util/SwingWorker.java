package com.nortaro.sds.platform.swing.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event dispatch thread.
 * get() waits for construct() to end and returns what it returned.
 */
public abstract class SwingWorker
{
	private Object mValue;
	private Thread mThread;

	/**
	 * The work done off the event dispatch thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct() has returned.
	 */
	public void finished()
	{
	}

	public SwingWorker()
	{
		final Runnable doFinished = new Runnable()
		{
			public void run()
			{
				finished();
			}
		};
		mThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					setValue(construct());
				}
				finally
				{
					clearThread();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		}, "SwingWorker");
	}

	public void start()
	{
		Thread t = getThread();
		if (t != null)
			t.start();
	}

	public void interrupt()
	{
		Thread t = getThread();
		if (t != null)
			t.interrupt();
		clearThread();
	}

	/**
	 * Waits for construct() to return (the calling thread's interruption stops the wait) and
	 * returns its value.
	 */
	public Object get()
	{
		Thread t = getThread();
		if (t != null)
		{
			try
			{
				t.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return getValue();
	}

	protected synchronized Object getValue()
	{
		return mValue;
	}

	private synchronized void setValue(Object value)
	{
		mValue = value;
	}

	private synchronized Thread getThread()
	{
		return mThread;
	}

	private synchronized void clearThread()
	{
		mThread = null;
	}
}
