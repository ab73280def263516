package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.experiment.gex.pipetting.GexPipettingModelValidator;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModelValidator;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.HashMap;
import java.util.List;

/**
 * Contains specific validation methods targeting Quantification Experiment Model object. Validation methods can
 * critique the entire model or its individual properties.
 */

public class QuantificationExperimentValidator extends ExperimentModelValidator {

    private GexPipettingModelValidator mPipettingValidator;

    /**
     * The pipetting validator is built from the same model, so pipetting checks and the checks
     * here read one shared experiment state.
     */
    public QuantificationExperimentValidator(QuantificationExperiment model) {
        super(model);
        mPipettingValidator = new GexPipettingModelValidator(model);
    }

    public QuantificationExperiment getModel() {
        return (QuantificationExperiment) super.getModel();
    }

    /**
     * Runs every check against the model's current values and merges all messages into one result.
     * Unlike the per-property path, no single failure stops the rest.
     */
    public ValidationResult validate() {
        ValidationResult result = new ValidationResult();

        // validate parent
        result.addAll(super.validate().getMessages());

        // Validate quantitation specific properties
        result.addAll(validateProbeCount(getModel().getProbeCount()).getMessages());
        // Each check below returns its own result, and only its messages are copied, so the order
        // here sets the order users see.
        result.addAll(validateSampleProbesReplicates(getModel().getSampleProbeReplicates()).getMessages());
        result.addAll(validateCocktailWastePercentage(getModel().getCocktailWastePercentage()).getMessages());
        // The desired volume is passed on as is, so any fractional part is kept for this check.
        result.addAll(validateDesiredVolume(getModel().getDesiredVolume()).getMessages());
        result.addAll(validateCommonConcentration(getModel().getCommonUnknownConcentration()).getMessages());
        result.addAll(validateNTCReplicates(getModel().getNtcReplicateCount()).getMessages());

        // Validate the quantification method
        QuantificationMethod quantitationMethod = getModel().getQuantificationMethod();
        // The relative method returns null from validate, so this result must be checked before
        // its messages are read.
        ValidationResult methodResult = quantitationMethod.validate();
        if (methodResult != null)
            result.addAll(methodResult.getMessages());

        // Validate the probes
        result.addAll(validateProbes(getModel().getProbes()).getMessages());

        // Validate the sample probes
        result.addAll(validateSampleProbesSelection(getModel().getSampleProbes()).getMessages());

        // Checks the whole plate using the model's totals, not the per-count formulas used by the
        // property checks.
        result.addAll(validateWellCount().getMessages());

        return result;
    }

