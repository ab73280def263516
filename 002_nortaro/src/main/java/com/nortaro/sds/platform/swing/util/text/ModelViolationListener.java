package com.nortaro.sds.platform.swing.util.text;

import java.util.EventListener;

/**
 * Registered through NumberSpinner.addModelViolationListener. It is called before the entered
 * value is clamped to the model bound.
 */
public interface ModelViolationListener
extends EventListener
{
	/**
	 * The <tt>modelViolated</tt> method is invoked by the
	 * <tt>NumberSpinner</tt> when an entered value lies outside the
	 * bounds of its model.
	 *
	 * @param min the minimum allowed value
	 * @param max the maximum allowed value
	 * @param actual the value that was entered
	 */
	void modelViolated(Number min, Number max, Number actual);
}
