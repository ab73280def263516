/*
 * Flags wells whose start-to-end ratio from the Rn-based metrics has an absolute value above 0.6.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Map;

/**
 * Flag to indicate a bad passive reference.
 */
public class BadPassiveReferenceFlag extends AbstractBadPassiveReferenceFlag
{
	@Override
	protected void init()
	{
		super.init();

		mFlagCriteria = new NumericFlagCriteria(0.6, NumericFlagCriteria.Operator.GREATER_THAN);
	}

    public String getId()
    {
        return "BPR";
    }

	public String getAttribute()
	{
		return I18nHelper.getMessage(BadPassiveReferenceFlag.class, "BadPassiveReferenceFlag.ATTR");
	}

	public void doFlagging(IFlagable[] flagables, Map metrics)
	{                 
		// The metrics map is keyed by the class that getMetricsGeneratingClass returns. That entry
		// pairs a metrics map with the well index behind each array position.
		MetricsMapWithWellList mapList = 
				(MetricsMapWithWellList) metrics.get(IRnBasedMetricsAnalysis.class);
		double [] ratios = (double []) mapList.getMetricsMap().get("startEndRatio");

		if (ratios != null)
		{
			for (int i = 0; i < ratios.length; i++)
			{
				// Taking the absolute value ignores the sign: a ratio of -0.7 becomes 0.7, exceeds
				// 0.6 and flags the well, while 0.6 itself does not.
				if (getCriteria().isSatisfied(new Double(Math.abs(ratios[i]))))
				{
					Integer wellIndex = mapList.getWells().get(i);
					flagables[wellIndex.intValue()].addFlag(this);
				}
			}
		}
	}
    
    public Class getMetricsGeneratingClass()
    {
        return IRnBasedMetricsAnalysis.class;
    }
}