    /**
     * Validates a single property change before or as it is applied. The type of arg depends on
     * the property: Integer for counts, Double for volume and factors, a List for probes or
     * selections, and ISample or Probe for the relative method keys. A null Integer or a wrong
     * type fails on the cast.
     */
    public ValidationResult validate(Object property, Object arg) {
        ValidationResult result = null;

        // Validate various properties of the model
        if (property.equals("QuantificationExperiment.PROBE_COUNT_KEY")) {
            // For counts that change how many wells are needed, the well count check is rerun with
            // the new value in place of the model's value.
            int probeCount = (Integer) arg;
            result = validateProbeCount(probeCount);
            result.addAll(validateWellCountByProbeCount(probeCount).getMessages());

        } else if (property.equals("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY")) {
            int sampleProbeReplicates = (Integer) arg;
            result = validateSampleProbesReplicates(sampleProbeReplicates);
            result.addAll(validateWellCountBySampleProbeReplicates(sampleProbeReplicates).getMessages());

        } else if (property.equals("QuantificationExperiment.COCKTAIL_WASTE_PERCENTAGE_KEY")) {
            int cocktailWastePercentage = (Integer) arg;
            result = validateCocktailWastePercentage(cocktailWastePercentage);

        } else if (property.equals(QuantificationExperiment.DESIRED_VOLUME_KEY)) {
            // Desired volume arrives as a Double, unlike the integer counts.
            double desiredVolume = (Double) arg;
            result = validateDesiredVolume(desiredVolume);

        } else if (property.equals("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_KEY")) {
            int commonConc = (Integer) arg;
            result = validateCommonConcentration(commonConc);

        } else if (property.equals("QuantificationExperiment.PROBE_PRIMER_MIX_FACTOR_KEY")) {
            double factor = (Double) arg;
            result = validateProbePrimerMixFactor(factor);

        } else if (property.equals("QuantificationExperiment.MASTER_MIX_FACTOR_KEY")) {
            double factor = (Double) arg;
            result = validateMasterMixFactor(factor);

        } else if (property.equals(QuantificationExperiment.NTC_REPLICATE_KEY)) {
            int ntcReplicates = (Integer) arg;
            result = validateNTCReplicates(ntcReplicates);
            result.addAll(validateWellCountByNTCReplicates(ntcReplicates).getMessages());

        } else if (property.equals("QuantificationExperiment.PROBES_KEY")) {
            // arg is a list of the probes
            result = validateProbes((List<Probe>) arg);

        } else if (property.equals("QuantificationExperiment.SAMPLE_PROBES_KEY")) {
            // arg is a table of sample probe checkbox selections
            List<List<Boolean>> sampleProbes = (List<List<Boolean>>) arg;
            // The rows are samples and the columns are probes, matching the indexing in the
            // calibrator and endogenous control checks.
            result = validateSampleProbesSelection(sampleProbes);

        } else if (property.equals(RelativeQuantificationMethod.CALIBRATOR_SAMPLE)) {
            // arg is the calibrator sample
            ISample theSample = (ISample) arg;
            // The relative method keys are localized strings built with new String, so they match
            // here only through equals, never by identity.
            result = validateCalibratorSample(theSample);

        } else if (property.equals(RelativeQuantificationMethod.ENDOGENOUS_CONTROL_PROBE)) {
            // arg is the endogenous control probe
            Probe theProbe = (Probe) arg;
            result = validateEndogenousControlProbe(theProbe);

        } else if (property.equals(QuantificationExperiment.WELL_COUNT_KEY)) {
            result = validateWellCount();

        } else if (property.equals(QuantificationExperiment.BIOGROUP_COUNT_KEY)) {
            // arg is the biogroup count
            int bioGroupCount = (Integer) arg;
            result = validateBioGroupCount(bioGroupCount);
            // The bio group count does not affect the plate total, so the well check uses the
            // model's current figures.
            result.addAll(validateWellCount().getMessages());

        } else if (property.equals(ExperimentModel.SAMPLE_COUNT_KEY)) {
            // arg is the sample Count
            int sampleCount = (Integer) arg;
            result = validateSampleCount(sampleCount);
            result.addAll(validateWellCountBySampleCount(sampleCount).getMessages());

        } else if (property.equals("Standard Curve Replicates")) {
            // arg is the Standard Curve Replicates
            int replicates = (Integer) arg;
            // Both standard curve counts return the well check alone, with no separate range check
            // on the count itself.
            return validateWellCountByStandardCurveReplicateCounts(replicates);
        } else if (property.equals("Standard Curve Dilution Point Count")) {
            // arg is the Standard Curve Dilution Point Count
            int dilutionPoints = (Integer) arg;
            return validateWellCountByDilutionPoints(dilutionPoints);
        } else {
            // Any unrecognized property is passed to the base validator, which may return null.
            result = super.validate(property, arg);
        }
        return result;
    }

    /**
     * This check changes the model. A count of 0 clears every sample's bio group name and color
     * before validation runs, and 0 itself passes.
     */
    public ValidationResult validateBioGroupCount(int bioGroupCount) {
        if (bioGroupCount == 0) {
            for (ISample sample : getModel().getSamples()) {
                sample.setBioGroupName(null);
                sample.setBioGroupColor(null);
            }
        }

        ValidationResult result = new ValidationResult();

        // The plate capacity is the product of its columns and rows, so an 8 by 12 plate holds 96
        // wells.
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        if (bioGroupCount < 0 || bioGroupCount > maxNumberOfWells) {
            String msg = I18N_HELPER.getMessage("ExperimentModelValidator.BIOGROUP_COUNT_ERROR", new String[]{String.valueOf(1), String.valueOf(maxNumberOfWells)});
            result.addError(msg, QuantificationExperiment.BIOGROUP_COUNT_KEY);
        }

        return result;
    }

