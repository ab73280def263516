/*
 * Lets callers register and remove listeners for a wizard's finish and cancel events.
 */
package com.nortaro.sds.platform.wizard;

public interface Wizard
{
    public void addWizardListener(WizardListener listener);
    public void removeWizardListener(WizardListener listener);
}
