/*
 * Flags study wells whose analyzer error codes pass the inherited exponential-failure check,
 * reading the codes that CtAnalysisServices.doFlagging stores under the key errorCodes.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.sds.experiment.gex.analysis.ExponentialAlgoFailedFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.List;
import java.util.Map;

public class ExponentialFailedStudyFlag extends ExponentialAlgoFailedFlag {
    public String getId() {
        return "S" + super.getId();
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        // A missing entry or a missing code list flags nothing.
        StudyMetricsMapWithWellList mapList = (StudyMetricsMapWithWellList)metrics.get("errorCodes");
        if(mapList != null)
        {	Map map = mapList.getMetricsMap();
            List<List<Integer>> errorCodes = (List<List<Integer>>) map.get("errorCodes");
            if(errorCodes != null)
            {   int size = errorCodes.size();
                IFlagable well;
                // Entry i is the list of codes for well i; containsFlag reduces it to the value
                // the criteria test.
                for(int i = 0; i < size; i++)
                {   if (getCriteria().isSatisfied(containsFlag(errorCodes.get(i))))
                    {
                        well = (IFlagable) mapList.getWells().get(i);
                        well.addFlag(this);
                    }
                }
            }
        }
    }
}
