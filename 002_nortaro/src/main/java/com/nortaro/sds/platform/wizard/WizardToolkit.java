/*
 * Ties a WizardType to the method that produces a Wizard for it.
 */
package com.nortaro.sds.platform.wizard;

public interface WizardToolkit {
	WizardType getType();
	Wizard createWizard();
}
