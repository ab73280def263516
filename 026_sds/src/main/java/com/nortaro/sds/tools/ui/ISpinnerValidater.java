/*
 * Contract pairing an entry check on an object and an int with error display.
 */
package com.nortaro.sds.tools.ui;

public interface ISpinnerValidater
{
	public boolean isValidEntry(Object o, int k);
	
	public void displayError();
}
