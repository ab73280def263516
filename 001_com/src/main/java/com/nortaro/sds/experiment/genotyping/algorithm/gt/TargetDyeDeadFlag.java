/*
 * Flags wells where either allele's reporter dye gives a signal below a threshold at any reading.
 * It reads MulticomponentData from the metrics and skips omitted wells. For each marker it takes
 * the signal row for the well and that dye's index, and tests every value against the criteria.
 * The default criteria is strictly less than 1000.0. The well is flagged at most once.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.experiment.genotyping.algorithm.normalization.INormalization;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;

import java.util.Map;

/**
 TargetDyeDeadFlag is a bad flag for Genotyping.
 This flag check target dye intensity to flag the result.

 @see     AbstractAnalysisFlag
 */
public class TargetDyeDeadFlag extends AbstractAnalysisFlag {
    private static final double DEFAULT_THRESHOLD = 1000.0;

    protected void init() {
        // A value of exactly 1000.0 does not meet the default criteria.
        mFlagCriteria = new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.LESS_THAN);
    }

    public String getId() {
        return I18nHelper.getMessage(TargetDyeDeadFlag.class, "TargetDyeDeadFlag.TDD");
    }

    public String getAcronym() {
        return I18nHelper.getMessage(TargetDyeDeadFlag.class, "TargetDyeDeadFlag.TDD_ACRONYM");
    }

    public String getName() {
        return I18nHelper.getMessage(TargetDyeDeadFlag.class, "TargetDyeDeadFlag.TDD_NAME");
    }

    public String getAttribute() {
        return I18nHelper.getMessage(TargetDyeDeadFlag.class, "TargetDyeDeadFlag.TDD_FLUORESCENCE");
    }

    public String getDescription() {
        return I18nHelper.getMessage(TargetDyeDeadFlag.class, "TargetDyeDeadFlag.TDD_DESCRIPTION");
    }
    public void doFlagging(IFlagable[] flagables, Map metrics) {
        MulticomponentData mcData = (MulticomponentData) metrics.get(MulticomponentData.class);

        if (mcData != null) {
            // The array index serves as both the flagable's position and the well index into the
            // multicomponent data.
            for (int i = 0; i < flagables.length; i++) {
                IWell well = (IWell) flagables[i];
                if (!well.isOmitted()) {
                    IMarker[] markers = well.getMarkers();
                    processMarkers(flagables, mcData, i, markers);
                }
            }
        }
    }

    private void processMarkers(IFlagable[] flagables, MulticomponentData mcData, int i, IMarker[] markers) {
        for (IMarker marker : markers) {
            //check the allele1 reporter dye, then the allele2 reporter dye
            String dyeName = marker.getAllele1().getReporterDyeName();
            int index = mcData.getIndexByDye(i, dyeName);
            if (isSatisfied(mcData.getSignalData()[i][index])) {
                // Stops at the first failing marker, so the well gets one flag.
                flagables[i].addFlag(this);
                break;
            } else {
                // Allele 2's dye is checked only when allele 1's dye passed.
                dyeName = marker.getAllele2().getReporterDyeName();
                index = mcData.getIndexByDye(i, dyeName);
                if (isSatisfied(mcData.getSignalData()[i][index])) {
                    flagables[i].addFlag(this);
                    break;
                }
            }
        }
    }

    /**
     * Returns true as soon as any single reading meets the criteria. For example, {1500, 999,
     * 2000} returns true at 999 under the default. An empty row returns false.
     */
    private boolean isSatisfied(float[] rdata) {
        for (float value : rdata) {
            if (getCriteria().isSatisfied(value)) {
                return true;
            }
        }

        return false;
    }

    public Class getMetricsGeneratingClass() {
        return INormalization.class;
    }

    public Class getFlagableType() {
        return IWell.class;
    }

    public boolean isLastAnalysisStep() {
        return false;
    }
}
