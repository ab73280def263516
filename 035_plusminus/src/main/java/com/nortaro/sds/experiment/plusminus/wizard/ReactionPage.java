/*
 * Shows either a pipetting panel or a centred message label, depending on whether the model's
 * chemistry is OTHER. Chemistry notifications rebuild the view only when the OTHER/non-OTHER
 * choice flips. Validation and error highlighting go to the pipetting panel and do nothing when
 * the message panel is shown.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.pipetting.PlusMinusPipettingPanel;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ReactionPage extends PlusMinusExperimentWizardPage implements Observer {

    private static final long serialVersionUID = 7097515668937316716L;

    /**
     * The field shares its class's name; in I18nHelper.getMessage below, Java resolves the name to
     * this field because a variable is preferred over a type.
     */
    private static I18nHelper I18nHelper = new I18nHelper(ReactionPage.class);

	private static final String OTHER_CHEMISTRY_MESSAGE = "ReactionPage.OTHER_CHEMISTRY_MESSAGE";
	
	private JPanel reactionPagePanel;
	private JPanel contentPanel;
	/**
	 * Records which kind of panel was last built, so updateChemistry can detect a flip.
	 */
	private boolean other;
	private WizardPipettingModel wizardPipettingModel;

	public ReactionPage(final String title, final String header,
			final String description, final Icon icon, final Icon downIcon) {
		super(title, header, description, icon, downIcon, "Help.Wizard.reactionPage");
		setName("plusMiusReactionSetupPage");
	}

	private JPanel getReactionPagePanel() {
		if (reactionPagePanel == null) {
			reactionPagePanel = createReactionPagePanel();
		}
		return reactionPagePanel;
	}

	private JPanel createReactionPagePanel() {
        JPanel panel;

        // A missing model also produces the message panel.
        if (getModel() == null || getModel().getChemistry().equals(Chemistry.OTHER)) {
			// Other or no chemistry: show an empty panel with a message
			other = true;
			panel = new JPanel(new BorderLayout());
			panel.setName("EmptyReactionPanel");
			panel.setOpaque(false);
			final JLabel label = new JLabel(I18nHelper.getMessage(OTHER_CHEMISTRY_MESSAGE), SwingConstants.CENTER);
			panel.add(label);
		}
		else {
			// Known chemistry: use the pipetting panel
			other = false;
			panel = new PlusMinusPipettingPanel(getWizardPipettingModel());
			panel.setName("PlusMinusPipettingPanel");
		}

		return panel;
	}

	private WizardPipettingModel getWizardPipettingModel() {
		if (wizardPipettingModel == null) {
			wizardPipettingModel = new WizardPipettingModel(getModel());
		}
		return wizardPipettingModel;
	}

	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.setOpaque(false);
			contentPanel.add(getReactionPagePanel());
		}
		return contentPanel;
	}

	/**
	 * The page writes nothing to the model itself.
	 */
	protected void updateModelForKey(final String key) {
	}

	protected void updateViewWhileIgnoringViewEvents() {
		recreateView();
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// Only the chemistry key matters, and equals keeps a null arg harmless.
		if (ExperimentModel.CHEMISTRY_KEY.equals(arg)) {
			updateChemistry();
		}
	}

	private void updateChemistry() {
		final boolean newChemistryIsOther = getModel().getChemistry().equals(Chemistry.OTHER);
		// For example, switching from a known chemistry to OTHER flips false to true and rebuilds
		// the view. Switching between two known chemistries keeps both values false, so the
		// existing pipetting panel stays.
		if (newChemistryIsOther != other) {
			recreateView();
		}
	}

	private void recreateView() {
		// The old pipetting model is detached from the experiment model and from its panel before
		// both are dropped. The lazy getters then build fresh ones from the current model.
		if (wizardPipettingModel != null) {
			getModel().deleteObserver(wizardPipettingModel);
			if (reactionPagePanel != null && reactionPagePanel instanceof PlusMinusPipettingPanel) {
				wizardPipettingModel.unRegisterView((PlusMinusPipettingPanel) reactionPagePanel);
			}
			wizardPipettingModel = null;
		}
		reactionPagePanel = null;

		getContentPanel().removeAll();
		getContentPanel().add(getReactionPagePanel());

		// The container's child was swapped, so layout and painting are redone.
		invalidate();
		validate();
		repaint();
	}

	@Override
	public void highlightErrorsOnPage(final ValidationResult result) {
		if (getReactionPagePanel() instanceof PlusMinusPipettingPanel) {
			if (result != null) {
				// Shows only the first error, so a non-null result must contain at least one
				// error. The panel's highlightErrors is called even when result is null.
				final IValidationMessage message = result.getErrors().get(0);
                ValidateUtils.showErrors(message.getFormattedText());
			}
			((PlusMinusPipettingPanel) getReactionPagePanel()).highlightErrors(result);
		}
	}

	public ValidationResult validateInputs() {
	    final ValidationResult result = new ValidationResult();
	    
	    // With the message panel shown the result stays empty, so nothing on this page blocks the
	    // wizard.
	    if (getReactionPagePanel() instanceof PlusMinusPipettingPanel) {
	        result.addAll(((PlusMinusPipettingPanel) getReactionPagePanel()).validateInputs().getMessages());
	    }
	    
	    return result;
	}
}
