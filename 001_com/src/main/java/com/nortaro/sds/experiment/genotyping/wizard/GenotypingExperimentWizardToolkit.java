/*
 * Supplies the genotyping experiment wizard: a type built once with a localized display name, and
 * a new GTXWizard on each createWizard call.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.wizard.ExperimentWizard;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;
import com.nortaro.sds.platform.wizard.WizardToolkit;
import com.nortaro.sds.platform.wizard.WizardType;

public class GenotypingExperimentWizardToolkit implements WizardToolkit {
    private ExperimentWizardType wizardType;

    public GenotypingExperimentWizardToolkit() {
        String displayName = I18nHelper.getMessage(this.getClass(),
                "GenotypingExperimentWizard.DISPLAY_NAME");
        // getType returns this same instance every time; only the display name is localized.
        wizardType = new ExperimentWizardType("genotypingExperimentWizard",
                displayName);
    }

    public WizardType getType() {
        return wizardType;
    }

    public ExperimentWizard createWizard() {
        return new GTXWizard();
    }
}
