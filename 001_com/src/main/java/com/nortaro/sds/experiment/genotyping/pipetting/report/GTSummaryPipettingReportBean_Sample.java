/*
 * Exposes one sample's dilution worksheet as bean properties, which JRBeanCollectionDataSource
 * reads by getter name for the report's sample table. When no worksheet was given, each numeric
 * getter returns NaN and the name getter returns null, instead of throwing.
 */
package com.nortaro.sds.experiment.genotyping.pipetting.report;

import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;

public class GTSummaryPipettingReportBean_Sample {

    private SampleDilutionWorksheet mSampleDilutionWorksheet;

    public GTSummaryPipettingReportBean_Sample(SampleDilutionWorksheet sampleDilutionWorksheet) {
        mSampleDilutionWorksheet = sampleDilutionWorksheet;
    }

    /**
     * Returns the same value as getFinalDnaConcentration, since both read the worksheet's final
     * concentration.
     */
    public Double getCommonConcentration() {
        if (mSampleDilutionWorksheet == null) {
            return Double.NaN;
        } else {
            return mSampleDilutionWorksheet.getFinalConcentration();
        }
    }

    public String getSampleName() {
        if (mSampleDilutionWorksheet == null) {
            return null;
        }
        return mSampleDilutionWorksheet.getSample().getName();
    }

    public Double getStartingDnaConcentration() {
        if (mSampleDilutionWorksheet == null) {
            return Double.NaN;
        } else {
            return mSampleDilutionWorksheet.getInitialConcentration();
        }
    }

    /**
     * The DNA volume is the worksheet's initial volume, that is, the volume taken before dilution.
     */
    public Double getDnaVolume() {
        if (mSampleDilutionWorksheet == null) {
            return Double.NaN;
        } else {
            return mSampleDilutionWorksheet.getInitialVolume();
        }
    }

    /**
     * The worksheet's diluent volume is reported as the amount of water to add.
     */
    public Double getVolumeOfWaterToAdd() {
        if (mSampleDilutionWorksheet == null) {
            return Double.NaN;
        } else {
            return mSampleDilutionWorksheet.getDiluentVolume();
        }
    }

    public Double getTotalVolume() {
        if (mSampleDilutionWorksheet == null) {
            return Double.NaN;
        } else {
            return mSampleDilutionWorksheet.getFinalVolume();
        }
    }

    public Double getFinalDnaConcentration() {
        if (mSampleDilutionWorksheet == null) {
            return Double.NaN;
        } else {
            return mSampleDilutionWorksheet.getFinalConcentration();
        }
    }


}
