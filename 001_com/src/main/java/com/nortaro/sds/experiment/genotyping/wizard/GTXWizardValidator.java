/*
 * Adds genotyping rules to the base experiment validator, sharing the plate's wells among positive
 * controls, negative controls and replicated unknown reactions for each marker. validate() runs
 * the base checks, then appends the messages of the control and replicate checks.
 * validate(property, arg) sends a single edited value to its check by key. Each count check reads
 * the other counts from the model, works out how many wells remain for the value under test, and
 * reports an error with min and max parameters through I18N_HELPER. The remaining checks cover the
 * total well budget, the marker count, and the names of markers and alleles.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModelValidator;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class GTXWizardValidator extends ExperimentModelValidator {

    /**
     * Upper bound enforced by validateMarkerCount.
     */
    public static final int MAX_SNP_ASSAY_COUNT = 2;


    GTXWizardValidator(GTXWizardModel model) {
        super(model);
    }

    public ValidationResult validate() {
        // The base result is extended in place with the messages of the three count checks.
        // validateWellCount and validateMarkerCount are not part of this pass.
        ValidationResult result = super.validate();
        result
            .addAll(validatePositiveControlCount(
                    getModel().getPositiveControlCount()).getMessages());
        result
            .addAll(validateNegativeControlCount(
                    getModel().getNegativeControlCount()).getMessages());
        result.addAll(
                validateReplicatesCount(getModel().getReplicatesCount())
                        .getMessages());
        return result;
    }

    @Override
    public ValidationResult validate(Object property, Object arg) {
        ValidationResult result = null;

        if (property.equals("PositiveControlCount")) {
            int pcCount = (Integer) arg;
            result = this.validatePositiveControlCount(pcCount);
        } else if (property.equals("NegativeControlCount")) {
            int ntcCount = (Integer) arg;
            result = this.validateNegativeControlCount(ntcCount);
        } else if (property.equals("ReplicatesCount")) {
            int replicatesCount = (Integer) arg;
            result = this.validateReplicatesCount(replicatesCount);
        } else {
            result = super.validate(property, arg);
        }

        return result;
    }

    @Override
    public GTXWizardModel getModel() {
        return (GTXWizardModel) super.getModel();
    }

    /**
     * Override the base class
     */
    @Override
    public ValidationResult validateSampleCount(int sampleCount) {
        ValidationResult result = super.validateSampleCount(sampleCount);

        // The plate capacity is checked only when the base check found no errors.
        if (!result.hasErrors()) {
            GTXWizardModel model = getModel();
            int plateWellCount = model.getPlate().getWellCount();
            int replicateCount = model.getReplicatesCount();
            int negativeControlCount = model.getNegativeControlCount();
            int positiveControlCount = model.getPositiveControlCount();
            List<? extends IMarker> markerList = model.getMarkers();
            int markerCount = markerList.size();
            // deduct the negative and positive control wells of every marker
            int wellsAvailableForUnknown = ( plateWellCount - ( markerCount * ( negativeControlCount + positiveControlCount ) ) );
            // what is left, divided by markers times replicates
            int maxSampleCount = wellsAvailableForUnknown
                    / Math.max(markerCount * replicateCount, 1);

            if (sampleCount > maxSampleCount) {
                String msg = I18N_HELPER
                        .getMessage(
                                "ExperimentModelValidator.SAMPLE_COUNT_ERROR",
                                new String[] { String.valueOf(1),
                                        String.valueOf(maxSampleCount) });
                result.addError(msg, ExperimentModel.SAMPLE_COUNT_KEY);
            }
        }

        return result;
    }
    
    /**
     * Counts the sample-marker pairs whose marker equals the given one; three pairs with marker A
     * give 3 for A.
     */
    private int calcUniqueReactionCount(GTXWizardModel model, IMarker marker) {
        int mapCount = 0;
        for (SampleMarkerPair pair : model.getSampleMarkerPairs()) {
            if (pair.marker().equals(marker)) ++mapCount;
        }
        
        return mapCount;
    }

    /**
     * Example: 96 wells, 2 markers, 1 positive control and 3 replicates, with markers having 10
     * and 8 pairs. That gives 96 - 2 - 30 - 24 = 40, so at most 40 / 2 = 20 negative controls per
     * marker. The divisor is markerCount with no guard, so at least one marker is needed or an
     * ArithmeticException is thrown.
     */
    public ValidationResult validateNegativeControlCount(int count) {
        ValidationResult result = new ValidationResult();

        GTXWizardModel model = getModel();
        int plateWellCount = model.getPlate().getWellCount();
        int replicateCount = model.getReplicatesCount();
        int positiveControlCount = model.getPositiveControlCount();
        List<? extends IMarker> markerList = model.getMarkers();
        int markerCount = markerList.size();
        // deduct the positive control wells, then the unknown wells of every marker
        int wellsAvailableForNC = ( plateWellCount - ( markerCount * positiveControlCount ) );
        
        for (IMarker marker : markerList) {
            wellsAvailableForNC -= calcUniqueReactionCount(model,marker) * replicateCount;    
        }
        
        int minNCCount = 0;
        // Integer division rounds toward zero, so a small deficit still yields 0 and lets a count
        // of zero pass.
        int maxNCCount = wellsAvailableForNC / markerCount;

        if (count < minNCCount || count > maxNCCount) {
            String msg = I18N_HELPER
                    .getMessage(
                            "GTXWizardValidator.NEGATIVECONTROLCOUNT_ERROR",
                            new String[] { String.valueOf(minNCCount),
                                    String.valueOf(maxNCCount) });
            result.addError(msg, "NegativeControlCount");
        }

        return result;
    }

    /**
     * Mirrors validateNegativeControlCount, but subtracts the negative controls first; it also
     * needs at least one marker for the division.
     */
    public ValidationResult validatePositiveControlCount(int count) {
        ValidationResult result = new ValidationResult();

        GTXWizardModel model = getModel();
        int plateWellCount = model.getPlate().getWellCount();
        int replicateCount = model.getReplicatesCount();
        int negativeControlCount = model.getNegativeControlCount();
        List<? extends IMarker> markerList = model.getMarkers();
        int markerCount = markerList.size();
        // deduct the negative control wells, then the unknown wells of every marker
        int wellsAvailableForPC = ( plateWellCount - ( markerCount * negativeControlCount ) );
        
        for (IMarker marker : markerList) {
            wellsAvailableForPC -= calcUniqueReactionCount(model,marker) * replicateCount;    
        }        
        
        int minPCCount = 0;
        int maxPCCount = wellsAvailableForPC / markerCount;

        if (count < minPCCount || count > maxPCCount) {
            String msg = I18N_HELPER
                    .getMessage(
                            "GTXWizardValidator.POSITIVECONTROLCOUNT_ERROR",
                            new String[] { String.valueOf(minPCCount),
                                    String.valueOf(maxPCCount) });
            result.addError(msg, "PositiveControlCount");
        }

        return result;
    }

    /**
     * Example: 96 wells, 2 markers and one control of each kind leave 92 wells. With 10 + 8 = 18
     * unique reactions, the maximum is 92 / 18 = 5 replicates. Only the upper bound is checked,
     * although the message names 1 as the minimum.
     */
    public ValidationResult validateReplicatesCount(int count) {
        ValidationResult result = new ValidationResult();
        GTXWizardModel model = getModel();
        int plateWellCount = model.getPlate().getWellCount();
        int negativeControlCount = model.getNegativeControlCount();
        int positiveControlCount = model.getPositiveControlCount();
        List<? extends IMarker> markerList = model.getMarkers();
        int markerCount = markerList.size();
        
        // deduct the negative and positive control wells of every marker
        int wellsAvailableForUnknown =  (plateWellCount - (markerCount * (negativeControlCount+positiveControlCount)));
        
        int totalReactionCount = 0;
        // Only pairs whose marker is in the model's marker list add to the total.
        for (IMarker marker : markerList) {
            totalReactionCount += calcUniqueReactionCount(model,marker);    
        }
        
        // what is left, divided by the number of unique sample/marker reactions
        int maxReplicateCount = wellsAvailableForUnknown / Math.max(totalReactionCount, 1);
        if (count > maxReplicateCount) {
            String msg = I18N_HELPER.getMessage(
                    "GTXWizardValidator.REPLICATESCOUNT_ERROR", new String[] {
                            String.valueOf(1), String.valueOf(maxReplicateCount) });
            result.addError(msg, "ReplicatesCount");
        }
        return result;
    }

    /**
     * Checks that the positive control, negative control and unknown wells
     * together do not exceed the well count of the plate.
     */
    public ValidationResult validateWellCount() {
        ValidationResult result = new ValidationResult();

        int replicates = getModel().getReplicatesCount();
        int sampleMarkerPairsCount = getModel().getSampleMarkerPairs().size();

        int negativeControlCount = getModel().getNegativeControlCount();
        int positiveControlCount = getModel().getPositiveControlCount();
        int markerCount = getModel().getMarkers().size();

        // Example: 2 markers with 1 positive and 1 negative control each, plus 18 pairs at 5
        // replicates, needs 2 + 2 + 90 = 94 wells, which fits 96.
        int posCtrlWells = markerCount * positiveControlCount;
        int negCtrlWells = markerCount * negativeControlCount;

        int unknWells = sampleMarkerPairsCount * replicates;

        int wellsRequired = posCtrlWells + negCtrlWells + unknWells;

        int wellCount = getModel().getPlate().getWellCount();
        if (wellsRequired > wellCount) {
            String msg = I18N_HELPER
                    .getMessage("GTXWizardValidator.REACTIONS_EXCEED_WELL_COUNT");

            // This error is added without a property key, unlike the other checks.
            result.addError(msg);
        }

        return result;
    }

    /**
     * Marker count must be between 1 and MAX_SNP_ASSAY_COUNT
     * 
     * @param markerCount
     */
    public ValidationResult validateMarkerCount(int markerCount) {
        ValidationResult result = new ValidationResult();

        // The error is keyed "MarkersCount" so the view can mark that field.
        if ((markerCount < 1) || (markerCount > MAX_SNP_ASSAY_COUNT)) {
            String msg = I18N_HELPER
                    .getMessage("GTXWizardValidator.MARKER_COUNT_ERROR",
                            new String[] { String.valueOf(1),
                                    String.valueOf(MAX_SNP_ASSAY_COUNT) });
            result.addError(msg, "MarkersCount");
        }
        return result;
    }

    /**
     * Marker could be rename with the following rules 
     * * Not empty * Does not conflict with existing name(s)
     * 
     * @param target
     * @param name
     */
    public ValidationResult validateMarkerName(IMarker target, String name) {

        // The target's own name is left out of the set, so keeping a marker's current name passes.
        Set<String> nameSet = new HashSet<String>();
        for (IMarker m : getModel().getMarkers())
            if (!m.equals(target))
                nameSet.add(m.getName());

        ValidationResult result = new ValidationResult();
        // The key carries the target's index, for example "MarkerName_0"; it is -1 if the target
        // is not in the model.
        String errorCode = "MarkerName_"
                + getModel().getMarkers().indexOf(target);

        // Null or empty names are rejected before uniqueness is checked. Comparison is exact and
        // case-sensitive.
        if (name == null || name.length() == 0)
            result.addError(I18N_HELPER
                    .getMessage("GTXWizardValidator.MARKER_NAME_EMPTY_ERROR"),
                    errorCode);
        else {
            if (nameSet.contains(name)) {
                result.addError(I18N_HELPER
                        .getMessage("GTXWizardValidator.MARKER_NAME_NOT_UNIQUE"),
                        errorCode);
            }
        }
        return result;
    }

    /**
     * Allele could be rename with the following rules
     * * Not empty
     * * Does not conflict with the other allele of the marker
     * 
     * @param marker
     * @param allele
     * @param alleleName
     */
    public ValidationResult validateAlleleName(IMarker marker, IAllele allele,
            String alleleName) {
        int markerIndex = getModel().getMarkers().indexOf(marker);
        int alleleNumber = -1;
        // allele1 is tested first, so if both alleles are equal to the argument it is treated as
        // allele 1.
        if (marker.getAllele1().equals(allele))
            alleleNumber = 1;
        else if (marker.getAllele2().equals(allele))
            alleleNumber = 2;

        if (alleleNumber == -1)
            throw new IllegalArgumentException(
                    "The allele passed in must does not belong to the marker");

        ValidationResult result = new ValidationResult();
        // For example, the second allele of the first marker gives the key "Marker0_Allele2Name".
        String errorCode = "Marker" + markerIndex + "_Allele" + alleleNumber
                + "Name";
        if (alleleName == null || alleleName.length() == 0)
            result
                    .addError(I18N_HELPER
                            .getMessage("GTXWizardValidator.ALLELE_NAME_EMPTY_ERROR"),
                            errorCode);
        else {
            boolean nonUniqueName = false;
            IAllele otherAllele = (alleleNumber == 1) ? marker.getAllele2()
                    : marker.getAllele1();
            // Uniqueness is checked only against the marker's other allele, with an exact,
            // case-sensitive comparison.
            nonUniqueName = alleleName.equals(otherAllele.getName());

            if (nonUniqueName)
                result.addError(I18N_HELPER
                        .getMessage("GTXWizardValidator.ALLELE_NAME_NOT_UNIQUE"),
                        errorCode);

        }
        return result;
    }

}
