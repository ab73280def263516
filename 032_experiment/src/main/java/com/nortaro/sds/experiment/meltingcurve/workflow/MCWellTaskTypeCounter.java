/*
 * Counts the wells on the experiment's plate that carry one of two tasks, unknown and negative
 * control, and supplies an icon for each. The two type names are localized labels loaded once into
 * static fields. getWellTypes hands them out, and the other methods match an incoming label
 * against them with equals, then use the plate task code "UNKNOWN" or "NTC" for the lookup.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeCounter;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import javax.swing.Icon;

public class MCWellTaskTypeCounter extends WellTypeCounter
{
    /**
     * One helper, shared by all instances, resolves both labels when the class loads.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(MCWellTaskTypeCounter.class);
	protected static String unknown  = mI18nHelper.getMessage("UNKNOWN");
    protected static String negativeControl = mI18nHelper.getMessage("NEGATIVE_CONTROL");
    
    
    public MCWellTaskTypeCounter(IExperiment exp)
    {
        super(exp);
    }

    public String[] getWellTypes()
    {
        return new String[] { unknown, negativeControl };
    }

    public Icon getIconForWellType(String type)
    {
        if (unknown.equals(type))
            return SwingUtil.UNK_ICON;

        if (negativeControl.equals(type))
            return SwingUtil.NTC_ICON;

        // Any label other than the two returns no icon.
        return null;
    }

    public int getCountForWellType(String type)
    {
        if (unknown.equals(type))
            return ExperimentUtils.getWells(getExperiment().getPlate(), "UNKNOWN").length;

        if (negativeControl.equals(type))
            return ExperimentUtils.getWells(getExperiment().getPlate(), "NTC").length;

        // -1 marks a label outside getWellTypes, so it is never mistaken for a real count of zero.
        return -1;
    }

}
