/*
 * Registers the plus/minus wizard with the platform. It exposes a wizard type with a fixed
 * identifier and a localized display name, and createWizard returns a new
 * PlusMinusExperimentWizard on each call.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.wizard.ExperimentWizard;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;
import com.nortaro.sds.platform.wizard.WizardToolkit;
import com.nortaro.sds.platform.wizard.WizardType;

public class PlusMinusExperimentWizardToolkit implements WizardToolkit
{

    private ExperimentWizardType type;
    
    public PlusMinusExperimentWizardToolkit()
    {
        String wizardDisplayName =I18nHelper.getMessage(this.getClass(), "PlusMinusExperimentWizard.DISPLAY_NAME");
        // The type is built once per toolkit, so getType returns the same object on every call.
        type = new ExperimentWizardType("plusMinusExperimentWizard",wizardDisplayName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.wizard.WizardToolkit#getType()
     */
    @Override
    public WizardType getType()
    {
        return type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.wizard.WizardToolkit#createWizard()
     */
    @Override
    public ExperimentWizard createWizard()
    {
        return new PlusMinusExperimentWizard();
    }
    
}
