package com.nortaro.sds.platform.algorithms.ct.impl;

import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.ISDSAnalysisServices;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesMetrics;
import com.nortaro.algorithms.sds.analysis.services.SDSAnalysisServices;
import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.algorithms.ct.TimeSeriesMetricsData;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.util.IOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the time series metrics algorithms and passes the results to a flagging agent.
 *
 *
 */
public class RnBasedMetricsAnalysis implements IRnBasedMetricsAnalysis {
    /**
     * Shared zero-length arrays. EMPTY_DOUBLES is passed to toArray only to fix the element type,
     * and EMPTY_DOUBLE is the row returned for a well with no dye or no detector.
     */
    private final static double[] EMPTY_DOUBLE = new double[0];
    private final static double[][] EMPTY_DOUBLES = new double[0][];

    // Class Data Members
    private ISDSAnalysisServices mSDSAnalysisServices = new SDSAnalysisServices();
    private FlaggingAgent mFlaggingAgent;

    public RnBasedMetricsAnalysis() {
        // The agent is keyed by IRnBasedMetricsAnalysis.class, the same key used for the metrics
        // map handed to it in analyzeImpl.
        mFlaggingAgent = new FlaggingAgent(IRnBasedMetricsAnalysis.class);
    }

    @Override
    public void analyze(MulticomponentData data, IExperiment experiment, boolean isPCR) {
        DefaultParameterMap paramterMap = createAlgoMetricParams(experiment, isPCR);

        analyzeImpl(data, experiment, paramterMap);
    }

    /*
    * Creates list of curve data and reference data.
    * First, determines whether markers are used or not by this plate.
    *
    * */
    public void analyzeImpl(MulticomponentData data, IExperiment experiment, DefaultParameterMap algMetricParams) {
        // The array position i serves as both the well number and the row index into
        // MulticomponentData, so both must use the same well order.
        IWell[] wells = experiment.getPlate().getAllWells();
        List<Integer> wellNumbers = new ArrayList<Integer>(wells.length);
        List<String> detectorNames = new ArrayList<String>(wells.length);

        List<double[]> curveDataList = new ArrayList<double[]>(wells.length);
        List<double[]> refDataList = new ArrayList<double[]>(wells.length);

        String referenceDye = experiment.getPlate().getPassiveReferenceDye();
        // Which detectors are used depends on whether a marker is used or not;
        // if marker is used, the detectors used by the marker's alleles are used.

        boolean isMarkerUsed = isMarkerUsed(experiment);
        for (int i = 0; i < wells.length; ++i) {
            if (wells[i].isOmitted()) {
                continue;
            }

            IDetector[] detectors = getDetectors(wells[i], isMarkerUsed);
            // The reference row is read once per well and shared by all of that well's detector
            // rows. Skipping the lookup when there are no detectors avoids tripping the dye
            // assertion.
            double[] refWellData = getWellDyeData(data, i, referenceDye, detectors.length > 0);

            // Adds one row per well x detector and keeps the four lists parallel. For example, a
            // well with two markers adds four rows, all with the same well number.
            for (IDetector d : detectors) {
                curveDataList.add(getWellDyeData(data, i, d.getReporterDyeName(), true));
                refDataList.add(refWellData);
                wellNumbers.add(i);
                detectorNames.add(d.getName());
            }
        }

        // curveData = curve data for each well x detector, not including the reference dye data.
        double[][] curveData = curveDataList.toArray(EMPTY_DOUBLES);
        // The reference starts as null and is set below only when the plate has a passive
        // reference dye.
        TimeSeriesMetricsData timeSeriesData = new TimeSeriesMetricsData(curveData, null);

        // If this plate uses a reference dye, assign reference data array.
        // If this plate does not use a reference dye, no reference data is set.
        // If this plate uses a reference dye, and a particular well does not have any detectors,
        // the reference data for that well will be an empty array.
        if (referenceDye != null) {
            double[][] refData = refDataList.toArray(EMPTY_DOUBLES);
            timeSeriesData.setReference(refData);
        }

        DefaultParameterMap metricParams = new DefaultParameterMap();
        // Use service to get the time series metric configured by the algorithm parameters.
        ITimeSeriesMetrics timeSeriesMetric = mSDSAnalysisServices.getTimeSeriesMetrics(algMetricParams);
        // Where execution performed
        IMetricsMap timeSeriesMetricsMap = timeSeriesMetric.doAnalysis(timeSeriesData, metricParams, IOUtil.NULL_STREAM);
        // wellNumbers and detectorNames map each metrics row back to its well and detector, so
        // their order must match curveData.
        MetricsMapWithWellList mapList = new MetricsMapWithWellList(timeSeriesMetricsMap.getMetrics(), wellNumbers, detectorNames);
        Map map = new HashMap();
        map.put(IRnBasedMetricsAnalysis.class, mapList);
        mFlaggingAgent.execute(experiment, map);
    }

