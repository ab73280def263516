/*
 * Checks proposed pipetting settings against ranges and returns a ValidationResult. When a value
 * is out of range, the result holds a localized error tied to that setting's PipettingModel key.
 * The generic validate(property, arg) converts arg to a double and sends it to one of six
 * per-setting methods. Five of them use fixed bounds. The well-volume check instead reads TC
 * protocol constraints from the application, using the instrument type, block type and protocol
 * mode of whichever experiment object the constructor received.
 */
package com.nortaro.sds.experiment.gex.pipetting;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

public class GexPipettingModelValidator implements IValidationCapable {

    protected I18nHelper i18nHelper;

    /**
     * Set only by the QuantificationExperiment constructor; when it is null, getTCPConstraints
     * reads from experiment instead.
     */
    private QuantificationExperiment experimentModel;

    private IExperiment experiment;

    public GexPipettingModelValidator(QuantificationExperiment experimentModel) {
        this.experimentModel = experimentModel;
        this.i18nHelper = new I18nHelper(getClass());
    }

    public GexPipettingModelValidator(IExperiment experiment) {
        this.experiment = experiment;
        this.i18nHelper = new I18nHelper(getClass());
    }

    /**
     * Matches property against the PipettingModel key constants with equals, so a property
     * matching no key gives null rather than an empty result. A null property throws
     * NullPointerException here.
     */
    public ValidationResult validate(Object property, Object arg) {
        ValidationResult result = null;
        if (property.equals(PipettingModel.WELL_VOLUME_KEY)) {
            // This cast accepts any Number but throws ClassCastException for a String, unlike the
            // UMM and probe/primer branches.
            double desiredVolume = ((Number) arg).doubleValue();
            result = validateWellVolume(desiredVolume);
        } else if (property.equals(PipettingModel.UMM_FACTOR_KEY)) {
            // Parsing toString() lets the factor arrive as a String or a Number, since "2" and
            // Integer 2 both give 2.0. Text that is not a number throws NumberFormatException.
            double factor = Double.parseDouble(arg.toString());
            result = validateUMMFactor(factor);
        } else if (property.equals(PipettingModel.WASTE_PERCENTAGE_KEY)) {
            // The value is range-checked as given, without truncation, so 0.9 and 100.7 both fail.
            double wastePercentage = ((Number) arg).doubleValue();
            result = validateWastePercentage(wastePercentage);
        } else if (property.equals(PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY)) {
            double factor = Double.parseDouble(arg.toString());
            result = validateProbePrimerMixFactor(factor);
        } else if (property.equals(PipettingModel.REVERSE_FACTOR_KEY)) {
            double factor = ((Number) arg).doubleValue();
            result = validateReverseMixFactor(factor);
        } else if (property.equals(PipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY)) {
            double commonConc = ((Number) arg).doubleValue();
            result = validateCommonSampleConcentration(commonConc);
        }
        return result;
    }

    /**
     * Exactly one of the two experiment fields is set, depending on the constructor. The three
     * values read from that object select the constraints.
     */
    private ITCProtocolConstraints getTCPConstraints() {
        String instrumentType = null;
        BlockType blockType = null;
        TCProtocolMode mode = null;
        if (experimentModel == null) {
            instrumentType = experiment.getInstrumentTypeId();
            blockType = experiment.getPlate().getBlockType();
            mode = experiment.getTCProtocolMode();
        } else {
            instrumentType = experimentModel.getInstrumentTypeId();
            blockType = experimentModel.getBlockType();
            mode = experimentModel.getTCProtocolMode();
        }
        return Application.getInstance().getTCConstraints(instrumentType, mode, blockType);
    }

