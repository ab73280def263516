package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

/**
 * This class provides functions to validate user inputs in an Experiment Model.
 */
public class ExperimentModelValidator implements IValidationCapable {
    /** The model. */
    private ExperimentModel mModel;

    /** The i18n helper. */
    protected I18nHelper I18N_HELPER = new I18nHelper(getClass());

    /**
     * Instantiates a new experiment model validator.
     * 
     * @param model
     *            the model
     */
    public ExperimentModelValidator(ExperimentModel model) {
        super();
        mModel = model;

    }

    /**
     * Gets the model.
     * 
     * @return the model
     */
    public ExperimentModel getModel() {
        return mModel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.validation.IValidationCapable#validate()
     */
    public ValidationResult validate() {
        // Only the name and the sample count are checked here. Individual sample names are checked
        // one at a time through validateSampleName.
        ValidationResult result = new ValidationResult();
        result.addAll(validateExperimentName(getModel().getName()).getMessages());
        result.addAll(validateSampleCount(getModel().getSampleCount()).getMessages());

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.sds.platform.validation.IValidationCapable#validate(java .lang.Object,
     * java.lang.Object)
     */
    public ValidationResult validate(Object property, Object arg) {
        ValidationResult result = new ValidationResult();

        // A null property throws here. A key other than name or sample count gives an empty result
        // with no messages.
        if (property.equals(ExperimentModel.NAME_KEY)) {// name
            result = validateExperimentName((String) arg);

        } else if (property.equals(ExperimentModel.SAMPLE_COUNT_KEY)) {// sample count
            // For the sample count key, arg must be an Integer. A null arg throws when it is
            // unboxed.
            int sampleCount = ((Integer) arg).intValue();
            result = validateSampleCount(sampleCount);
        }

        return result;
    }

    /**
     * Validates the experiment name. Constraints are:<br>
     * - The name will not be null or an empty string.<br>
     * - The name must follow the naming convention.
     * 
     * @param name
     *            the name to validate
     * @return the validation result that contains the error message.
     */
    public ValidationResult validateExperimentName(String name) {
        ValidationResult result = new ValidationResult();

        // name is mandatory

        if ((name == null) || (name.trim().equals(""))) {
            // A name made only of spaces counts as empty, so "   " gets the empty-name error
            // rather than the naming-convention error.
            result.addError(I18N_HELPER.getMessage("ExperimentModelValidator.EMPTY_NAME_ERROR"), ExperimentModel.NAME_KEY);
        } else {// must follow the naming convention

            // The name is checked against the EDS and EDT suffixes, so the same convention applies
            // to both file kinds.
            if (!ExperimentName.isValid(name,
                    new String[] { SDSFileFilter.EDS.getSuffix(), SDSFileFilter.EDT.getSuffix() })) {
                result.addError(I18N_HELPER.getMessage("ExperimentModelValidator.INVALID_NAME_ERROR"), ExperimentModel.NAME_KEY);
            }
        }

        return result;
    }

    /**
     * Validates the sample count. The count must be at least 1 and fit into a plate.
     * 
     * @param sampleCount
     *            the sample count
     * @return the validation result
     */
    public ValidationResult validateSampleCount(int sampleCount) {
        ValidationResult result = new ValidationResult();

        // The upper bound is columns times rows. For example, a plate with 12 columns and 8 rows
        // accepts 1 to 96 samples.
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        // Both bounds are inclusive and are passed into the message as its two arguments.
        if ((sampleCount < 1) || (sampleCount > maxNumberOfWells)) {
            String msg = I18N_HELPER.getMessage("ExperimentModelValidator.SAMPLE_COUNT_ERROR",
                    new String[] { String.valueOf(1), String.valueOf(maxNumberOfWells) });
            result.addError(msg, ExperimentModel.SAMPLE_COUNT_KEY);
        }

        return result;
    }

    /**
     * Validate the name of a single sample. Check duplicated names and empty names
     * 
     * @param currSample
     *            the sample being named
     * @param name
     *            the name to validate
     * @return the validation result
     */
    public ValidationResult validateSampleName(ISample currSample, String name) {
        ValidationResult result = new ValidationResult();

        // name is mandatory

        if ((name == null) || (name.trim().equals(""))) {
            // The error is keyed by the localized samples label, not by a model property key.
            result.addError(I18N_HELPER.getMessage("ExperimentModelValidator.SINGLE_SAMPLE_EMPTY_NAME_ERROR"), I18nHelper.getMessage(ExperimentModelValidator.class, "ExperimentModelValidator.SAMPLES"));
        } else {// no duplicate name

            // Names are compared exactly and case-sensitively, so "S1" and "s1" do not clash.
            // Every other sample must have a non-null name.
            for (ISample sample : getModel().getSamples()) {
                // Any sample equal to currSample is skipped, so renaming a sample to its own
                // current name is not a duplicate.
                if (sample.equals(currSample)) {// do not compare with itself
                    continue;
                }

                ISample tmpSample = sample;
                if (tmpSample.getName().equals(name)) {
                    String msg = I18N_HELPER.getMessage("ExperimentModelValidator.SINGLE_SAMPLE_DUPLICATED_NAME_ERROR", new String[] { name });
                    result.addError(msg, I18nHelper.getMessage(ExperimentModelValidator.class, "ExperimentModelValidator.SAMPLES"));
                    // The loop stops at the first clash, so at most one duplicate error is
                    // reported.
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Gets the tCP constraints.
     * 
     * @return the tCP constraints
     */
    protected ITCProtocolConstraints getTCPConstraints() {
        // The constraints come from the model's instrument type, protocol mode and block type, so
        // each of these must be set first.
        String instrumentType = getModel().getInstrumentTypeId();
        BlockType blockType = getModel().getBlockType();
        TCProtocolMode mode = getModel().getTCProtocolMode();
        return Application.getInstance().getTCConstraints(instrumentType, mode, blockType);
    }
}