    /*
    * If the plate uses markers, the detectors will be those of the alleles
    * of this well's markers (well.getMarkers).
    * Otherwise, the well's own detectors are used.
    * */
    private IDetector[] getDetectors(IWell well, boolean isMarkerUsed) {
        IDetector[] detectors;
        if (isMarkerUsed) {
            detectors = createDetectorsFromMarkers(well);
        }
        else {
            detectors = well.getDetectors();
        }
        return detectors;
    }

    private IDetector[] createDetectorsFromMarkers(IWell well) {
        IMarker[] markers = well.getMarkers();
        // Each marker gives two detectors: allele 1 at the even index and allele 2 at the next odd
        // index. For example, 3 markers give 6 detectors.
        IDetector[] detectors = new IDetector[markers.length * 2];
        for (int i = 0; i < markers.length; ++i) {
            detectors[2 * i] = markers[i].getAllele1().getDetector();
            detectors[2 * i + 1] = markers[i].getAllele2().getDetector();
        }
        return detectors;
    }

    /*
    * Whether markers are used or not depends on whether there is at least one marker for this plate.
    * */
    private boolean isMarkerUsed(IExperiment experiment) {
        // This is a plate-wide choice. On a marker plate, a well with no markers gets zero
        // detectors and adds no rows.
        return experiment.getPlate().getMarkers().size() > 0;
    }

    /**
     * PCR runs enable the noise, no-amplification and relative-noise checks, plus the
     * passive-reference check only when a reference dye exists. Other runs check only for empty
     * wells.
     */
    private DefaultParameterMap createAlgoMetricParams(IExperiment exp, boolean isPCR) {
        DefaultParameterMap algMetricParams = new DefaultParameterMap();
        if (isPCR) {
            algMetricParams.setValue("noiseSpikesMethod", "on");
            algMetricParams.setValue("noAmplificationMethod", "on");
            algMetricParams.setValue("highRelativeNoiseMethod", "on");
            if (exp.getPlate().getPassiveReferenceDye() != null) {
                algMetricParams.setValue("badPassiveRefMethod", "on");
            }
        }
        else {
            algMetricParams.setValue("emptyWellMethod", "on");
        }
        return algMetricParams;
    }

    private static double[] getWellDyeData(MulticomponentData data, int wellIndex, String dyeName, boolean hasDetector) {
        if (dyeName != null && hasDetector) {
            int index = data.getIndexByDye(wellIndex, dyeName);
            // The assertion only runs with assertions enabled. Otherwise a negative index fails on
            // the array access below.
            assert index >= 0 : "Dye not found: " + dyeName;  // This is a programming error
            return toDoubleArray(data.getSignalData()[wellIndex][index]);
        }
        else {
            return EMPTY_DOUBLE;    // used when there is no dye or no detector
        }
    }

    private static double[] toDoubleArray(float[] floats) {
        double[] results = new double[floats.length];
        for (int i = 0; i < results.length; ++i) {
            results[i] = floats[i];
        }
        return results;
    }


}
