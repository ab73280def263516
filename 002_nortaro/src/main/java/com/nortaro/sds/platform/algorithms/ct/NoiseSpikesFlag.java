/*
 * Marks wells whose largest noise-spike value is above a numeric threshold. doFlagging reads the
 * "noiseSpikeSize" matrix from the metrics stored under the IRnBasedMetricsAnalysis key, which is
 * the same class getMetricsGeneratingClass reports. It takes the maximum of each row and tests it
 * against the criteria built in init. Each matching row is turned into an index into the flagables
 * array through the metrics' well list, so the matrix rows and that list must be in the same
 * order.
 */
package com.nortaro.sds.platform.algorithms.ct;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.Map;

import org.apache.commons.math.stat.StatUtils;

/**
 * Flags wells as having noise spikes.
 */
public class NoiseSpikesFlag extends AbstractAnalysisFlag
{
    protected final static double NO_SPIKE = -1.0D;
    
    private static final double DEFAULT_THRESHOLD = 1.0d;
    
    protected void init()
    {
        // By default a well is flagged only when its largest spike is strictly greater than 1.0.
        mFlagCriteria = new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.GREATER_THAN);
    }

    
    public String getId()
    {
        return "NS";
    }
    
    public String getAcronym()
    {
        return "SPIKE";
    }
    
    public String getName()
    {
        return I18nHelper.getMessage(NoiseSpikesFlag.class, "NoiseSpikesFlag.NAME");
    }
    
    public String getAttribute()
    {
        return I18nHelper.getMessage(NoiseSpikesFlag.class, "NoiseSpikesFlag.ATTR");
    }
    
    public String getDescription()
    {
        return I18nHelper.getMessage(NoiseSpikesFlag.class, "NoiseSpikesFlag.DESCR");
    }
    
    public void doFlagging(IFlagable[] flagables, Map metrics)
    {
        // The value under this key is cast to MetricsMapWithWellList, so whatever produced the
        // metrics must store that type here.
        MetricsMapWithWellList mapList = (MetricsMapWithWellList)metrics.get(IRnBasedMetricsAnalysis.class);
        double[][] noises = (double[][])mapList.getMetricsMap().get("noiseSpikeSize");
        
        // If the metric is absent, no well is flagged.
        if (noises != null)
        {
            for (int i = 0; i < noises.length; ++i)
            {
                double maxNoise = StatUtils.max(noises[i]);
                
                if (getCriteria().isSatisfied(new Double(maxNoise)))
                {
                    // Row i maps to a position in flagables through the well list; for example,
                    // with a well list of [5, 9], row 1 flags flagables[9].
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
    
    public Class getFlagableType()
    {
        return IWell.class;
    }
    
    public boolean isLastAnalysisStep()
    {
        return false;
    }
}
