package com.nortaro.watt.report;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Builds the study's QC summary, as the platform's QCSummaryDataSourceProducer does for one
 * experiment: one bean per flag of the study's analysis protocol, holding the wells of the study's
 * experiments whose results carry that flag, sorted by flag acronym.
 */
public class QCSummaryDataSourceProducer
{
    private final WattStudy mStudy;

    public QCSummaryDataSourceProducer(IStudy study)
    {
        mStudy = (WattStudy) study;
    }

    public List<StudyReportBean_QCSummary> getQCSummary()
    {
        Map<String, IAnalysisFlag> flags = new LinkedHashMap<String, IAnalysisFlag>();
        Map<String, List<IWell>> wells = new LinkedHashMap<String, List<IWell>>();
        for (IAnalysisFlag flag : mStudy.getAnalysisProtocol().getAnalysisFlags())
        {
            flags.put(flag.getAcronym(), flag);
            wells.put(flag.getAcronym(), new ArrayList<IWell>());
        }
        for (IGexValue result : mStudy.getList())
        {
            IWell well = mStudy.getWellForResult(result);
            for (IAnalysisFlag flag : ((WattWellResult) result).getFlags())
            {
                // a flag the protocol does not list gets its entry when first seen
                if (!flags.containsKey(flag.getAcronym()))
                {
                    flags.put(flag.getAcronym(), flag);
                    wells.put(flag.getAcronym(), new ArrayList<IWell>());
                }
                List<IWell> flagged = wells.get(flag.getAcronym());
                if (well != null && !flagged.contains(well))
                {
                    flagged.add(well);
                }
            }
        }
        List<StudyReportBean_QCSummary> beans = new ArrayList<StudyReportBean_QCSummary>();
        for (String acronym : flags.keySet())
        {
            beans.add(new StudyReportBean_QCSummary(flags.get(acronym), wells.get(acronym)));
        }
        beans.sort((a, b) -> a.getFlag().getAcronym().compareTo(b.getFlag().getAcronym()));
        return beans;
    }

    public JRDataSource getJRDataSource()
    {
        return new JRBeanCollectionDataSource(getQCSummary());
    }
}
