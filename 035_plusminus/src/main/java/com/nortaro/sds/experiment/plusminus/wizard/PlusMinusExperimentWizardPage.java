/*
 * Base class for the plus/minus wizard pages. The four constructors fill in defaults (not
 * mandatory, empty help key) and all end in the last one. getModel narrows the inherited model to
 * PlusMinusExperimentModel, so pages can use plus/minus accessors without casting.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.ExperimentWizardPage;

import javax.swing.Icon;

public abstract class PlusMinusExperimentWizardPage extends ExperimentWizardPage {

    public PlusMinusExperimentWizardPage(String title, String header, String description, Icon icon,
            Icon downIcon) {
        this(title, header, description, icon, downIcon, false);
    }
    
    public PlusMinusExperimentWizardPage(String title, String header, String description, Icon icon,
            Icon downIcon, boolean isMandatory) {
        this(title, header, description, icon, downIcon, isMandatory, "");
    }

    public PlusMinusExperimentWizardPage(String title, String header, String description, Icon icon,
            Icon downIcon, String pageHelpActionKey) {
        this(title, header, description, icon, downIcon, false, pageHelpActionKey);
    }
    
    public PlusMinusExperimentWizardPage(String title, String header, String description, Icon icon,
            Icon downIcon, boolean isMandatory, String pageHelpActionKey) {
        super(title, header, description, icon, downIcon, isMandatory, pageHelpActionKey);
    }
    
    /**
     * Throws ClassCastException if the page holds any other model type; a null model passes
     * through as null.
     */
    public PlusMinusExperimentModel getModel(){
        return (PlusMinusExperimentModel)super.getModel();
    }
}
