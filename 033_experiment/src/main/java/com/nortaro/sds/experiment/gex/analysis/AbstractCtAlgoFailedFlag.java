/*
 * Base for flags that mark wells whose Ct analysis reported certain error codes. doFlagging reads
 * the "errorCodes" entry of the metrics, whose per-entry code lists run parallel to its well
 * indices and detector names; each subclass decides through containsFlag which codes count, and
 * the flag's criteria turn that answer into a decision.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.plate.IWell;

import java.util.List;
import java.util.Map;

public abstract class AbstractCtAlgoFailedFlag extends AbstractAnalysisFlag
{
    protected abstract boolean containsFlag(List<Integer> errorCodes);

    public void doFlagging(IFlagable[] _flagables, Map _metrics)
    {
        MetricsMapWithWellList mapList = (MetricsMapWithWellList) _metrics.get("errorCodes");
        if(mapList != null)
        {
            List<List<Integer>> errorCodes = (List<List<Integer>>) mapList.getMetricsMap().get("errorCodes");
            if(errorCodes != null)
            {
                int size = errorCodes.size();
                for(int i=0; i < size; i++)
                {
                    // The criteria receive the subclass's boolean, so whether a match or a
                    // non-match flags the well is set by the criteria, not here.
                    if(getCriteria().isSatisfied(containsFlag(errorCodes.get(i))))
                    {
                        // The well index points into _flagables; an index beyond its length
                        // throws.
                        Integer wellIndex = mapList.getWells().get(i);
                        String detectorName = mapList.getDetectorNames().get(i);
                        IWell well = (IWell) _flagables[wellIndex.intValue()];
                        // addFlag is called once per matching entry, so a well with two matching
                        // detectors is passed this flag twice.
                        _flagables[wellIndex.intValue()].addFlag(this);
                    }
                }
            }
        }
    }

    public String getAttribute()
    {
        return "";
    }

    /**
     * Metrics are expected from an ICTAnalysis, and wells are the flagged type.
     */
    public Class getMetricsGeneratingClass()
    {
        return ICTAnalysis.class;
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
