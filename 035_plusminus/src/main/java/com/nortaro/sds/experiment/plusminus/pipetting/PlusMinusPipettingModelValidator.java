/*
 * Checks user-entered pipetting settings for a plus/minus experiment against fixed or
 * instrument-dependent ranges, and returns a ValidationResult whose errors carry a localized
 * message and the key of the property at fault. The keyed validate(key, value) turns the value
 * into a double and hands it to one range check per property. Each check builds its own result, so
 * a valid value gives an empty result rather than null. Only the well-volume check depends on
 * context: it asks the application for thermal-cycler protocol constraints, taken from the wizard
 * model or from an existing experiment, whichever constructor was used.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

public class PlusMinusPipettingModelValidator implements IValidationCapable {
	
	protected I18nHelper i18nHelper;

	/**
	 * Only one of experimentModel and experiment is set, by the constructor used;
	 * getTCPConstraints reads the model when present and otherwise the experiment.
	 */
	private PlusMinusExperimentModel experimentModel = null;
	private IExperiment experiment = null;

	public PlusMinusPipettingModelValidator(PlusMinusExperimentModel experimentModel) {
		this.experimentModel = experimentModel;
		this.i18nHelper = new I18nHelper(this.getClass());
	}

	public PlusMinusPipettingModelValidator(IExperiment experiment) {
		this.experiment = experiment;
		this.i18nHelper = new I18nHelper(this.getClass());
	}

	@Override
	public ValidationResult validate() {
		return null;
	}

	/**
	 * Validates a single property value; returns null for keys that are not validated.
	 * @param key The property name
	 * @param value The property value
	 */
	@Override
	public ValidationResult validate(Object key, Object value) {
		// The key must be non-null because equals is called on it, and for every listed key the
		// value must be a Number, or the cast fails.
		ValidationResult validationResult = null;
		if (key.equals(PlusMinusPipettingModel.WELL_VOLUME_KEY)) {
			double desiredVolume = ((Number) value).doubleValue();
			validationResult = validateWellVolume(desiredVolume);
		} else if (key.equals(PlusMinusPipettingModel.UMM_FACTOR_KEY)) {
			double dFactor = ((Number) value).doubleValue();
			validationResult = validateUMMFactor(dFactor);
		} else if (key.equals(PlusMinusPipettingModel.WASTE_PERCENTAGE_KEY)) {
			// The percentage is checked as a double, so 0.9 is below the minimum and is
			// rejected.
			double wastePercentage = ((Number) value).doubleValue();
			validationResult = validateWastePercentage(wastePercentage);
		} else if (key.equals(PlusMinusPipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY)) {
			double dFactor = ((Number) value).doubleValue();
			validationResult = validateProbePrimerMixFactor(dFactor);
		} else if  (key.equals(PlusMinusPipettingModel.PROBE_MIX_FACTOR_KEY)) {
			double dFactor = ((Number) value).doubleValue();
			validationResult = validateProbeMixFactor(dFactor);
		} else if (key.equals(PlusMinusPipettingModel.PRIMER_MIX_FACTOR_KEY)) {
			double dFactor = ((Number) value).doubleValue();
			validationResult = validatePrimerMixFactor(dFactor);
		} else if (key.equals(PlusMinusPipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY)) {
			double dFactor = ((Number) value).doubleValue();
			validationResult = validateCommonSampleConcentration(dFactor);
		}
		return validationResult;
	}

	/**
	 * The three lookup values come from the wizard model if one was given, otherwise from the
	 * experiment, whose block type is read through its plate.
	 */
	private ITCProtocolConstraints getTCPConstraints() {
		String instrumentType = null;
		BlockType blockType = null;
		TCProtocolMode mode = null;
		if (this.experimentModel != null) {
			instrumentType = experimentModel.getInstrumentTypeId();
			blockType = experimentModel.getBlockType();
			mode = experimentModel.getTCProtocolMode();
		} else {
			instrumentType = experiment.getInstrumentTypeId();
			blockType = experiment.getPlate().getBlockType();
			mode = experiment.getTCProtocolMode();
		}
		return Application.getInstance().getTCConstraints(instrumentType, mode, blockType);
	}

	public ValidationResult validateWellVolume(double vol) {
		ValidationResult result = new ValidationResult();

		ITCProtocolConstraints constraints = getTCPConstraints();

		// The bounds are integers from the constraints and both are inclusive, so with min 10 and
		// max 30 a volume of 30.0 passes and 30.5 fails; the default volume is only shown in the
		// message.
		int min = constraints.getMinimumSampleVolume();
		int max = constraints.getMaximumSampleVolume();
		int defaultValue = constraints.getDefaultSampleVolume();

		if ((vol < min) || (vol > max)) {

			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.REACTION_VOLUME_ERROR", 
					new String[] {String.valueOf(min), String.valueOf(max), String.valueOf(defaultValue)});

			result.addError(msg, PlusMinusPipettingModel.WELL_VOLUME_KEY);
		}
		return result;
	}

	public ValidationResult validateCommonSampleConcentration(double conc) {
		ValidationResult result = new ValidationResult();

		double min = 0.000001;
		double max = 99999.99999;

		// NaN is tested on its own because every comparison with NaN is false, so it would pass
		// both bound checks; both ends of the range are inclusive.
		if (Double.isNaN(conc) || conc < min || conc > max) {
			// These message parameters are literal copies of min and max, so changing a bound
			// means changing the matching string as well.
			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.COMMON_CONC_ERROR", 
					new String[] {"0.000001", "99999.99999"});
			result.addError(msg, PlusMinusPipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY);
		}

		return result;
	}

	public ValidationResult validateWastePercentage(double wastePercent) {
		ValidationResult result = new ValidationResult();

		// Both ends are inclusive, so a waste percentage of exactly 100.0 passes.
		if ( wastePercent < 1.0 || wastePercent > 100) {
			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.COCKTAIL_WASTE_ERROR", 
					new String[] {String.valueOf(1), String.valueOf(100)});
			result.addError(msg, PlusMinusPipettingModel.WASTE_PERCENTAGE_KEY);
		}

		return result;
	}

	public ValidationResult validateProbePrimerMixFactor(double factor) {
		ValidationResult result = new ValidationResult();

		// The same inclusive range of 2 to 99 is used by all four factor checks, which differ only
		// in message key and property key; 1.5 and 99.5 are both rejected.
		if ( (factor < 2.0) ||  (factor > 99) ) {
			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.PROBE_PRIMER_MIX_ERROR", 
					new String[] {String.valueOf(2), String.valueOf(99)});
			result.addError(msg, PlusMinusPipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY);
		}

		return result;
	}

	public ValidationResult validateProbeMixFactor(double factor) {
		ValidationResult result = new ValidationResult();

		if ( (factor < 2.0) ||  (factor > 99) ) {
			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.PROBE_MIX_ERROR", 
					new String[] {String.valueOf(2), String.valueOf(99)});
			result.addError(msg, PlusMinusPipettingModel.PROBE_MIX_FACTOR_KEY);
		}

		return result;
	}

	public ValidationResult validatePrimerMixFactor(double factor) {
		ValidationResult result = new ValidationResult();

		if ( (factor < 2.0) ||  (factor > 99) ) {
			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.PRIMER_MIX_ERROR", 
					new String[] {String.valueOf(2), String.valueOf(99)});
			result.addError(msg, PlusMinusPipettingModel.PRIMER_MIX_FACTOR_KEY);
		}

		return result;
	}

	public ValidationResult validateUMMFactor(double factor) {
		ValidationResult result = new ValidationResult();

		if ( (factor < 2.0) ||  (factor > 99) ) {
			String msg = i18nHelper.getMessage("PlusMinusPipettingModelValidator.MASTER_MIX_ERROR", 
					new String[] {String.valueOf(2), String.valueOf(99)});
			result.addError(msg, PlusMinusPipettingModel.UMM_FACTOR_KEY);
		}

		return result;
	}

}