    /**
     * Ensures the number of probes is at least 1 and doesn't exceed the number of wells
     *
     * @param probeCount the number of probes
     * @return ValidationResult
     */
    public ValidationResult validateProbeCount(int probeCount) {
        ValidationResult result = new ValidationResult();

        int maxNumberProbes = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        // The allowed range is 1 to the plate capacity. Each probe would need at least one well,
        // so more probes than wells can never fit.
        if (probeCount < 1 || probeCount > maxNumberProbes) {
            String msg = I18N_HELPER.getMessage("QuantificationExperimentValidator.PROBE_COUNT_ERROR", new String[]{String.valueOf(1), String.valueOf(maxNumberProbes)});
            result.addError(msg, "QuantificationExperiment.PROBE_COUNT_KEY");
        }

        return result;
    }

    /**
     * Ensures the number of sample probe replicates is at least 1 and doesn't exceed the number of wells
     *
     * @param sampleProbeReplicates the number of sample probe replicates
     * @return ValidationResult
     */
    public ValidationResult validateSampleProbesReplicates(int sampleProbeReplicates) {
        ValidationResult result = new ValidationResult();

        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        if (sampleProbeReplicates < 1 || sampleProbeReplicates > maxNumberOfWells) {
            String msg = I18N_HELPER.getMessage("QuantificationExperimentValidator.SAMPLE_PROBE_REPLICATES_ERROR", new String[]{String.valueOf(1), String.valueOf(maxNumberOfWells)});
            result.addError(msg, "QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY");
        }

        return result;
    }

    /**
     * Ensures the cocktail waste percentage is in the correct range
     *
     * @param cocktailWaste the waste percentage
     * @return ValidationResult
     */
    public ValidationResult validateCocktailWastePercentage(int cocktailWaste) {
        return mPipettingValidator.validateWastePercentage(cocktailWaste);
    }

    /**
     * Ensures the well volume is in the correct range
     *
     * @param vol the well volume
     * @return ValidationResult
     */
    public ValidationResult validateDesiredVolume(double vol) {
        return mPipettingValidator.validateWellVolume(vol);
    }

    /**
     * TODO:Ensures the common concentration is set to a valid value
     *
     * @param conc the common concentration
     * @return ValidationResult
     */
    public ValidationResult validateCommonConcentration(double conc) {
        return mPipettingValidator.validateCommonSampleConcentration(conc);
    }

    /**
     * Ensures the given number of NTC replicates is in the acceptable range
     *
     * @param replicates the number of NTC replicates
     * @return ValidationResult
     */
    public ValidationResult validateNTCReplicates(int replicates) {
        ValidationResult result = new ValidationResult();

        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        // NTC replicates are range checked only when a standard curve is used. Otherwise any
        // value, even a negative one, passes here.
        if (getModel().isUseStandardCurve()) {
            // Zero NTC replicates is allowed.
            int min = 0;
            if (replicates < min || replicates > maxNumberOfWells) {
                String msg = I18N_HELPER.getMessage("QuantificationExperimentValidator.NTC_ERROR", new String[]{String.valueOf(min), String.valueOf(maxNumberOfWells)});
                result.addError(msg, QuantificationExperiment.NTC_REPLICATE_KEY);
            }
        }

        return result;
    }

