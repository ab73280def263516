/*
 * Supplies the row layout and validity rules for the probe-assay composition table, using volume
 * getters and row-key constants from WellCompositionTableModel. getRowKeys picks the eight-row or
 * seven-row list according to the reverse-transcriptase flag. getWaterVolumePerWell works out
 * water as whatever remains of the total well volume. hasValidValues accepts the mix only if all
 * seven entered values are positive and that water is not negative.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import java.math.BigDecimal;

public class NonABProbeWellCompositionTableModel extends WellCompositionTableModel {

    private static final long serialVersionUID = 7148677086577278158L;

    /**
     * The two key lists differ only by ROWKEY_REVERSE_TRANSCRIPTASE. That row appears only when
     * reverse transcriptase is used.
     */
    private final static int[] ROWKEYS_WITH_RT = { ROWKEY_MASTER_MIX, ROWKEY_REVERSE_TRANSCRIPTASE, ROWKEY_TAQMAN_PROBE, ROWKEY_FORWARD_PRIMER, ROWKEY_REVERSE_PRIMER, ROWKEY_SAMPLE, ROWKEY_WATER, ROWKEY_TOTAL };
    private final static int[] ROWKEYS_NO_RT = { ROWKEY_MASTER_MIX, ROWKEY_TAQMAN_PROBE, ROWKEY_FORWARD_PRIMER, ROWKEY_REVERSE_PRIMER, ROWKEY_SAMPLE, ROWKEY_WATER, ROWKEY_TOTAL };

    public NonABProbeWellCompositionTableModel() {}

    @Override
    protected int[] getRowKeys() {
        return isReverseTranscriptaseUsed() ? ROWKEYS_WITH_RT : ROWKEYS_NO_RT;
    }

    @Override
    protected BigDecimal getWaterVolumePerWell(final boolean includeWaste) {

        BigDecimal ummVol = getMasterMixVolumePerWell(includeWaste);
        BigDecimal revTransVol = getReverseTranscriptaseVolumePerWell(includeWaste);
        BigDecimal tpVol = getTaqmanProbeVolPerWell(includeWaste);
        BigDecimal fpVol = getForwardPrimerVolPerWell(includeWaste);
        BigDecimal rpVol = getReversePrimerVolPerWell(includeWaste);
        BigDecimal sampleVol = getSampleVolumePerWell(includeWaste);

        // Master-mix and RT volumes are not checked here. The -1 result is a sentinel that makes
        // hasValidValues fail.
        if (tpVol.doubleValue() <= 0.1 || fpVol.doubleValue() <= 0.1 || rpVol.doubleValue() <= 0.1 || sampleVol.doubleValue() <= 0.1) {
            return new BigDecimal(-1);  // probe, primer and sample volumes must each exceed 0.1
        }

        return getTotalWellVolume(includeWaste).subtract(ummVol).subtract(revTransVol).subtract(tpVol).subtract(fpVol).subtract(rpVol).subtract(sampleVol);
    }

    @Override
    protected boolean hasValidValues() {
        double ummXFactor = getMasterMixConcentration();
        double taqmanProbeConcentration = getTaqmanProbeConcentration();
        double taqmanProbeFinalQty = getTaqmanProbeFinalQuantity();
        double forwardPrimerConcentration = getForwardPrimerConcentration();
        double forwardPrimerFinalQty = getForwardPrimerFinalQuantity();
        double reversePrimerConcentration = getReversePrimerConcentration();
        double reversePrimerFinalQty = getReversePrimerFinalQuantity();
        boolean hasValidIndividualValues = (ummXFactor > 0 && taqmanProbeConcentration > 0 && taqmanProbeFinalQty > 0 && forwardPrimerConcentration > 0
                && forwardPrimerFinalQty > 0 && reversePrimerConcentration > 0 && reversePrimerFinalQty > 0) ? true : false;
        if (hasValidIndividualValues) {
            // Uses volumes without waste. Because compareTo != -1 accepts zero, a mix that exactly
            // fills the well is valid, while the -1 sentinel is rejected.
            return (getWaterVolumePerWell(false).compareTo(new BigDecimal(0)) != -1) ? true : false;
        } else {
            return false;
        }
    }

}
