/*
 * Flags study wells whose off-scale metric is positive, using the entry under METRICS_OFF_SCALE
 * that pairs the values with their wells.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.sds.platform.algorithms.multicomponent.FluorescenceOffscaleFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.Map;

public class FluorescenceOffscaleStudyFlag extends FluorescenceOffscaleFlag {
    public String getId() {
        return "S" + super.getId();
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        StudyMetricsMapWithWellList mapList = (StudyMetricsMapWithWellList)metrics.get("METRICS_OFF_SCALE");
        Map map = mapList.getMetricsMap();
        double[] offscale = (double[]) map.get("METRICS_OFF_SCALE");
        if( offscale != null)
        {	IFlagable well;
            // Any value above zero flags the well directly, without consulting getCriteria(), e.g.
            // 0.0 is skipped and 1.0 is flagged.
            for(int i = 0; i < offscale.length; i++)
            {   if(offscale[i] > 0)
                {	well = (IFlagable) mapList.getWells().get(i);
                    well.addFlag(this);
                }
            }
        }
    }
}
