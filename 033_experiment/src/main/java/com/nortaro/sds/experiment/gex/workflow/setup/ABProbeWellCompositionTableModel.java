package com.nortaro.sds.experiment.gex.workflow.setup;

import java.math.BigDecimal;

/**
 * Model for the probe well composition table.
 */
class ABProbeWellCompositionTableModel extends WellCompositionTableModel
{
    private static final long serialVersionUID = 8382672938232053563L;

    // The rows shown depend on whether RT is used.
    private static final int[] ROWKEYS_WITH_RT            = {ROWKEY_MASTER_MIX, ROWKEY_ASSAY_MIX, ROWKEY_REVERSE_TRANSCRIPTASE, ROWKEY_SAMPLE, ROWKEY_WATER, ROWKEY_TOTAL};
    /**
     * The same keys in the same order without ROWKEY_REVERSE_TRANSCRIPTASE.
     */
    private static final int[] ROWKEYS_NO_RT              = {ROWKEY_MASTER_MIX, ROWKEY_ASSAY_MIX,                               ROWKEY_SAMPLE, ROWKEY_WATER, ROWKEY_TOTAL};

    /* (non-Javadoc)
     * @see com.nortaro.sds.experiment.gex.workflow.setup.WellCompositionTableModel#getRowKeys()
     */
    protected int[] getRowKeys()
    {
        return isReverseTranscriptaseUsed() ? ROWKEYS_WITH_RT : ROWKEYS_NO_RT;
    }

    /**
     * Water fills whatever the other components leave, with one waste setting used for every term.
     * Example: 20 total minus 10 master mix, 1 assay mix, 0 RT and 4 sample leaves 5.
     */
    protected BigDecimal getWaterVolumePerWell( boolean includeWaste )
    {
        return getTotalWellVolume(includeWaste)
            .subtract(getMasterMixVolumePerWell( includeWaste ))
            .subtract(getAssayMixVolumePerWell( includeWaste ))
            .subtract(getReverseTranscriptaseVolumePerWell( includeWaste ))
            .subtract(getSampleVolumePerWell( includeWaste ));
    }

    
    /**
     * Indicates whether configuration values are all valid
     * @return boolean
     */
    protected boolean hasValidValues()
    {
        // Both factors must be at least 2.0 and their sum at least 4.5, and the well volume must
        // be positive. For example, 2.0 and 2.5 pass, but 2.0 and 2.0 fail.
        return (getMasterMixConcentration() >= 2.0) &&
               (getAssayMixConcentration() >= 2.0) &&
               ((getMasterMixConcentration() + getAssayMixConcentration()) >= 4.5) &&
               (getWellVolume() > 0);
    }
}
