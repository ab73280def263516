/*
 * Abstract callback whose single method receives an ExperimentWizardType together with
 * ExperimentIdentificationData, leaving the handling to subclasses.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.wizard.ExperimentWizardType;

public abstract class ExperimentTypeCallback {
    public abstract void experimentWizardChanged(ExperimentWizardType type, ExperimentIdentificationData experimentIdentificationData);
}
