package com.nortaro.watt.report;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.report.ExperimentReportBean_QCSummary;

import java.util.List;

/**
 * One flag of the study's QC summary: the flag, its criteria and the wells of the study's
 * experiments that carry it.
 */
public class StudyReportBean_QCSummary extends ExperimentReportBean_QCSummary
{
    public StudyReportBean_QCSummary(IAnalysisFlag flag, List<IWell> wells)
    {
        super(flag, wells);
    }

    /**
     * The flag's criteria as text, e.g. "Ct &gt; 35" for a numeric criteria; empty otherwise.
     */
    public String getCriteria()
    {
        IAnalysisFlag flag = getFlag();
        if (flag.getCriteria() instanceof NumericFlagCriteria)
        {
            NumericFlagCriteria criteria = (NumericFlagCriteria) flag.getCriteria();
            return flag.getAttribute() + " " + criteria.getOperator() + " " + criteria.getValue();
        }
        return "";
    }
}
