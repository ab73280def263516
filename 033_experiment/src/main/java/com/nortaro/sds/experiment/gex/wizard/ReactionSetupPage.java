/*
 * Wizard page for reviewing the reaction setup, whose content is a pipetting panel built over the
 * wizard's experiment model. Input validation and error highlighting are handed to that panel. The
 * page description is re-chosen from the model's current quantification method when the view is
 * refreshed or the quantification type changes.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.GexWizardPipettingModel;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.workflow.setup.PipettingPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.Observable;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ReactionSetupPage extends GexExperimentWizardPage
{

    // -- private attributes ---
    private PipettingPanel pipettingPanel;

    // -- constructors ---

    public ReactionSetupPage(String title, String header, String description, Icon icon, Icon downIcon)
    {
        super(title, header, description, icon, downIcon, "Help.Wizard.reactionPage");
        setName("GeneExpressionReactionSetupPage");
    }

    // -- private properties ---

    private PipettingPanel getPipettingPanel()
    {

        // Created on first use and reused afterwards, so the content panel, validation and
        // highlighting all act on one instance; it reads getModel(), so the model must be set
        // before the first call.
        if (pipettingPanel == null)
        {
            pipettingPanel = new PipettingPanel(new GexWizardPipettingModel(getModel()));
            pipettingPanel.setName("overallPipettingPanel");
        }
        return pipettingPanel;
    }

    // -- overriding superclass methods ---

    @Override
    public JPanel getContentPanel()
    {

        return getPipettingPanel();
    }

    @Override
    protected void updateViewWhileIgnoringViewEvents()
    {
        // Skipped while no model is set, since updateDescription reads the model's quantification
        // method.
        if (getModel() != null)
        {
            updateDescription();
        }
    }

    @Override
    public void update(Observable o, Object arg)
    {
        String key = (String)arg;
        // The key is compared by reference, so only the constant's own String instance triggers a
        // refresh; every other key is ignored.
        if (key == QuantificationExperiment.QUANTITATION_TYPE_KEY)
        {
            updateDescription();
        }
    }

    private void updateDescription()
    {
        // The message key ends with text taken from the runtime class name of the model's
        // quantification method, so the description follows whichever method is currently set.
        String quantificationMethod = getModel().getQuantificationMethod().getClass().toString();
        String key = "ReactionSetupPage.REVIEW_PIPETTING_OUTPUTS_DESC." + StringUtils.postLastFullStop(quantificationMethod);
        String description = I18nHelper.getMessage(ReactionSetupPage.class, key);

        setDescription(description);
    }

    @Override
    public void highlightErrorsOnPage(ValidationResult validationResult)
    {
        getPipettingPanel().highlightErrors(validationResult);
    }

    @Override
    public ValidationResult validateInputs()
    {
        return getPipettingPanel().validateInputs();
    }

}
