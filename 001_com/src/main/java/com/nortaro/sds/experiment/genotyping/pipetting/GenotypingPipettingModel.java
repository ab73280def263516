/*
 * Declares the string keys under which the genotyping pipetting model names its reaction volume,
 * waste percentage, and sample stock, assay-mix and master-mix concentrations.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.pipetting.SamplePipettingModel;

public interface GenotypingPipettingModel extends SamplePipettingModel
{
    public static final String KEY_REACTION_VOLUME = "ReactionVolume";
    public static final String KEY_WASTE_PERCENTAGE = "WastePercentage";
    public static final String KEY_SAMPLE_STOCK_CONCENTRATION = "SampleStockConcentration";
    public static final String KEY_ASSAY_MIX_CONCENTRATION = "AssayMixConcentration";
    public static final String KEY_MASTER_MIX_CONCENTRATION = "MasterMixConcentration";
}
