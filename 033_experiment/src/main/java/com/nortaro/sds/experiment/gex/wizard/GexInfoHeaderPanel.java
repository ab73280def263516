package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeQuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.experiment.flatwizard.InfoHeaderPanel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Observable;

/**
 * Wizard header panel that shows the current experiment type together
 * with the quantitation method.
 *
 */
public class GexInfoHeaderPanel extends InfoHeaderPanel
{
	private static final long serialVersionUID = 8833273064689980514L;

	private static final String ABSOLUTE_STANDARD_CURVE = "ChemistryAndSampleTypePage.ABSOLUTE_STANDARD_CURVE";
	private static final String RELATIVE_STANDARD_CURVE = "ChemistryAndSampleTypePage.RELATIVE_STANDARD_CURVE";
	private static final String DDCT = "ChemistryAndSampleTypePage.DDCT";

	private static I18nHelper mI18nHelper = new I18nHelper(GexExperimentWizardPage.class);

	/**
	 * Gets the quantification experiment model
	 *
	 * @return a quantification experiment model
	 */
	public QuantificationExperiment getModel()
	{
		return (QuantificationExperiment) super.getModel();
	}

	@Override
	protected void updateView() {
		super.updateView();
		// After the superclass refresh, the type label is rebuilt as if the quantitation type had
		// just changed.
		update(null, "QuantificationExperiment.QUANTITATION_TYPE_KEY");
	}
	
	/**
	* Responds to changes in the flat wizard model - the experiment type label is refreshed when the
	* classification or quantitation type changes, other changes are handled by the superclass.
	*/

	@Override
	public void update(Observable o, final Object arg)
	{
		// Without a model nothing is updated or repainted.
		if (getModel() != null) {
			String key = (String)arg;
			if (key == ExperimentModel.CLASSIFICATION_KEY || key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
				// Classification and quantitation changes both rebuild the combined label and are
				// not passed to the superclass.
				getExperimentTypeLabel().setText(getQuantitationTypeDisplayName());
			} else {
				super.update(o, arg);
			}
			repaint();
		}
	}

	/**
	* Retrieves the string describing the quantitation type (classification and method)
	*/
	protected String getQuantitationTypeDisplayName() {
		String type = getModel().getClassification().getDisplayName();
		String method = getQuantitationMethodDisplayName(getModel().getQuantificationType());
		// Produces "<classification> - <method>". An unrecognized method gives an empty method
		// part, so the label ends in " - ".
		return type   + " - " + method;
	}
	
	/**
    * Retrieves the string describing the quantification method
    */
	private String getQuantitationMethodDisplayName(String type) {
		// type must not be null. A type that matches none of the three methods maps to an empty
		// string.
		if (type.equals(StandardCurveMethod.STANDARD_CURVE)) {
			return mI18nHelper.getMessage(ABSOLUTE_STANDARD_CURVE);
		} else if (type.equals(RelativeQuantificationMethod.RELATIVE_QUANTIFICATION)) {
			return mI18nHelper.getMessage(DDCT);
		} else if (type.equals(RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE)) {
			return mI18nHelper.getMessage(RELATIVE_STANDARD_CURVE);
		}
		return "";
	}
}
