/*
 * Range-checks genotyping reaction setup inputs and returns a ValidationResult, which carries a
 * localized message tagged with the property name when a value is out of range and is empty
 * otherwise. It is built from either a wizard model or an existing experiment. Only the reaction
 * volume check depends on that source, whose instrument type, thermal-cycling mode and block type
 * select the protocol constraints. validate(property, arg) routes a property name to the matching
 * check, so callers can validate fields by name.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.experiment.genotyping.wizard.GTXWizardModel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

public class GTReactionSetupValidator implements IValidationCapable {
    private static final I18nHelper i18n = new I18nHelper(GTReactionSetupValidator.class);
    private GTXWizardModel model;
    private IExperiment experiment;

    public GTReactionSetupValidator(final GTXWizardModel model){
        this.model = model;
    }

    public GTReactionSetupValidator(final IExperiment experiment) {
        this.experiment = experiment;
    }

    /**
     * The model takes precedence when it was supplied; otherwise the experiment's plate provides
     * the block type. Constraints are fetched anew on each call, so changes in the model or
     * experiment show up in the next check.
     */
    private ITCProtocolConstraints getTCPConstraints(){
        String instrumentType = null;
        BlockType blockType = null;
        TCProtocolMode mode = null;
        if(model != null) {
            instrumentType = model.getInstrumentTypeId();
            blockType = model.getBlockType();
            mode = model.getTCProtocolMode();
        } else {
            instrumentType = experiment.getInstrumentTypeId();
            blockType = experiment.getPlate().getBlockType();
            mode = experiment.getTCProtocolMode();
        }

        return Application.getInstance().getTCConstraints(instrumentType, mode, blockType);
    }


    /**
     * Bounds are inclusive and come from the protocol constraints as whole numbers; with a minimum
     * of 10, a volume of 9.5 fails while 10.0 passes. The message also carries the default volume.
     */
    public ValidationResult validateReactionVolume(final double vol) {
        ValidationResult result = new ValidationResult();
        ITCProtocolConstraints constraints = getTCPConstraints();
        int min = constraints.getMinimumSampleVolume();
        int max = constraints.getMaximumSampleVolume();
        int defaultValue = constraints.getDefaultSampleVolume();

        if (vol < min || vol > max) {
            String msg = i18n.getMessage("GTReactionSetupValidator.REACTION_VOLUME_ERROR",
                    new String[]{String.valueOf(min), String.valueOf(max), String.valueOf(defaultValue)});
            result.addError(msg, "ReactionVolume");
        }
        return result;
    }

    /**
     * Bounds are inclusive, so 0 fails while 1 and 100 pass.
     */
    public ValidationResult validateWastePercentage(final double wastePercent) {
        ValidationResult result = new ValidationResult();
        if (wastePercent < 1.0 || wastePercent > 100.0) {
            String msg = i18n.getMessage("GTReactionSetupValidator.WASTE_PERCENTAGE_ERROR",
                    new String[]{String.valueOf(1), String.valueOf(100)});
            result.addError(msg, "WastePercentage");
        }
        return result;
    }

    /**
     * Final and stock concentrations share the same inclusive bounds. The message bounds are
     * written as literals because String.valueOf(0.000001) would render as 1.0E-6.
     */
    public ValidationResult validateFinalSampleConcentration(final double conc) {
        ValidationResult result = new ValidationResult();
        double min = 0.000001;
        double max = 99999.99999;
        if (conc < min || conc > max) {
            String msg = i18n.getMessage("GTReactionSetupValidator.FINAL_SAMPLE_CONCENTRATION_ERROR",
                    new String[]{"0.000001", "99999.99999"});
            result.addError(msg, "FinalSampleConcentration");
        }
        return result;
    }

    /**
     * Same bounds and message formatting as the final concentration, reported under its own
     * message key and field name.
     */
    public ValidationResult validateSampleStockConcentration(final double conc) {
        ValidationResult result = new ValidationResult();
        double min = 0.000001;
        double max = 99999.99999;
        if (conc < min || conc > max) {
            String msg = i18n.getMessage("GTReactionSetupValidator.SAMPLE_STOCK_CONCENTRATION_ERROR",
                    new String[]{"0.000001", "99999.99999"});
            result.addError(msg, "SampleStockConcentration");
        }
        return result;
    }

    /**
     * Inclusive 1 to 99; a factor of 1 means the assay mix fills the whole reaction volume in
     * GTReactionMixWorksheet.
     */
    public ValidationResult validateAssayMixConcentration(final double factor) {
        ValidationResult result = new ValidationResult();
        if (factor < 1.0 || factor > 99.0) {
            String msg = i18n.getMessage("GTReactionSetupValidator.ASSAY_MIX_CONCENTRATION_ERROR",
                    new String[]{String.valueOf(1), String.valueOf(99)});
            result.addError(msg, "AssayMixConcentration");
        }
        return result;
    }

    /**
     * The minimum is 2, one higher than for the assay mix; at factor 2 the master mix takes half
     * the reaction volume in GTReactionMixWorksheet, for example 10 of 20.
     */
    public ValidationResult validateMasterMixConcentration(final double factor) {
        ValidationResult result = new ValidationResult();
        if (factor < 2.0 || factor > 99.0) {
            String msg = i18n.getMessage("GTReactionSetupValidator.MASTER_MIX_CONCENTRATION_ERROR",
                    new String[]{String.valueOf(2), String.valueOf(99)});
            result.addError(msg, "MasterMixConcentration");
        }
        return result;
    }


    @Override
    public ValidationResult validate() {
        return null;
    }

    /**
     * Each property name equals the field name that the matching check reports errors under. arg
     * must be a Number, or the cast throws ClassCastException. A property name that matches no
     * branch returns null rather than an empty result.
     */
    @Override
    public ValidationResult validate(Object property, Object arg) {

        ValidationResult result = null;

        if (property.equals("AssayMixConcentration")) {
            double value = ((Number) arg).doubleValue();
            result = validateAssayMixConcentration(value);
        }else if (property.equals("FinalSampleConcentration")) {
            double value = ((Number) arg).doubleValue();
            result = validateFinalSampleConcentration(value);
        }else if (property.equals("MasterMixConcentration")) {
            double value = ((Number) arg).doubleValue();
            result = validateMasterMixConcentration(value);
        }
        else if (property.equals("SampleStockConcentration")) {
            double value = ((Number) arg).doubleValue();
            result = validateSampleStockConcentration(value);
        }else if (property.equals("ReactionVolume")) {
            // Reaction volume and waste are range-checked with their fractional part. For example,
            // 0.5% waste fails, and 100.9 fails.
            double value = ((Number) arg).doubleValue();
            result = validateReactionVolume(value);
        }else if (property.equals("WastePercentage")) {
            double value = ((Number) arg).doubleValue();
            result = validateWastePercentage(value);
        }

        return result;
    }
}