    /**
     * Bounds are inclusive integers compared against a double. With a minimum of 10 and a maximum
     * of 30, both 10 and 30 pass while 30.5 fails. The error message also quotes the default
     * volume as a hint.
     */
    public ValidationResult validateWellVolume(double vol) {
        ValidationResult result = new ValidationResult();
        ITCProtocolConstraints constraints = getTCPConstraints();
        int min = constraints.getMinimumSampleVolume();
        int max = constraints.getMaximumSampleVolume();
        int defaultValue = constraints.getDefaultSampleVolume();
        if ((vol < min) || (vol > max)) {
            String msg = i18nHelper.getMessage("GexPipettingModelValidator.REACTION_VOLUME_ERROR", new String[]{String.valueOf(min), String.valueOf(max),  // $NON-NLS-1$
                        // $NON-NLS-2$
                        String.valueOf(defaultValue)});
            result.addError(msg, PipettingModel.WELL_VOLUME_KEY);
        }
        return result;
    }

    /**
     * Both ends are inclusive. For example, 1 and 100 pass while 0 and 101 fail.
     */
    public ValidationResult validateWastePercentage(double wastePercent) {
        ValidationResult result = new ValidationResult();
        int min = 1;
        int max = 100;
        if ((wastePercent < min) || (wastePercent > max)) {
            String msg = i18nHelper.getMessage(
                    "GexPipettingModelValidator.COCKTAIL_WASTE_ERROR", new String[]{String.valueOf(min), String.valueOf(max)});
            result.addError(msg, PipettingModel.WASTE_PERCENTAGE_KEY);
        }
        return result;
    }

    public ValidationResult validateCommonSampleConcentration(double conc) {
        ValidationResult result = new ValidationResult();
        double min = 0.000001;
        double max = 99999.99999;
        // The NaN test is needed because every comparison with NaN is false. Without it, NaN would
        // slip past both range checks and count as valid.
        if (Double.isNaN(conc) || (conc < min) || (conc > max)) {
            String msg = i18nHelper.getMessage(
                    "GexPipettingModelValidator.COMMON_CONC_ERROR", new String[]{"0.000001", "99999.99999"});
            result.addError(msg, PipettingModel.COMMON_SAMPLE_CONCENTRATION_KEY);
        }
        return result;
    }

    /**
     * Inclusive range 1 to 99, so a factor of 1 passes and 0.5 fails.
     */
    public ValidationResult validateProbePrimerMixFactor(double factor) {
        ValidationResult result = new ValidationResult();
        if ((factor < 1) || (factor > 99)) {
            String msg = i18nHelper.getMessage("GexPipettingModelValidator.PROBE_PRIMER_MIX_ERROR",
                    new String[]{String.valueOf(1), String.valueOf(99)});
            result.addError(msg, PipettingModel.PROBE_PRIMER_MIX_FACTOR_KEY);
        }
        return result;
    }

    /**
     * The lower bound is fractional and the upper bound is an int, so the message shows "0.2" and
     * "2000000".
     */
    public ValidationResult validateReverseMixFactor(double factor) {
        ValidationResult result = new ValidationResult();
        double min = 0.2;
        int max = 2000000;
        if ((factor < min) || (factor > max)) {
            String msg = i18nHelper.getMessage(
                    "GexPipettingModelValidator.REVERSE_MIX_ERROR", new String[]{String.valueOf(min), String.valueOf(max)});
            result.addError(msg, PipettingModel.REVERSE_FACTOR_KEY);
        }
        return result;
    }

    /**
     * Inclusive range 2 to 99, so a factor of 1 fails even though the probe/primer factor accepts
     * it.
     */
    public ValidationResult validateUMMFactor(double factor) {
        ValidationResult result = new ValidationResult();
        if ((factor < 2) || (factor > 99)) {
            String msg = i18nHelper.getMessage("GexPipettingModelValidator.MASTER_MIX_ERROR",
                    new String[]{String.valueOf(2), String.valueOf(99)});
            result.addError(msg, PipettingModel.UMM_FACTOR_KEY);
        }
        return result;
    }

    public ValidationResult validate() {
        return null;
    }
}
