/*
 * Flags empty wells in a study by reading an isEmptyWell array from the metrics entry keyed by
 * IRnBasedMetricsAnalysis.class, which pairs each value with the well it describes.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.sds.platform.algorithms.ct.EmptyWellFlag;
import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.Map;

public class EmptyWellStudyFlag extends EmptyWellFlag
{
    public String getId() {
        // Gives the study variant its own id: the inherited id prefixed with S.
        return "S" + super.getId();
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        StudyMetricsMapWithWellList mapList = (StudyMetricsMapWithWellList)metrics.get(IRnBasedMetricsAnalysis.class);
        Map map = mapList.getMetricsMap();
        int[] emptyWells = (int[])map.get("isEmptyWell");
        if( emptyWells != null)
        {	for( int i = 0; i < emptyWells.length; i++)
            {   Boolean b = (emptyWells[i] == 0) ? Boolean.FALSE : Boolean.TRUE;
                if (getCriteria().isSatisfied(b))
                {   IFlagable well = (IFlagable) mapList.getWells().get(i);
                    well.addFlag(this);
                }
            }
        }
    }
}
