/*
 * Gene-expression experiment wizard that installs its own controller and ties the help system to
 * the chosen quantification method. The constructor loads a general help book once and observes
 * the model. A quantitation-type change clears and then rebuilds the help context, so the previous
 * method's book is removed before the new one is added. Common validation adds checks for relative
 * quantification before deferring to the base checks.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.help.GEXHTMLHelpBook;
import com.nortaro.sds.experiment.gex.help.ddct.DDCtHTMLHelpBook;
import com.nortaro.sds.experiment.gex.help.rsc.RSCHTMLHelpBook;
import com.nortaro.sds.experiment.gex.help.sc.SCHTMLHelpBook;
import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeQuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.experiment.flatwizard.FlatExperimentWizard;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.Book;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

public class GexExperimentWizard extends FlatExperimentWizard {

	private String experimentDescription;
	private Book quantitationTypeHelpBook;
	private Book gexHelpBook;

	public GexExperimentWizard() {
		super();
		// Replaces the controller the superclass set up; the observer below is registered on this
		// controller's model, so this line must come first.
		this.wizardController = new GexWizardController();
		experimentDescription = I18nHelper.getMessage(getClass(), "GexExperimentWizard.EXPERIMENT_DESC");
		wizardController.getModel().addObserver(new QuantitationTypeChangeHandler());

		gexHelpBook = AztecHelpManager.loadBook(GEXHTMLHelpBook.class);
	}

	@Override
	protected String getExperimentDescription() {
		return experimentDescription;
	}

	@Override
	protected JComponent getPlateReviewComponent() {
		QuantificationExperiment model = (QuantificationExperiment) wizardController.getModel();
		// A new preview, with its own model observer, is built on every call.
		return new GEXPlatePreview(model);
	}

	@Override
	public void clearHelpContext() {
		// Books are removed only once a method-specific book has been loaded; the field keeps its
		// book afterwards.
		if (quantitationTypeHelpBook != null) {
			AztecHelpManager.removeBook(gexHelpBook);
			AztecHelpManager.removeBook(quantitationTypeHelpBook);
		}

		super.clearHelpContext();
	}

	@Override
	public void updateHelpContext() {
		QuantificationExperiment model = (QuantificationExperiment) wizardController.getModel();
		String quantificationName = model.getQuantificationMethod().getName();
		// Chooses the method-specific book by method name; for any other name the field keeps its
		// previous book, which may be null.
		if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName)) {
			quantitationTypeHelpBook = AztecHelpManager.loadBook(SCHTMLHelpBook.class);
		} else if (RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
			quantitationTypeHelpBook = AztecHelpManager.loadBook(RSCHTMLHelpBook.class);
		} else if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName)) {
			quantitationTypeHelpBook = AztecHelpManager.loadBook(DDCtHTMLHelpBook.class);
		}

		// The general book is added together with the method book, and neither is added when no
		// method book exists.
		if (quantitationTypeHelpBook != null) {
			AztecHelpManager.addBook(gexHelpBook);
			AztecHelpManager.addBook(quantitationTypeHelpBook);
		}

		super.updateHelpContext();
	}

	class QuantitationTypeChangeHandler implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			if (wizardController.getModel() == null) {
				return;
			}

			String key = (String) arg;
			// Clearing first removes the books of the old method before the new method's books are
			// added.
			if (key == QuantificationExperiment.QUANTITATION_TYPE_KEY) {
				clearHelpContext();
				updateHelpContext();
			}
		}
	}

	@Override
	protected ValidationResult validateCommon() {
		QuantificationExperiment model = (QuantificationExperiment) getModel();
		// For relative quantification the calibrator sample is checked first, then the endogenous
		// control probe; the first result with errors is returned and the base validation is
		// skipped. Otherwise, or when both pass, the base validation decides.
		if (model.isRelativeQuantificationMethod()) {
			RelativeQuantificationMethod method = (RelativeQuantificationMethod) model.getQuantificationMethod();
			SingleValidatorAdaptor calibratorValidator = new SingleValidatorAdaptor(model, RelativeQuantificationMethod.CALIBRATOR_SAMPLE, method.getCalibratorSample());
			SingleValidatorAdaptor endogenousControlProbeValidator = new SingleValidatorAdaptor(model, RelativeQuantificationMethod.ENDOGENOUS_CONTROL_PROBE, method.getEndogenousControlProbe());

			SingleValidatorAdaptor[] validators = new SingleValidatorAdaptor[] { calibratorValidator, endogenousControlProbeValidator };
			for (SingleValidatorAdaptor v : validators) {
				ValidationResult result = v.validate();
				if (result.hasErrors()) {
					return result;
				}
			}
		}
		return super.validateCommon();
	}
}
