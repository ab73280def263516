/*
 * Callback contract for long work: set bounds, note and value, poll cancellation, then clean up.
 */
package com.nortaro.sds.tools;

public interface IProgress{
	public void setProgressBounds(int min, int max);
	public boolean isProgressCancelled();
	public void setProgressNote(String note);
	public void setProgressValue(int value);
	public void cleanup();
}
