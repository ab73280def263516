/*
 * Runs curve-based quality flags on every well of a study. It builds curve and reference arrays
 * whose row i belongs to well i of study.getList(). It then runs the time-series metrics service
 * with the chosen methods switched on. The resulting metrics are paired with that same well list,
 * and a flagging agent runs the enabled flags that select IRnBasedMetricsAnalysis.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.ISDSAnalysisServices;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesMetrics;
import com.nortaro.algorithms.sds.analysis.services.SDSAnalysisServices;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellData;
import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.algorithms.ct.TimeSeriesMetricsData;
import com.nortaro.sds.platform.algorithms.ct.impl.DefaultParameterMap;
import com.nortaro.sds.platform.util.IOUtil;
import com.nortaro.watt.model.study.WattStudy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RnBasedFlagging {

	private ISDSAnalysisServices mSDSAnalysisServices = new SDSAnalysisServices();
	
	public void analyze(WattStudy study) {
		List<IGexValue> wells = study.getList();
		// A well with no well data keeps null rows in both arrays, so every row still lines up
		// with its well.
		double[][] curveData = new double[wells.size()][];
		double[][] refData = new double[wells.size()][];
		boolean hasRefData = false;
		for (int i=0; i < wells.size(); i++) {
			IGexValue well = wells.get(i);
			IWellData wellData = well.getWellData();
			if (wellData != null) {
				curveData[i] = wellData.getCurve();
				refData[i] = wellData.getRefCurve();
				// This becomes true as soon as any well has a non-empty reference curve.
				hasRefData |= refData[i] != null && refData[i].length > 0;
			}
		}
		
		TimeSeriesMetricsData timeSeriesData = new TimeSeriesMetricsData(curveData, null);
		// Reference curves are attached only when at least one well supplied one.
		if (hasRefData) {
			timeSeriesData.setReference(refData);
		}
		DefaultParameterMap metricParams = new DefaultParameterMap();
		DefaultParameterMap algMetricParams = createAlgoMetricParams(hasRefData);
		ITimeSeriesMetrics timeSeriesMetric = mSDSAnalysisServices.getTimeSeriesMetrics(algMetricParams);
		IMetricsMap timeSeriesMetricsMap = timeSeriesMetric.doAnalysis(timeSeriesData, metricParams, IOUtil.NULL_STREAM);
		// The well list is the same one the arrays were built from. The flags rely on this to
		// match metric index i to well i.
		StudyMetricsMapWithWellList mapList = new StudyMetricsMapWithWellList(timeSeriesMetricsMap.getMetrics(), study.getList());
		Map map = new HashMap();
		map.put(IRnBasedMetricsAnalysis.class, mapList);
		// A new agent is made on each call, and it adds the study to the map before running the
		// flags.
		StudyFlaggingAgent mFlaggingAgent = new StudyFlaggingAgent(IRnBasedMetricsAnalysis.class);
		mFlaggingAgent.execute(study, map);
	}

	private DefaultParameterMap createAlgoMetricParams(boolean runBadPassiveRef) {
		DefaultParameterMap algMetricParams = new DefaultParameterMap();  
		algMetricParams.setValue("emptyWellMethod","on");
		algMetricParams.setValue("noiseSpikesMethod","on");
		algMetricParams.setValue("noAmplificationMethod","on");
		algMetricParams.setValue("highRelativeNoiseMethod","on");   
		// The bad passive reference check is switched on only when reference data exists.
		if (runBadPassiveRef) {
			algMetricParams.setValue("badPassiveRefMethod","on");
		}
		return algMetricParams;
	}

}
