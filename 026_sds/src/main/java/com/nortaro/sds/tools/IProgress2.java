/*
 * Extends IProgress with a one-step advance of the current value.
 */
package com.nortaro.sds.tools;

public interface IProgress2 extends IProgress{

	public void incrementProgressValue();
}
