/*
 * Registers the gene-expression experiment wizard with the platform. The constructor builds one
 * ExperimentWizardType from a fixed id and a localized display name, and getType() always returns
 * it. Each createWizard() call returns a new GexExperimentWizard.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.wizard.ExperimentWizard;
import com.nortaro.sds.platform.wizard.ExperimentWizardType;
import com.nortaro.sds.platform.wizard.WizardToolkit;
import com.nortaro.sds.platform.wizard.WizardType;

public class GexExperimentWizardToolkit implements WizardToolkit
{
    private ExperimentWizardType wizardType;

    public GexExperimentWizardToolkit()
    {
        String displayName = I18nHelper.getMessage(getClass(), "GexExperimentWizard.DISPLAY_NAME"); //$NON-NLS-1$
        wizardType = new ExperimentWizardType("gexExperimentWizard", displayName); //$NON-NLS-1$
    }

    @Override
    public WizardType getType()
    {
        return wizardType;
    }

    @Override
    public ExperimentWizard createWizard()
    {
        return new GexExperimentWizard();
    }

}
