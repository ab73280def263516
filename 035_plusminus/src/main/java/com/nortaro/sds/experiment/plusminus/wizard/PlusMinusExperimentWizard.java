/*
 * Adapts the generic flat experiment wizard to plus/minus experiments. It installs a
 * PlusMinusWizardController, supplies a localized description and shows a PMPlatePreview as the
 * plate review. It also registers this module's help book while the wizard holds the help context.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.help.PlusMinusHTMLHelpBook;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.FlatExperimentWizard;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;
import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.JComponent;

public class PlusMinusExperimentWizard extends FlatExperimentWizard {

    private String experimentDescription;
    
    public PlusMinusExperimentWizard() {
        super();
        // Assigned after super() returns; getPlateReviewComponent casts this controller's model to
        // PlusMinusExperimentModel.
        this.wizardController = new PlusMinusWizardController();
        this.experimentDescription = I18nHelper.getMessage( this.getClass(), "PlusMinusExperimentWizard.EXPERIMENT_DESC" );
    }

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.flatwizard.FlatExperimentWizard#getExperimentDescription()
     */
    @Override
    protected String getExperimentDescription() {
        return this.experimentDescription;
    }

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.flatwizard.FlatExperimentWizard#getPlateReviewComponent()
     */
    @Override
    protected JComponent getPlateReviewComponent() {
        // Builds a new preview on each call, so it reflects the model's well layout at that
        // moment.
        PlusMinusExperimentModel model = (PlusMinusExperimentModel) this.wizardController.getModel();
        return new PMPlatePreview(model);
    }
    
    private Book helpBook;
    
    @Override
    public void clearHelpContext(){
        // Removes the book registered by updateHelpContext before the superclass clears its own
        // context.
        if (helpBook != null) AztecHelpManager.removeBook(helpBook);
        super.clearHelpContext();
    }

    @Override
    public void updateHelpContext(){
        // Keeps the loaded book in helpBook so clearHelpContext can later remove that same
        // instance; it is added before the superclass updates the context.
        helpBook = AztecHelpManager.loadBook(PlusMinusHTMLHelpBook.class);
        if ( helpBook != null ) AztecHelpManager.addBook(helpBook);
        super.updateHelpContext();
    }
}
