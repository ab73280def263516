package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExporterListener;

import java.util.Date;

/**
 * ExporterListener implementation
 */
public class ExporterListenerImpl implements ExporterListener
{
	private double percentage = 0;
	private long timeRemaining = 0;
	/**
	 * Elapsed time is measured from when this listener was created, not from the first progress
	 * call.
	 */
	private final long timeStarted = new Date().getTime();

	/**
	 *	Gets the percentage completed
	 *	@return the percentage completed
	 *	@see com.nortaro.sds.platform.export.ExporterListener#getPercentageCompleted()
	 */
	public double getPercentageCompleted()
	{
		return percentage;
	}

	/**
	 *	Sets the percentage completed
	 *	@param percentage the percentage completed
	 *	@see com.nortaro.sds.platform.export.ExporterListener#setPercentageCompleted(double)
	 */
	public void setPercentageCompleted(double percentage)
	{
		this.percentage = percentage;

		// At 0, or at 1 or above, the remaining time is reported as 0.
		if(percentage > 0 && percentage < 1)
		{
			long timeTaken = new Date().getTime() - timeStarted;
			timeRemaining = Double.valueOf(timeTaken / percentage - timeTaken).longValue();
		}
		else
		{
			timeRemaining = 0;
		}
	}

	/**
	 *	Gets the time remaining
	 *	@return the time remaining
	 *	@see com.nortaro.sds.platform.export.ExporterListener#getTimeRemaining()
	 */
	public long getTimeRemaining()
	{
		return timeRemaining;
	}
}