    /**
     * Ensures the given list has all unique and non-empty probes
     *
     * @param probes the list of probes
     * @return ValidationResult
     */
    public ValidationResult validateProbes(List<Probe> probes) {
        ValidationResult result = new ValidationResult();

        // Check the length of the array
        result = validateProbeCount(probes.size());
        // On a bad count, name checks are skipped and only the count error is returned.
        if (result.hasErrors())
            return result;

        // Check each probe
        HashMap<String, Probe> duplicateMap = new HashMap<String, Probe>();
        for (Probe probe : probes) {
            String name = probe.getName();
            // Only a null or exactly empty name is rejected. Unlike validateProbeName, whitespace
            // is not trimmed here.
            if (name == null || name.equals("")) {
                // Empty probe name is not allowed.
                result.addError(I18N_HELPER.getMessage("QuantificationExperimentValidator.MULITPLE_PROBE_EMPTY_NAME_ERROR"), QuantificationExperiment.NAME_KEY);
                // The loop stops at the first empty or duplicate name, so at most one name error
                // is reported.
                break;
            } else if (duplicateMap.get(name) != null) {
                // Duplicate probe name is not allowed.
                result.addError(I18N_HELPER.getMessage("QuantificationExperimentValidator.MULTIPLE_PROBE_DUPLICATED_NAME_ERROR"), QuantificationExperiment.NAME_KEY);
                break;
            } else {
                duplicateMap.put(name, probe);
            }
        }

        return result;
    }


    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts
     *
     * @return ValidationResult
     */
    public ValidationResult validateWellCount() {
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();
        // Uses the model's own totals of NTC, standard and unknown wells, not the per-probe
        // formula below.
        int usedWells = getModel().getTotalNumberOfNTCs() + getModel().getTotalNumberOfStandards() + getModel().getTotalNumberOfUnknowns();
        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts with a given sample count
     *
     * @return ValidationResult
     */
    protected ValidationResult validateWellCountBySampleCount(int sampleCount) {
        // Wells needed = probes × (NTCs + samples × sample replicates + dilution points × standard
        // replicates). For example, 2 × (3 + 4×3 + 5×3) = 60, which fits on a 96-well plate.
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        int probeCount = getModel().getProbeCount();
        int ntcWellCountPerProbe = getModel().getNtcReplicateCount();
        int unkWellCountPerProbe = sampleCount * getModel().getSampleProbeReplicates();
        int usedWells = probeCount * (ntcWellCountPerProbe + unkWellCountPerProbe);

        // The standard wells term is zero unless the method is a StandardCurveMethod.
        int stdWellCountPerProbe = getStdWellCountPerProbe();
        usedWells += probeCount * stdWellCountPerProbe;

        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts with a given probe count
     *
     * @return ValidationResult
     */
    protected ValidationResult validateWellCountByProbeCount(int probeCount) {
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        int ntcWellCountPerProbe = getModel().getNtcReplicateCount();
        int unkWellCountPerProbe = getModel().getSampleCount() * getModel().getSampleProbeReplicates();
        int usedWells = probeCount * (ntcWellCountPerProbe + unkWellCountPerProbe);

        int stdWellCountPerProbe = getStdWellCountPerProbe();
        usedWells += probeCount * stdWellCountPerProbe;

        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts with given sample probe reps
     *
     * @return ValidationResult
     */
    protected ValidationResult validateWellCountBySampleProbeReplicates(int sampleProbeReplicates) {
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        int probeCount = getModel().getProbeCount();
        int unkWellCountPerProbe = getModel().getSampleCount() * sampleProbeReplicates;
        int usedWells = probeCount * (getModel().getNtcReplicateCount() + unkWellCountPerProbe);

        int stdWellCountPerProbe = getStdWellCountPerProbe();
        usedWells += probeCount * stdWellCountPerProbe;

        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts with given standard curve dilution point counts
     *
     * @return ValidationResult
     */
    protected ValidationResult validateWellCountByDilutionPoints(int dilutionPoints) {
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        int probeCount = getModel().getProbeCount();
        int unkWellCountPerProbe = getModel().getSampleCount() * getModel().getSampleProbeReplicates();
        int usedWells = probeCount * (getModel().getNtcReplicateCount() + unkWellCountPerProbe);

        QuantificationMethod method = getModel().getQuantificationMethod();
        // The dilution points argument counts only for a standard curve method. For other methods
        // it is ignored.
        if (method instanceof StandardCurveMethod) {
            StandardCurveMethod scm = (StandardCurveMethod) method;
            int stdWellCountPerProbe = dilutionPoints * scm.getStandardCurveReplicateCount();
            usedWells += probeCount * stdWellCountPerProbe;
        }

        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts with given standard curve replicate counts
     *
     * @return ValidationResult
     */
    protected ValidationResult validateWellCountByStandardCurveReplicateCounts(int standardCurveReplicateCount) {
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();

        int probeCount = getModel().getProbeCount();
        int unkWellCountPerProbe = getModel().getSampleCount() * getModel().getSampleProbeReplicates();
        int usedWells = probeCount * (getModel().getNtcReplicateCount() + unkWellCountPerProbe);

        QuantificationMethod method = getModel().getQuantificationMethod();
        if (method instanceof StandardCurveMethod) {
            StandardCurveMethod scm = (StandardCurveMethod) method;
            // The dilution points come from the model, and the replicate count comes from the
            // argument.
            int stdWellCountPerProbe = scm.getStandardCurveDilutionPoints() * standardCurveReplicateCount;
            usedWells += probeCount * stdWellCountPerProbe;
        }

        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Ensures there are enough wells for unknowns, ntcs, and puts with given NTC replicate counts
     *
     * @return ValidationResult
     */
    protected ValidationResult validateWellCountByNTCReplicates(int NTCReplicates) {
        int maxNumberOfWells = getModel().getPlateType().getColumnCount() * getModel().getPlateType().getRowCount();
        int probeCount = getModel().getProbeCount();
        int unkWellCountPerProbe = getModel().getSampleCount() * getModel().getSampleProbeReplicates();
        // The given NTC count replaces the model's value in the per-probe sum.
        int usedWells = probeCount * (NTCReplicates + unkWellCountPerProbe);

        int stdWellCountPerProbe = getStdWellCountPerProbe();
        usedWells += probeCount * stdWellCountPerProbe;

        return getWellCountValidationResult(usedWells > maxNumberOfWells);
    }

    /**
     * Private method to return an appropriate validation result for the given well count situation
     *
     * @param notEnoughWells
     * @return ValidationResult
     */
    private ValidationResult getWellCountValidationResult(boolean notEnoughWells) {
        // The error has no property key, so it is not tied to a single field.
        ValidationResult result = new ValidationResult();

        if (notEnoughWells) {
            String type = getModel().getQuantificationType();

            // The type is compared with localized method names. If the type matches none of them,
            // no error is added even when the wells overflow.
            if (StandardCurveMethod.STANDARD_CURVE.equals(type) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(type)) {
                result.addError(I18N_HELPER.getMessage("QuantificationExperimentValidator.SC_WELL_COUNT_ERROR"));
            } else if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(type)) {
                result.addError(I18N_HELPER.getMessage("QuantificationExperimentValidator.DDCT_WELL_COUNT_ERROR"));
            }
        }

        return result;
    }

    /**
     * Private method to return the number of standard curve wells per probe
     *
     * @return int
     */
    private int getStdWellCountPerProbe() {
        // Zero for any method other than StandardCurveMethod, so those methods add no standard
        // wells.
        int stdWellCountPerProbe = 0;
        QuantificationMethod method = getModel().getQuantificationMethod();
        if (method instanceof StandardCurveMethod) {
            StandardCurveMethod scm = (StandardCurveMethod) method;
            stdWellCountPerProbe = scm.getStandardCurveDilutionPoints() * scm.getStandardCurveReplicateCount();
        }
        return stdWellCountPerProbe;
    }

    /**
     * Ensures the probe primer mix factor is in the correct range
     *
     * @param factor the probe primer mix factor
     * @return ValidationResult
     */
    public ValidationResult validateProbePrimerMixFactor(double factor) {
        return mPipettingValidator.validateProbePrimerMixFactor(factor);
    }

    /**
     * TODO:Ensures the master mix factor is in the correct range
     *
     * @param factor the master mix factor
     * @return ValidationResult
     */
    public ValidationResult validateMasterMixFactor(double factor) {
        return mPipettingValidator.validateUMMFactor(factor);
    }

    /**
     * Ensures the new probe name is not empty or the same as any other existing probe
     *
     * @param currProbe the probe being modified
     * @param name new probe name to validate
     * @return ValidationResult
     */
    public ValidationResult validateProbeName(Probe currProbe, String name) {
        ValidationResult result = new ValidationResult();
        // An empty or whitespace-only name returns at once with only this error.
        if (name == null || name.trim().equals("")) {
            result.addError(I18N_HELPER.getMessage("QuantificationExperimentValidator.SINGLE_PROBE_EMPTY_NAME_ERROR"));
            return result;
        }

        List<Probe> probes = getModel().getProbes();
        for (Probe probe : probes) {
            // Ignore the current probe being edited.
            if (probe.equals(currProbe))
                continue;

            // If any non-current probe has the same name, not allowed.
            if (probe.getName().equals(name)) {
                String msg = I18N_HELPER.getMessage("QuantificationExperimentValidator.SINGLE_PROBE_DUPLICATED_NAME_ERROR", new String[]{name});
                result.addError(msg);
                return result;
            }
        }

        return result;
    }

    public ValidationResult validateSampleProbesSelection(List<List<Boolean>> sampleProbesSelection) {
        ValidationResult result = new ValidationResult();

        boolean isEmpty = true;
        for (List<Boolean> sampleRow : sampleProbesSelection) {
            for (Boolean probeIncluded : sampleRow) {
                // The selection is empty only if no cell is true. An empty table, or one with only
                // empty rows, also counts as empty and is reported.
                isEmpty = isEmpty && !Boolean.TRUE.equals(probeIncluded);
            }
        }

        if (isEmpty) {
            String err = I18N_HELPER.getMessage("QuantificationExperimentValidator.EMPTY_SAMPLE_PROBES_ERROR");
            result.addError(err, "QuantificationExperiment.SAMPLE_PROBES_KEY");
        }

        return result;
    }

    public ValidationResult validateCalibratorSample(ISample theSample) {
        ValidationResult result = new ValidationResult();

        // Only relative quantification has a calibrator sample. For other methods this always
        // passes.
        if (getModel().isRelativeQuantificationMethod()) {
            List<List<Boolean>> sampleProbesSelection = getModel().getSampleProbes();

            // The sample must be in the model's sample list. Its index selects its row in the
            // selection table.
            int sampleIndex = getModel().getSamples().indexOf(theSample);
            List<Boolean> sampleRow = sampleProbesSelection.get(sampleIndex);
            boolean sampleIncluded = true;
            for (Boolean probeIncluded : sampleRow) {
                // The calibrator counts as included only when every probe is selected in its row.
                // An empty row counts as included.
                sampleIncluded = sampleIncluded && Boolean.TRUE.equals(probeIncluded);
            }

            if (!sampleIncluded) {
                String err = I18N_HELPER.getMessage("QuantificationExperimentValidator.CALIBRATOR_NOT_FOUND_ERROR", new String[]{theSample.getName()});
                result.addError(err, RelativeQuantificationMethod.CALIBRATOR_SAMPLE);
            }
        }

        return result;
    }

    public ValidationResult validateEndogenousControlProbe(Probe theProbe) {
        ValidationResult result = new ValidationResult();

        // Only relative quantification has an endogenous control. For other methods this always
        // passes.
        if (getModel().isRelativeQuantificationMethod()) {
            List<List<Boolean>> sampleProbesSelection = getModel().getSampleProbes();

            // The probe must be in the model's probe list. Its index is read as a column in every
            // sample row.
            int probeIndex = getModel().getProbes().indexOf(theProbe);
            boolean probeIncluded = true;
            for (List<Boolean> sampleRow : sampleProbesSelection) {
                // The control probe must be selected for every sample. With no rows it counts as
                // included.
                probeIncluded = probeIncluded && Boolean.TRUE.equals(sampleRow.get(probeIndex));
            }

            if (!probeIncluded) {
                String err = I18N_HELPER.getMessage("QuantificationExperimentValidator.ENDOGENOUS_CONTROL_PROBE_NOT_FOUND_ERROR", new String[]{theProbe.getName()});
                result.addError(err, RelativeQuantificationMethod.ENDOGENOUS_CONTROL_PROBE);
            }
        }

        return result;
    }
}
