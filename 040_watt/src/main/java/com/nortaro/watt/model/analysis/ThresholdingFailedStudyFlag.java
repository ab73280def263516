/*
 * Flags each well whose error codes meet the inherited criteria. The per-well code lists come from
 * the map inside a StudyMetricsMapWithWellList stored under "errorCodes", and each well is found
 * at the same index in its well list.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.sds.experiment.gex.analysis.ThresholdingAlgoFailedFlag;
import com.nortaro.sds.platform.analysis.IFlagable;

import java.util.List;
import java.util.Map;

public class ThresholdingFailedStudyFlag extends ThresholdingAlgoFailedFlag
        implements IReplicateFlag {

    @Override
    public String getId() {
        // The id is the inherited id with "S" in front, so it always differs from it.
        return "S" + super.getId();
    }

    public void doFlagging( IFlagable[] flaggables, Map metrics) {
        StudyMetricsMapWithWellList outer = (StudyMetricsMapWithWellList)
                metrics.get("errorCodes");
        if (outer != null) {
            List<List<Integer>> errorCodes = (List<List<Integer>>)
                    outer.getMetricsMap().get("errorCodes");
            if (errorCodes != null) {
                int nWells = errorCodes.size();
                // Index i of the code list must also be valid in the well list, or get(i) throws.
                // A missing wrapper or code list flags nothing.
                for (int i = 0; i < nWells; i++) {
                    if (getCriteria().isSatisfied(containsFlag(errorCodes.get(i))) ) {
                        IFlagable well = (IFlagable) outer.getWells().get(i);
                        well.addFlag(this);
                    }
                }
            }
        }
    }
}
