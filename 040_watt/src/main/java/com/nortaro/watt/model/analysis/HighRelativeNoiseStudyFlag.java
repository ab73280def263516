/*
 * Flags study wells from the hasHighRelativeNoise values in the metrics entry keyed by
 * IRnBasedMetricsAnalysis.class, the same entry EmptyWellStudyFlag reads.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.sds.platform.algorithms.ct.HighRelativeNoiseFlag;
import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.Map;

public class HighRelativeNoiseStudyFlag extends HighRelativeNoiseFlag {
    public String getId() {
        return "S" + super.getId();
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) 
    {	StudyMetricsMapWithWellList mapList = (StudyMetricsMapWithWellList)metrics.get(IRnBasedMetricsAnalysis.class);
        Map map = mapList.getMetricsMap();
        double[] noises = (double[]) map.get("hasHighRelativeNoise");
        if( noises != null)
        {	IFlagable well;
            // Each value reaches the criteria as a Double, and a matching well is found at the
            // same index in the paired well list.
            for( int i = 0; i < noises.length; i++)
            {   if (getCriteria().isSatisfied(new Double(noises[i])))
                {   well = (IFlagable) mapList.getWells().get(i);
                    well.addFlag(this);
                }
            }
        }
    }
}
