/*
 * Holds the validation key that SampleDilutionView passes for its final-concentration field.
 */
package com.nortaro.sds.platform.pipetting;

public interface SamplePipettingModel {

    public static final String KEY_FINAL_SAMPLE_CONCENTRATION = "FinalSampleConcentration";

}
