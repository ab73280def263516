package com.nortaro.sds.platform.export;

import java.util.EventListener;

/**
 * Listener used to monitor progress of exporting and changing the progress-bar dialog
 */
public interface ExporterListener extends EventListener {

	/**
	 * sets the percentage of operation completed
	 * @param percentageCompleted 
	 */
	public void setPercentageCompleted(double percentageCompleted);

	/**
	 * gets the percentage of operation completed
	 * @return the percentage of operation completed
	 */
	public double getPercentageCompleted();

	/**
	 * gets the time remaining of the operation in milliseconds
	 * @return the time remaining of the operation in milliseconds
	 */
	public long getTimeRemaining();
	
}
