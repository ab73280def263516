/*
 * Counts plate wells of each genotyping task type for the workflow's well-type summary, using
 * localized names as the type keys. Each count is the length of the array that
 * ExperimentUtils.getMarkerWells returns for the experiment's plate and fixed task strings.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeCounter;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import javax.swing.Icon;

public class GTWellTaskTypeCounter extends WellTypeCounter {
    /**
     * These are localized display strings; the comparisons below match against them, not against
     * the task keys.
     */
    public static final String UNK = I18nHelper.getMessage(I18nHelper.class, "UNKNOWN");
    public static final String NTC = I18nHelper.getMessage(I18nHelper.class, "NEGATIVE_CONTROL");
    public static final String PC = I18nHelper.getMessage(I18nHelper.class, "POSITIVE_CONTROL");

    public GTWellTaskTypeCounter(IExperiment experiment) {
        super(experiment);
    }

    public String[] getWellTypes() {
        return new String[] { UNK, NTC, PC };
    }

    public Icon getIconForWellType(String wellType) {
        if (UNK.equals(wellType))
            return SwingUtil.UNK_ICON;
        if (NTC.equals(wellType))
            return SwingUtil.NTC_ICON;
        if (PC.equals(wellType))
            return SwingUtil.PC_ICON;

        return null;
    }

    public int getCountForWellType(String wellType) {
        if (UNK.equals(wellType))
            return ExperimentUtils.getMarkerWells(getExperiment().getPlate(), "UNKNOWN").length;
        // Positive controls combine three task strings, so wells with any of the three allele
        // variants are counted together.
        if (PC.equals(wellType)) {
            String[] args = {  "PC_ALLELE_1", "PC_ALLELE_2", "PC_ALLELE_BOTH" };
            return ExperimentUtils.getMarkerWells(getExperiment().getPlate(), args).length;
        }
        if (NTC.equals(wellType))
            return ExperimentUtils.getMarkerWells(getExperiment().getPlate(), "NTC").length;

        // A name that is none of the three labels yields -1, just as getIconForWellType yields
        // null.
        return -1;
    }
}
