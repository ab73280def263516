/*
 * Runs Ct analysis over a plate's multicomponent signal data and gathers the per-well results into
 * a GExAnalysisSession sorted by well. analyze groups wells by marker allele when the plate has
 * markers, otherwise by detector. For each group, a gathering method extracts one reporter curve
 * per well and records that well and its task. A run method then resolves baselines, runs
 * CtAnalyzer, writes the threshold and baselines back into the analysis protocol, raises flags
 * from the error codes and builds GExResult objects. The signal data, cycle count, well array and
 * task array live in fields set by analyze, and each group's run must finish before the next
 * gather overwrites tasks.
 */
package com.nortaro.sds.experiment.gex.analysis.impl;

import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesResults;
import com.nortaro.algorithms.sds.timeseries.analysis.CtAnalyzer;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.analysis.ICTAnalysis;
import com.nortaro.sds.platform.algorithms.ct.impl.CtAnalysisAlgParams;
import com.nortaro.sds.platform.algorithms.ct.impl.CtAnalysisData;
import com.nortaro.sds.platform.algorithms.ct.impl.CtAnalysisRunParams;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.AnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.analysis.MetricsMapWithWellList;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CTAnalysis implements ICTAnalysis {

    /**
     * Static, so one agent serves every instance; it is used both for per-group error-code
     * flagging and for the final session flagging.
     */
    private static final FlaggingAgent mFlaggingAgent = new FlaggingAgent(ICTAnalysis.class);
    /**
     * Signal data of the current analyze call, indexed by well position, then dye index, then
     * cycle.
     */
    MulticomponentData mcData;
    private int numCurves;
    /**
     * Length of every extracted curve, taken from the largest cycle count in the data.
     */
    private int numCycles;
    private IWell[] wells;
    /**
     * Task of each well collected by the latest gather, in the same order as that call's wellList;
     * sized to the plate's well count so one entry per well fits.
     */
    private String[] tasks;
    /**
     * Passive-reference curves from the latest gather, replaced only when a passive reference dye
     * is set.
     */
    private double[][] mReferenceCurveData;

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getVersion() {
		return null;
	}


    /**
     * Collects one curve per usable well whose detector task list names this detector, and appends
     * the well's index to wellList and its task to tasks in the same order as the returned rows.
     * Omitted or null wells and wells without detector tasks are skipped. Each row holds numCycles
     * values: the reporter signal divided by the passive-reference signal when a reference dye is
     * set and found, otherwise the raw reporter signal. If the reporter dye is missing, the row
     * stays all zeros. Example: reporter 200 and reference 400 at a cycle give 0.5.
     */
    private double[][] getCurvesAndTasksByDetector(IDetector detector, List<Integer> wellList, String sPRDye, boolean isNormalized) {
        List<double[]> curveDataList = new ArrayList<double[]>();
        List<double[]> refCurveDataList = new ArrayList<double[]>();
        float[][][] dyeData = mcData.getSignalData();
        // Restarts at 0 on every call, so tasks is overwritten from the front for each detector or
        // allele.
        int taskIndex = 0;
        for (int ii = 0; ii < wells.length; ii++) {
            if (wells[ii] == null || wells[ii].isOmitted())
                continue;
            DetectorTaskList dList = (DetectorTaskList) wells[ii].getFeatureValue(Feature.DETECTOR_TASK);
            if (dList == null || dList.size() <= 0)
                continue;
            for (int jj = 0; jj < dList.size(); jj++) {
                DetectorTask dTask = dList.get(jj);
                IDetector dtr = dTask.getDetector();
                String task = dTask.getTask();
                if (detector.getName().equals(dtr.getName())) {
                    wellList.add(wells[ii].getIndex());
                    // The dye lookup uses the loop position ii, the same index as the first
                    // dimension of the signal data; -1 means the dye is absent in that well.
                    int rptIndex = mcData.getIndexByDye(ii, detector.getReporterDyeName());
                    int prIndex = -1;
                    if (sPRDye != null)
                        prIndex = mcData.getIndexByDye(ii, sPRDye);
                    double[] wellCurveData = new double[numCycles];
                    double[] refCurveData = new double[numCycles];
                    for (int kk = 0; kk < numCycles; kk++) {
                        if (rptIndex != -1) {
                            wellCurveData[kk] = isNormalized || prIndex == -1 ? dyeData[ii][rptIndex][kk] : dyeData[ii][rptIndex][kk]
                                    / dyeData[ii][prIndex][kk];
							if(!isNormalized && prIndex != -1)
								refCurveData[kk] = dyeData[ii][prIndex][kk];

                        }
                    }
                    curveDataList.add(wellCurveData);
					refCurveDataList.add(refCurveData);
                    tasks[taskIndex++] = task;
                    // Stops after the first matching task, so a well contributes at most one curve
                    // and one task.
                    break;
                }

            }

        }
		// With no reference dye, the reference curves from an earlier gather are left in place.
		if(!isNormalized) {
			mReferenceCurveData = refCurveDataList.toArray(new double[refCurveDataList.size()][]);
		}
        return curveDataList.toArray(new double[curveDataList.size()][]);
    }

    /**
     * Works like the detector gathering, but matches wells by marker name in their marker tasks
     * and reads the reporter dye of allele 1 or allele 2, chosen by isAllele1. The same marker is
     * therefore gathered twice with different dyes.
     */
    private double[][] getCurvesAndTasksByMarker(IMarker inMarker, List<Integer> wellList, String sPRDye, boolean isNormalized, boolean isAllele1) {
        List<double[]> curveDataList = new ArrayList<double[]>();
		List<double[]> refCurveDataList = new ArrayList<double[]>();
        float[][][] dyeData = mcData.getSignalData();
        int taskIndex = 0;
        IAllele allele;
        if (isAllele1) {
            allele = inMarker.getAllele1();
        } else {
            allele = inMarker.getAllele2();
        }
        for (int ii = 0; ii < wells.length; ii++) {
            if (wells[ii] == null || wells[ii].isOmitted())
                continue;
            MarkerTaskList mtList = (MarkerTaskList) wells[ii].getFeatureValue(Feature.MARKER_TASK);
            if (mtList == null || mtList.size() <= 0)
                continue;
            for (int jj = 0; jj < mtList.size(); jj++) {
                MarkerTask markerTask = mtList.get(jj);
                IMarker marker = markerTask.getMarker();
                String task = markerTask.getTask();
                if (marker.getName().equals(inMarker.getName())) {
                    wellList.add(wells[ii].getIndex());
                    int rptIndex = mcData.getIndexByDye(ii, allele.getReporterDyeName());
                    int prIndex = -1;
                    if (sPRDye != null)
                        prIndex = mcData.getIndexByDye(ii, sPRDye);
                    double[] wellCurveData = new double[numCycles];
					double[] refCurveData = new double[numCycles];
                    for (int kk = 0; kk < numCycles; kk++) {
                        if (rptIndex != -1) {
                            wellCurveData[kk] = isNormalized || prIndex == -1 ? dyeData[ii][rptIndex][kk] : dyeData[ii][rptIndex][kk]
                                    / dyeData[ii][prIndex][kk];
							if(!isNormalized && prIndex != -1)
								refCurveData[kk] = dyeData[ii][prIndex][kk];
                        }
                    }
                    curveDataList.add(wellCurveData);
					refCurveDataList.add(refCurveData);
                    tasks[taskIndex++] = task;
                    break;
                }

            }

        }
		if(!isNormalized) {
			mReferenceCurveData = refCurveDataList.toArray(new double[refCurveDataList.size()][]);
		}
        return curveDataList.toArray(new double[curveDataList.size()][]);
    }

    @Override
    public GExAnalysisSession analyze(MulticomponentData mcpData, IExperiment experiment) {
		IPlate plate = experiment.getPlate();
		GExAnalysisSession session = null;
        mcData = mcpData;
        float[][][] dyeData = mcData.getSignalData();
        // One entry per well position in the signal data; with none there is nothing to analyze,
        // and null is returned instead of a session.
        numCurves = dyeData.length;
        if (numCurves == 0)
            return null;

        numCycles = mcData.getMaxCycleCount();
        wells = plate.getAllWells();

        String sPRDye = plate.getPassiveReferenceDye();
        List<GExResult> gExResultList = new ArrayList<GExResult>();
		// Reset for this run; each gather then writes from index 0.
		tasks = new String[wells.length];
		// True exactly when the plate has no passive reference dye, which makes the gathering
		// methods keep raw reporter signals.
		boolean isNormalized = experiment.getPlate().getPassiveReferenceDye() == null;

		Set<IMarker> markers = experiment.getPlate().getMarkers();
		// Markers take precedence; detectors are used only when the plate has no markers.
		if (markers.size() > 0) { // Markers
			for (IMarker marker : markers) {
				List<Integer> wellList = new ArrayList<Integer>();
				double[][] curveDataByDet1 = getCurvesAndTasksByMarker(marker, wellList, sPRDye, isNormalized, true);
				// Groups with no matching wells are skipped, so the analyzer never receives an
				// empty curve set.
				if (curveDataByDet1.length > 0) {
					gExResultList.addAll(markerBasedRunAlgo(experiment, marker, marker.getAllele1(), wellList,curveDataByDet1));
				}
				// A fresh list is needed because the gather appends to it, and the allele 2 wells
				// must not follow the allele 1 wells in one list.
				wellList = new ArrayList<Integer>();
				double[][] curveDataByDet2 = getCurvesAndTasksByMarker(marker, wellList, sPRDye, isNormalized,false);
				if (curveDataByDet2.length > 0) {
					gExResultList.addAll(markerBasedRunAlgo(experiment, marker, marker.getAllele2(), wellList,curveDataByDet2));
				}
			}
		} else {//Detectors
			Set<IDetector> detectors = experiment.getPlate().getDetectors();
			for (IDetector detector : detectors) {
				List<Integer> wellList = new ArrayList<Integer>();
				double[][] curveDataByDet = getCurvesAndTasksByDetector(detector,wellList, sPRDye, isNormalized);
				if (curveDataByDet.length > 0) {
					gExResultList.addAll(detectorBasedRunAlgo(experiment,detector, wellList, curveDataByDet));
				}
			}
		}

		GExResult[] gExResults = gExResultList
				.toArray(new GExResult[gExResultList.size()]);
		// Sorting merges the per-group result lists into well order.
		Arrays.sort(gExResults, AnalysisResult.ORDER_BY_WELL);
		session = new GExAnalysisSession(gExResults);
		// Session-level flagging runs only after every group's results are in the session.
		doFlagging(experiment, session);

		return session;
	}

	/**
	 * Ct analysis for one detector. Baseline windows for all wells are settled in
	 * createRunParamWithBaselines and passed in as manual start and stop values, so baseline
	 * finding happens there, before this Ct run.
	 */
	private List<GExResult> detectorBasedRunAlgo(IExperiment experiment,
			IDetector detector, List<Integer> wellList, double[][] curveDataByDet) {
		CtAnalysisAlgParams algParams = new CtAnalysisAlgParams();

		IAnalysisProtocol protocol = experiment.getAnalysisProtocol();

		IDetectorSettings setting = getDetectorBasedOwnOrDefaultDetectorSettings(protocol,detector);
		CtAnalysisRunParams runParams = createRunParamWithBaselines(experiment,detector, wellList, curveDataByDet, setting);

		algParams.setBaseliningMethod("manualA"); // no baselining

		// Auto Ct lets the analyzer choose both the threshold and the region; otherwise the
		// detector setting's threshold is used and no region finding is done.
		if(setting.isAutoCt()) {
			algParams.setThresholdingMethod("autoA");
			algParams.setExpRegionFindingMethod("autoA");
		} else {
			algParams.setThresholdingMethod("manualA"); // manual threshold
			runParams.setManualThreshold(setting.getThreshold());
			algParams.setExpRegionFindingMethod("none");
		}

		// Rows follow wellList order, which every later step relies on to map results back to
		// wells.
		CtAnalysisData data = new CtAnalysisData(curveDataByDet, null);

		ITimeSeriesResults iResults = new CtAnalyzer(algParams).doAnalysis(
				data, runParams, null);

		// The analyzer's threshold and baselines are written back before flagging and result
		// building.
		setThresholdAndBaseline(detector, wellList, protocol, iResults,
				experiment.calculateMaximumBaseline());

		doFlagging(iResults, wellList, detector.getName(), experiment);

		List<GExResult> results = createGExResults(detector, wellList,curveDataByDet, iResults);
		return results;

	}

	/**
	 * Same flow as detectorBasedRunAlgo, but settings, baselines, protocol write-back, flags and
	 * results all use the allele's detector.
	 */
	private List<GExResult> markerBasedRunAlgo(IExperiment experiment,
			IMarker marker, IAllele allele, List<Integer> wellList,double [][] curveDataByDet ) {
		CtAnalysisAlgParams algParams = new CtAnalysisAlgParams();

		IAnalysisProtocol protocol = experiment.getAnalysisProtocol();

		IDetectorSettings setting = getMarkerBasedOwnOrDefaultDetectorSettings(protocol,marker, allele);
		CtAnalysisRunParams runParams = createRunParamWithBaselines(experiment,allele.getDetector(), wellList, curveDataByDet, setting);
		algParams.setBaseliningMethod("manualA"); // no baselining

		if(setting.isAutoCt()) {
			algParams.setThresholdingMethod("autoA");
			algParams.setExpRegionFindingMethod("autoA");
		} else {
			algParams.setThresholdingMethod("manualA"); // manual threshold
			runParams.setManualThreshold(setting.getThreshold());
			algParams.setExpRegionFindingMethod("none");
		}

		CtAnalysisData data = new CtAnalysisData(curveDataByDet, null);

		ITimeSeriesResults iResults = new CtAnalyzer(algParams).doAnalysis(data, runParams,null);

		setThresholdAndBaseline(allele.getDetector(), wellList, protocol, iResults, experiment.calculateMaximumBaseline());

		doFlagging(iResults,wellList,allele.getDetector().getName(),experiment);

		List<GExResult> results = createGExResults(allele.getDetector(),wellList,curveDataByDet, iResults);
		return results;

	}

	/**
	 * Stores the analyzer's threshold in the protocol's detector settings and each well's baseline
	 * window in its well settings, creating either if missing. The threshold metric must be
	 * present, since a null would fail when unboxed to double. Baseline arrays are matched to
	 * wellList by position, so entry i belongs to wellList.get(i). If either array is absent, no
	 * well settings are touched.
	 */
	private void setThresholdAndBaseline(IDetector detector, List<Integer> wellList, IAnalysisProtocol protocol,
			ITimeSeriesResults iResults, int maximumBaseline) {
        // update supplementary settings
        double threshold = (Double)iResults.getMetrics().getMetrics().get("threshold");
        IDetectorSettings detectorSettings = protocol.getOrCreateDetectorSettings(detector.getName(),maximumBaseline);
        detectorSettings.setThreshold(threshold);
        // per well baseline
        int[] baselineStart = (int[])iResults.getMetrics().getMetrics().get("baselineStart");
        int[] baselineStop = (int[])iResults.getMetrics().getMetrics().get("baselineStop");
        if (baselineStart!=null && baselineStop!=null) {
            for (int i=0; i<baselineStart.length; i++) {
                IWellSettings wellSettings = protocol.getOrCreateWellSettings(wellList.get(i),detector.getName(),maximumBaseline);
                wellSettings.setBaselineStart(baselineStart[i]);
                wellSettings.setBaselineStop(baselineStop[i]);
            }
        }
    }

	/**
	 * Builds run params with one baseline start and stop per curve, in wellList order. A well's
	 * window comes from its user well setting with manual baseline, from the detector setting, or
	 * from an auto-baselining pass over just the wells that need it. Example: wellList [3, 5, 7]
	 * with a manual detector setting, a user auto-baseline setting on well 5 and a user manual
	 * setting on well 7. Well 3 takes the detector default, well 7 keeps its own window, and well
	 * 5 alone is auto-baselined.
	 */
	private CtAnalysisRunParams createRunParamWithBaselines(
			IExperiment experiment, IDetector detector, List<Integer> wellList,
			double[][] curveDataByDet,IDetectorSettings setting) {

    	// Get list of well settings from the exp
        IAnalysisProtocol protocol = experiment.getAnalysisProtocol();
        List<IWellSettings> wellSettings = getWellSettings(protocol,detector.getName(),wellList);

        Map<Integer,IWellSettings> settingMap = new HashMap<Integer, IWellSettings>();
        // Insertion order is kept, so the auto pass sees its wells in wellList order, and later
        // loops over subset match its result rows.
        Set<Integer> subset = new LinkedHashSet<Integer>();


        // When the detector setting asks for auto Ct or auto baseline, every well is
        // auto-baselined except those with a user well setting that turns auto baseline off.
        boolean fullAuto = setting.isAutoCt() || setting.isAutoBaseline();

        if (fullAuto) {
			subset.addAll(wellList);
			for ( IWellSettings s : wellSettings) {
				if (!s.isAutoBaseline()) {
					subset.remove(s.getWellIndex());
					settingMap.put(s.getWellIndex(),s);
				}
			}

        } else {
        	// Get default settings for detector
	        IWellSettings defSettings = createDefaultWellSettings(setting);

	        // One shared default settings object serves every well that keeps the detector window.
	        for (Integer index : wellList) {
	        	settingMap.put(index, defSettings);
	        }

        	// User well settings override the default: auto ones move the well into the auto
        	// subset, and manual ones replace its window.
        	for (IWellSettings s : wellSettings) {
        		if (s.isAutoBaseline()) {
        			subset.add(s.getWellIndex());
        			settingMap.remove(s.getWellIndex());
        		} else {
        			settingMap.put(s.getWellIndex(), s);
        		}
        	}
        }

        // Make map of well index to curve data
        Map<Integer,double[]> curveDataByWell = new HashMap<Integer, double[]>();
        int size = wellList.size();
        for (int i=0; i<size; i++) {
            curveDataByWell.put(wellList.get(i),curveDataByDet[i]);
        }

        if (subset.size()>0) {
        	// Update baseline for auto wells
            double[][] curveData = new double[subset.size()][];
            int i=0;
            for (Integer wellIndex : subset) {
                curveData[i++] = curveDataByWell.get(wellIndex);
            }
    		// This pass only finds baselines; thresholding and Ct finding are switched off.
    		CtAnalysisAlgParams algParams = new CtAnalysisAlgParams();
    		algParams.setBaseliningMethod("autoA");
    		algParams.setThresholdingMethod("none");
    		algParams.setCtFindingMethod("none");
			CtAnalysisRunParams runParams = new CtAnalysisRunParams(curveData.length);
    		CtAnalysisData data = new CtAnalysisData(curveData, null);

			ITimeSeriesResults iResults = new CtAnalyzer(algParams).doAnalysis(data, runParams,null);

			// Error codes from this pass are flagged against the subset's wells, in the same order
			// as its curves.
			doFlagging(iResults,new ArrayList<Integer>(subset),detector.getName(),experiment);

			int [] baselineStart = (int[])iResults.getMetrics().getMetrics().get("baselineStart");
			int [] baselineStop = (int[])iResults.getMetrics().getMetrics().get("baselineStop");

			i = 0;
			// Same iteration order as when curveData was filled, so baseline i belongs to this
			// well.
			for (Integer wellIndex : subset) {
				// Auto wells must not already have a window; this is checked only when assertions
				// are enabled.
				assert(!settingMap.containsKey(wellIndex));
	            IWellSettings wellSetting = (IWellSettings) AnalysisSettingsFactory.newInstance(IWellSettings.class);
	            wellSetting.setBaselineStart(baselineStart[i]);
	            wellSetting.setBaselineStop(baselineStop[i++]);
	            settingMap.put(wellIndex, wellSetting);
			}
        }

        // Collect manual baselines per well.
        int [] resultStart = new int[curveDataByDet.length];
        int [] resultStop = new int[curveDataByDet.length];

        int i = 0;
        // Every well in wellList has an entry by now: manual wells from their settings or the
        // default, and auto wells from the pass above.
        for (Integer wellIndex : wellList) {
        	IWellSettings wellSetting = settingMap.get(wellIndex);
        	resultStart[i] = wellSetting.getBaselineStart();
        	resultStop[i] = wellSetting.getBaselineStop();
        	i++;
        }

        CtAnalysisRunParams runParams = new CtAnalysisRunParams(curveDataByDet.length);
        runParams.setManualBaselineStart(resultStart);
        runParams.setManualBaselineStop(resultStop);

        return runParams;
	}

	/**
	 * Passes the analyzer's per-curve error codes to the flagging agent under the key errorCodes.
	 * The well indices and a same-length list repeating the detector name go with them, so each
	 * code maps to a well and a detector.
	 */
	private void doFlagging(ITimeSeriesResults iResults,
			List<Integer> wellIndices, String detectorName, IExperiment experiment) {
		Map map = new HashMap();
		List detectorNames = fillDetectorNames(wellIndices, detectorName);
        MetricsMapWithWellList metrics = new MetricsMapWithWellList(iResults.getErrorCodes().getErrors(),wellIndices,detectorNames);

        map.put("errorCodes", metrics);


        mFlaggingAgent.execute(experiment, map);
	}

	private List fillDetectorNames(List<Integer> wellIndices,
			String detectorName) {
		List detectorNames = new ArrayList();
		int size = wellIndices.size();
		for (int i=0; i<size; i++) {
			detectorNames.add(detectorName);
		}
		return detectorNames;
	}

	private IWellSettings createDefaultWellSettings(IDetectorSettings setting) {
        // Generate IWellSettings using detector default
        IWellSettings defSettings = (IWellSettings) AnalysisSettingsFactory.newInstance(IWellSettings.class);
        defSettings.setBaselineStart(setting.getBaselineStart());
        defSettings.setBaselineStop(setting.getBaselineStop());
		return defSettings;
	}

	/**
	 * Returns the user-made well settings for this detector and these wells: those whose object
	 * name matches, whose well is in wellList and which do not use detector defaults. They come in
	 * the protocol's order, and an absent settings list gives an empty result.
	 */
	public static List<IWellSettings> getWellSettings(IAnalysisProtocol protocol, String detectorName, List<Integer> wellList) {
		List settings = protocol.getAnalysisSettingsList(IWellSettings.class);
		List<IWellSettings> results = new ArrayList<IWellSettings>();
		if (settings != null) {
			int size = settings.size();
			for (int i=0; i<size; i++) {
				IWellSettings setting = (IWellSettings) settings.get(i);
				if (setting.getObjectName().equals(detectorName)) {
					if (wellList.contains(setting.getWellIndex()) && !setting.isUseDetectorDefaults()) { // create a list of user created IWellSettings
						results.add(setting);
					}
				}
			}
		}
		return results;
	}

	/**
	 * Uses the detector's own settings only if the user created them; otherwise, including when
	 * none exist, the protocol default applies.
	 */
	private IDetectorSettings getDetectorBasedOwnOrDefaultDetectorSettings(IAnalysisProtocol protocol, IDetector detector) {
		IDetectorSettings setting = protocol.getDetectorSettings(detector.getName());
		if (setting == null || !setting.isCreatedByUser()) {
			setting = protocol.getDefaultDetectorSettings();
		}
		return setting;
	}

	/**
	 * Same rule, keyed by the allele's detector name.
	 */
	private IDetectorSettings getMarkerBasedOwnOrDefaultDetectorSettings(IAnalysisProtocol protocol, IMarker marker, IAllele allele) {
		IDetectorSettings setting = protocol.getDetectorSettings(allele.getDetector().getName());
		if (setting == null || !setting.isCreatedByUser()) {
			setting = protocol.getDefaultDetectorSettings();
		}
		return setting;
	}

	/**
	 * Builds one GExResult per well in wellList, pairing row k of the raw curves, the baselined
	 * firstReporter series and the Ct values with tasks[k]. It must therefore run before the next
	 * gather overwrites tasks. The well array is indexed by each well's own index to fetch its
	 * sample, and curves and Ct values are narrowed to float.
	 */
	private List<GExResult> createGExResults(IDetector detector,
			List<Integer> wellList, double[][] curveDataByDet, ITimeSeriesResults iResults) {
		double [] CTs = iResults.getGeneExpression().getGeneExpression();
		ITimeSeriesData baselinedData = iResults.getBaselinedData();
		double [][] bCurves = baselinedData.getTimeSeriesData("firstReporter");
		List<GExResult> results = new ArrayList<GExResult>();
		for (int k=0; k<wellList.size(); k++) {
			int wellIndex = wellList.get(k);
			
			ISample sample = (ISample) wells[wellIndex].getFeatureValue(Feature.SAMPLE);
			float [] curves = new float [bCurves[k].length];
			for (int i=0; i<bCurves[k].length; i++) {
				curves[i] = (float)bCurves[k][i];
			}
			
			float [] curveData = new float [curveDataByDet[k].length];
			for (int i=0; i<curveDataByDet[k].length; i++) {
				curveData[i] = (float)curveDataByDet[k][i];
			}
			
			GExResult gExResult = new GExResult(wellIndex, sample , curveData, curves, detector , (float)CTs[k], tasks[k]);
			results.add(gExResult);		
		}
		return results;
	}

    /**
     * Runs the flagging agent once on the finished session, keyed by AnalysisSession.class.
     */
    private void doFlagging(IExperiment experiment, GExAnalysisSession session) {
    	Map map = new HashMap();
    	map.put(AnalysisSession.class, session);
        mFlaggingAgent.execute(experiment, map);
	}

}
