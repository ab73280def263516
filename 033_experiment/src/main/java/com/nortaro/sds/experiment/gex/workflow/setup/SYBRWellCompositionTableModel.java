/*
 * SYBR table model: picks its row set by the reverse-transcriptase flag, derives water as what
 * remains of the well volume, and checks the inputs.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import java.math.BigDecimal;

class SYBRWellCompositionTableModel extends WellCompositionTableModel {

    private static final long serialVersionUID = -5480074185951901966L;

    // Table row keys with and without the reverse transcriptase row (ROWKEY_REVERSE_TRANSCRIPTASE)
    private static final int[] ROWKEYS_WITH_RT = {
            ROWKEY_MASTER_MIX,
            ROWKEY_REVERSE_TRANSCRIPTASE,
            ROWKEY_FORWARD_PRIMER,
            ROWKEY_REVERSE_PRIMER,
            ROWKEY_SAMPLE,
            ROWKEY_WATER,
            ROWKEY_TOTAL};

    private static final int[] ROWKEYS_NO_RT = {
            ROWKEY_MASTER_MIX,
            ROWKEY_FORWARD_PRIMER,
            ROWKEY_REVERSE_PRIMER,
            ROWKEY_SAMPLE,
            ROWKEY_WATER,
            ROWKEY_TOTAL};

    @Override
    protected int[] getRowKeys() {
        // The table shows rows in array order; the reverse-transcriptase row appears only when the
        // flag is set.
        return isReverseTranscriptaseUsed() ? ROWKEYS_WITH_RT : ROWKEYS_NO_RT;
    }

    @Override
    protected BigDecimal getWaterVolumePerWell(boolean includeWaste) {

        BigDecimal ummVol = getMasterMixVolumePerWell(includeWaste);
        BigDecimal revTransVol = getReverseTranscriptaseVolumePerWell(includeWaste);
        BigDecimal fpVol = getForwardPrimerVolPerWell(includeWaste);
        BigDecimal rpVol = getReversePrimerVolPerWell(includeWaste);
        BigDecimal sampleVol = getSampleVolumePerWell(includeWaste);

        // Water is the remainder. Example: total 20, master mix 10, reverse transcriptase 0,
        // primers 1 each, sample 5 gives 3.
        return getTotalWellVolume(includeWaste)
                .subtract(ummVol)
                .subtract(revTransVol)
                .subtract(fpVol)
                .subtract(rpVol)
                .subtract(sampleVol);
    }


    @Override
    protected boolean hasValidValues() {
        // All five concentrations and quantities must be positive before volumes are checked.
        boolean hasValidIndividualValues = getMasterMixConcentration() > 0 && getForwardPrimerConcentration() > 0 &&
                getReversePrimerConcentration() > 0 && getForwardPrimerFinalQuantity() > 0 &&
                getReversePrimerFinalQuantity() > 0;

        if (hasValidIndividualValues) {
            // Now need to check to make sure the concentrations are high enough
            // such that it is possible to achieve the total well volume
            boolean allConcentrationsHighEnoughToFitInWellVolume = getWaterVolumePerWell(false).compareTo(new BigDecimal(0)) != -1;

            return allConcentrationsHighEnoughToFitInWellVolume;
        }

        return false;
    }
}
