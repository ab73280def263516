/*
 * Report bean that pairs one analysis flag with the list of wells it applies to and exposes their
 * count and joined names.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.plate.IWell;

import java.util.List;

public class ExperimentReportBean_QCSummary {

    private List<IWell> wells;
    private IAnalysisFlag flag;

    public ExperimentReportBean_QCSummary(IAnalysisFlag flag, List<IWell> wells) {
        super();
        this.wells = wells;
        this.flag = flag;
    }
    public IAnalysisFlag getFlag() {
        return flag;
    }
    public List<IWell> getWells() {
        return wells;
    }

    public Integer getWellCount() {
        return wells.size();
    }

    /**
     * Returns a comma separated string of wellnames
     * @return the well names separated by ", "
     */
    public String getWellNames() {
        // The separator goes before every name except the first, so wells A1 and B2 give "A1, B2"
        // and an empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for (IWell well : wells) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }

            sb.append(well.getName());
        }

        return sb.toString();
    }
}
