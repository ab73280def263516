/*
 * Flags wells whose relative noise value, read from the Rn-based metrics under
 * hasHighRelativeNoise, exceeds a threshold of 4.0.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.Map;

/**
 * Flag to indicate a amplification trace contains too much noise relative to a baseline trace.
 */
public class HighRelativeNoiseFlag extends AbstractAnalysisFlag
{
    private static final double NO_NOISE = -101;
    private static final double DEFAULT_THRESHOLD = 4.0d;

    @Override
    protected void init()
    {
        // The test is strictly greater than, so a noise value of 4.5 flags the well while exactly
        // 4.0 does not.
        mFlagCriteria = new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.GREATER_THAN);
    }

    public String getId()
    {
        return "HRN";
    }

        @Override
    public String getAcronym()
    {
        return "NOISE";
    }

    public String getName()
    {
        return I18nHelper.getMessage(HighRelativeNoiseFlag.class, "HighRelativeNoiseFlag.NAME");
    }

    public String getAttribute()
    {
        return I18nHelper.getMessage(HighRelativeNoiseFlag.class, "HighRelativeNoiseFlag.ATTR");
    }

    public String getDescription()
    {
        return I18nHelper.getMessage(HighRelativeNoiseFlag.class, "HighRelativeNoiseFlag.DESCR");
    }

    /**
     * Reads the metrics entry keyed by IRnBasedMetricsAnalysis, the same class that
     * getMetricsGeneratingClass returns. When the map holds no hasHighRelativeNoise array, nothing
     * is flagged.
     */
    public void doFlagging(IFlagable[] flagables, Map metrics)
    {
        MetricsMapWithWellList mapList = 
				(MetricsMapWithWellList) metrics.get(IRnBasedMetricsAnalysis.class);
        double[] noises = (double[]) mapList.getMetricsMap().get("hasHighRelativeNoise");

        if (noises != null)
        {
            for (int i = 0; i < noises.length; i++)
            {
                if (getCriteria().isSatisfied(new Double(noises[i])))
                {
                    // Position i in the noise array maps through the well list to the well's index
                    // in flagables, so the noise array and the well list must line up.
                    Integer wellIndex = mapList.getWells().get(i);
                    flagables[wellIndex.intValue()].addFlag(this);
                }
            }
        }
    }

    /**
     * Names the analysis whose metrics this flag reads; doFlagging uses the same class as its
     * lookup key.
     */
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
