/*
 * Adds a wizardChanged callback, which ExperimentWizard.fireWizardChanged sends only to listeners
 * of this type.
 */
package com.nortaro.sds.platform.wizard;

import com.nortaro.sds.platform.experiment.flatwizard.ExperimentIdentificationData;

public interface ExperimentWizardListener extends WizardListener
{
    
    public void wizardChanged(ExperimentWizardType newWizardType, ExperimentIdentificationData experimentIdentificationData);
    
}
