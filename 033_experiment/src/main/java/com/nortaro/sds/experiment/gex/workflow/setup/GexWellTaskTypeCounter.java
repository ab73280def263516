/*
 * Counts the wells of each GEX task type for the well count panel. Each localized display label
 * maps to an icon and to one internal task code, "UNKNOWN", "STANDARD" or "NTC"; the wells with
 * that code are fetched from the experiment's plate and counted.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeCounter;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import javax.swing.Icon;

public class GexWellTaskTypeCounter extends WellTypeCounter
{
    private static I18nHelper mI18nHelper = new I18nHelper(GexWellTaskTypeCounter.class);

    /**
     * Labels are resolved once at class load, and callers must pass these same strings back to the
     * icon and count methods.
     */
    protected static String standard = mI18nHelper.getMessage("STANDARD");
    protected static String unknown = mI18nHelper.getMessage("UNKNOWN");
    protected static String negativeControl = mI18nHelper.getMessage("NEGATIVE_CONTROL");

    public GexWellTaskTypeCounter(IExperiment experiment)
    {
        super(experiment);
    }

    public String[] getWellTypes()
    {
        // The order here sets the display order: unknown, standard, then negative control.
        return new String[] {unknown, standard, negativeControl};
    }

    public Icon getIconForWellType(String wellType)
    {
        if (unknown.equals(wellType))
            return SwingUtil.UNK_ICON;

        if (standard.equals(wellType))
            return SwingUtil.STD_ICON;

        if (negativeControl.equals(wellType))
            return SwingUtil.NTC_ICON;

        // A label not returned by getWellTypes gets no icon.
        return null;
    }

    public int getCountForWellType(String wellType)
    {
        if (unknown.equals(wellType))
        {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "UNKNOWN").length;
        }
        if (standard.equals(wellType))
        {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "STANDARD").length;
        }
        if (negativeControl.equals(wellType))
        {
            return ExperimentUtils.getWells(getExperiment().getPlate(), "NTC").length;
        }

        // -1 marks an unrecognized label, distinct from a real count of zero.
        return -1;
    }
}
