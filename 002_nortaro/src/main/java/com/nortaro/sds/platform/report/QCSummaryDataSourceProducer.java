/*
 * Builds a Jasper data source for a QC summary, made of one ExperimentReportBean_QCSummary per
 * analysis flag that lists the plate's wells carrying that flag. Flags come from the experiment's
 * analysis protocol and from the wells themselves, and the beans are sorted by flag acronym.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class QCSummaryDataSourceProducer {
	private IExperiment experiment;

	public QCSummaryDataSourceProducer(IExperiment experiment) {
		this.experiment = experiment;
	}

	/**
	 * Giving every protocol flag an empty list first means that flags no well carries still
	 * produce a bean with no wells.
	 */
	private Map<IAnalysisFlag, List<IWell>> initEmptyFlagWellMap() {
		Map<IAnalysisFlag, List<IWell>> map = new HashMap<IAnalysisFlag, List<IWell>>();
		List<IAnalysisFlag> flags = experiment.getAnalysisProtocol()
				.getAnalysisFlags();
		for (IAnalysisFlag flag : flags) {
			map.put(flag, new ArrayList<IWell>());
		}
		return map;
	}

	public JRDataSource getJRDataSource() {
		Map<IAnalysisFlag, List<IWell>> map = initEmptyFlagWellMap();

		IPlate plate = experiment.getPlate();

		IWell[] wells = plate.getAllWells();
		for (IWell well : wells) {
			for (IAnalysisFlag flag : well.getFlags()) {
				// A flag found on a well but missing from the protocol gets its list the first
				// time it appears. Example: protocol flags A and B, well w1 with A, and well w2
				// with A and C give A:[w1,w2], B:[], C:[w2].
				if (map.get(flag) == null) {
					map.put(flag, new ArrayList<IWell>());
				}

				map.get(flag).add(well);
			}
		}
		final List<ExperimentReportBean_QCSummary> beans = new ArrayList<ExperimentReportBean_QCSummary>();

		for (IAnalysisFlag flag : map.keySet()) {
			beans.add(new ExperimentReportBean_QCSummary(flag, map.get(flag)));
		}
		// HashMap iteration order is unspecified, so this sort fixes the report order by acronym,
		// which is A, B, C in the example above.
		Collections.sort(beans, new QCSummarySorter());
		return new JRBeanCollectionDataSource(beans);
	}

	private static class QCSummarySorter implements
			Comparator<ExperimentReportBean_QCSummary> {
		public int compare(ExperimentReportBean_QCSummary o1,
				ExperimentReportBean_QCSummary o2) {
			return o1.getFlag().getAcronym().compareTo(o2.getFlag().getAcronym());
		}
	}
}
