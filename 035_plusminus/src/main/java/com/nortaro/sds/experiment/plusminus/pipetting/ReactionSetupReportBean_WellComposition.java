/*
 * Mutable holder for one well-composition row: component name, final concentration as text, and
 * per-well and total volumes as BigDecimal. Every field starts null, and each getter returns what
 * its setter last stored, with no rounding or checks.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import java.math.BigDecimal;

public class ReactionSetupReportBean_WellComposition {
    private String mComponent;
    private String mFinalConcentration;
    private BigDecimal mVolumePerWell;
    private BigDecimal mVolumeTotal;

    public String getComponent() {
        return mComponent;
    }

    public void setComponent(String component) {
        mComponent = component;
    }

    public String getFinalConcentration() {
        return mFinalConcentration;
    }

    public void setFinalConcentration(String finalConcentration) {
        mFinalConcentration = finalConcentration;
    }

    public BigDecimal getVolumePerWell() {
        return mVolumePerWell;
    }

    public void setVolumePerWell(BigDecimal volumePerWell) {
        mVolumePerWell = volumePerWell;
    }

    public BigDecimal getVolumeTotal() {
        return mVolumeTotal;
    }

    public void setVolumeTotal(BigDecimal volumeTotal) {
        mVolumeTotal = volumeTotal;
    }
}
