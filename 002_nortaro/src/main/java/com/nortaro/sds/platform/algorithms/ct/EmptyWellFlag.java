/*
 * Flags wells that the Rn-based metrics report as empty, using the integer array stored under
 * isEmptyWell. Its attribute text is blank.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.Map;

/**
 * Flag to denote empty wells.
 */
public class EmptyWellFlag extends AbstractAnalysisFlag
{
    private static final I18nHelper I18N = new I18nHelper(EmptyWellFlag.class);

    public String getId()
    {
        return "EW";
    }

    @Override
	public String getAcronym()
	{
		return "NOSIGNAL";
	}

	/**
	 * The name comes from the DESCRIPTION message key, and the description from the DETAILS key.
	 */
	public String getName()
    {
        return I18N.getMessage("EmptyWellFlag.DESCRIPTION");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics)
    {
        MetricsMapWithWellList mapList = 
				(MetricsMapWithWellList) metrics.get(IRnBasedMetricsAnalysis.class);
        int[] emptyWells = (int[]) mapList.getMetricsMap().get("isEmptyWell");

        if (emptyWells != null)
        {
            for (int i = 0; i < emptyWells.length; i++)
            {
                // Zero becomes FALSE and any other value becomes TRUE before the test against
                // getCriteria(), so 2 counts as empty just as 1 does.
                if (getCriteria().isSatisfied(emptyWells[i] == 0 ? Boolean.FALSE : Boolean.TRUE))
                {
					// The well list maps position i in the metric array to the well's index in
					// flagables.
					Integer wellIndex = mapList.getWells().get(i);
                    flagables[wellIndex.intValue()].addFlag(this);
                }
            }
        }
    }

	public String getAttribute()
	{
		return "";
	}

    public String getDescription()
    {
        return I18N.getMessage("EmptyWellFlag.DETAILS");
    }

    public Class getMetricsGeneratingClass()
    {
        return IRnBasedMetricsAnalysis.class;
    }

    public Class getFlagableType()
    {
        return IWell.class;
    }

	public boolean isLastAnalysisStep()
	{
		return false;
	}
}
