/*
 * Flags wells where a detector's logMaxMinDiff value from the Rn-based metrics is below 0.1. Hits
 * are first grouped per well as sets of detector names, leaving out any that toMask excludes.
 * processByMarkerOrDetectecor then acts on those sets, working by marker or by detector as
 * isMarkerUsed decides.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.BlockedIPCFlagFilter;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.analysis.NTCFlagFilter;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Flag to indicate a lack of amplification for a particular dye.
 */
public class NoAmplificationFlag extends AbstractAnalysisFlag
{
    private static final double DEFAULT_THRESHOLD = 0.1d;

	@Override
	protected void init()
	{
		// The test is strictly less than: a difference of 0.05 counts, while 0.1 does not.
		mFlagCriteria = new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.LESS_THAN);
        mTaskedBasedFlagFilters.add(NTCFlagFilter.INSTANCE);
        mTaskedBasedFlagFilters.add(BlockedIPCFlagFilter.INSTANCE);
	}

    public String getId()
    {
        return "NA";
    }

	@Override
	public String getAcronym()
	{
		return "NOAMP";
	}

	/**
	 * Returns the name.
	 *
	 * @return the name.
	 */
	public String getName()
    {
		return I18nHelper.getMessage(NoAmplificationFlag.class, "NoAmplificationFlag.NAME");
    }

	public String getAttribute()
	{
		return I18nHelper.getMessage(NoAmplificationFlag.class, "NoAmplificationFlag.ATTR");
    }

    public String getDescription()
    {
		return I18nHelper.getMessage(NoAmplificationFlag.class, "NoAmplificationFlag.DESCR");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics)
    {
        MetricsMapWithWellList mapList = 
				(MetricsMapWithWellList) metrics.get(IRnBasedMetricsAnalysis.class);
        double[] diffs = (double[]) mapList.getMetricsMap().get("logMaxMinDiff");

        if (diffs != null)
        {
			// Computed once and passed to both steps, so masking and processing use the same mode.
			boolean isMarkerUsed = isMarkerUsed(flagables);
			Set[] counts = setupFlagCountByWell(flagables, mapList, diffs, isMarkerUsed);
            processByMarkerOrDetectecor(flagables, isMarkerUsed, counts);
        }
    }
	private Set[] setupFlagCountByWell(IFlagable[] flagables, MetricsMapWithWellList mapList, double[] diffs, boolean isMarkerUsed)
	{
		// One set per entry of flagables, indexed the same way, so a well index from the well list
		// reaches its set directly. Wells with no hits keep an empty set.
		Set[] counts = new Set[flagables.length];
		for(int i=0;i<counts.length;i++)
		{
			counts[i]=new HashSet<String> ();
		}

		for (int i = 0; i < diffs.length; i++)
		{
			if (getCriteria().isSatisfied(new Double(diffs[i])))
			{
				Integer wellIndex = mapList.getWells().get(i);
				// Detector names line up with the well list by position, so entry i describes one
				// well and detector pair.
				String detectorName = mapList.getDetectorNames().get(i);
				IWell well = (IWell) flagables[wellIndex.intValue()];

				if (!toMask(well, detectorName, isMarkerUsed))
				{
					// A set holds each detector once per well, so two hits for the same detector
					// in one well count as one.
					counts[wellIndex.intValue()].add(detectorName);
				}
			}
		}
		return counts;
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
