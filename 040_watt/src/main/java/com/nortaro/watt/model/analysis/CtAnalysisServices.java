/*
 * Loads an experiment's plate into a study, then runs a two-stage Ct analysis over it one probe at
 * a time. normalizeWellSignals turns each well's cycling-stage reporter signal into one well
 * result per detector. When a reference dye is set, the passive reference signal is attached as
 * well. cleanStudy then drops samples and probes that no experiment in the study still lists, and
 * points the endogenous control and calibrator at names that remain. runCtAnalysis runs Rn-based
 * flagging, then for each probe feeds the non-omitted wells to the Ct analyzer, writes baselines,
 * threshold, Rn, delta Rn and Ct back into each result, and flags wells from the analyzer's error
 * codes.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesResults;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleWellTimeSeriesMetrics;
import com.nortaro.algorithms.sds.timeseries.analysis.CtAnalyzer;
import com.nortaro.sds.experiment.gex.analysis.ICTAnalysis;
import com.nortaro.sds.platform.algorithms.ct.impl.CtAnalysisAlgParams;
import com.nortaro.sds.platform.algorithms.ct.impl.CtAnalysisData;
import com.nortaro.sds.platform.algorithms.ct.impl.CtAnalysisRunParams;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.ExperimentAdder;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds only static members; normalizeWellSignals, cleanStudy and runCtAnalysis are the
 * package-visible entry points and every other method is a private helper.
 */
class CtAnalysisServices {

    /**
     * Shared by every call; doFlagging feeds it analyzer error codes paired with the wells they
     * describe.
     */
    private static final StudyFlaggingAgent CT_FLAGGER = new StudyFlaggingAgent(ICTAnalysis.class);
    /**
     * Runs over the whole study at the start of runCtAnalysis, before any Ct is computed.
     */
    private static final RnBasedFlagging RN_FLAGGER = new RnBasedFlagging();
    
    /**
     * Adds the samples, probes and per-well results of the experiment's plate to the study.
     *
     * @param study the study to fill
     * @param experiment the experiment holding the plate and its signal data
     * @param plateName name of the plate the well results belong to
     */
    static void normalizeWellSignals(WattStudy study, IExperiment experiment, String plateName) {
        IPlate plate = experiment.getPlate();
        // An empty plate adds nothing and raises no error, so the missing-data and missing-samples
        // checks below are never reached for it.
        if (plate.isEmpty()) return;

        MulticomponentData	fullMcpData	= experiment.getMulticomponentData();
        // Raw signal data is required; its absence is reported with a localized message naming the
        // experiment.
        if(fullMcpData.getSignalData() == null)
            throw new IllegalArgumentException( I18nHelper.getMessage(ExperimentAdder.class, "ExperimentAdder.MissingData", new String[]{experiment.getName()}));
        
        TCProtocol protocol = experiment.getTCProtocol();

        // Only cycling-stage amplification data is kept, so every index looked up through mcpData
        // refers to this filtered set, not the full data.
        MulticomponentData	mcpData	= fullMcpData.filter(TCStageFlag.CYCLING).filterAmplicationData(protocol);
        float[][][]			dyeData = mcpData.getSignalData();
        int					numCurves = dyeData.length;
        if( numCurves == 0) return;    // nothing to do
        // The wells array may hold null entries, which every loop over it skips.
        IWell[] wells = plate.getAllWells();


        // No passive reference dye means the signal counts as already normalized, and each result
        // later gets an empty reference curve.
        boolean isNormalized = experiment.getPlate().getPassiveReferenceDye() == null;
        String sPRDye = plate.getPassiveReferenceDye();

        // This check runs only after curves were found, so a plate with no cycling curves returns
        // early even when it has no samples.
        if(plate.getSamples().size() == 0 )
            throw new IllegalArgumentException( I18nHelper.getMessage(ExperimentAdder.class, "ExperimentAdder.MissingSamples", new String[]{experiment.getName()}));

        // Samples are added before probes and well results; both helpers scan the same wells
        // array.
        addSamplesFromAztecWells(study, wells);
        List<IDetector> detectorList = findProbesFromAztecWells(wells);
        // find detectors (probes) from wells
        for (IDetector probe : detectorList)
            study.addProbe(probe);
        
        // create a well result for every detector used in each well
        for( IDetector detector : detectorList)
        {	for( IWell w : wells)
            {	if(w != null)
                {	DetectorTaskList dList = (DetectorTaskList) w.getFeatureValue(Feature.DETECTOR_TASK);
                    // The well index selects the well's row in dyeData, which is indexed as
                    // [well][dye][cycle].
                    int wellIndex = w.getIndex();
                    if (dList != null) {
                        DetectorTask[]	dTasks = dList.toDetectorTasks();
                        for( DetectorTask dTask : dTasks)
                        {   IDetector dtr = dTask.getDetector();
                            // Detectors are matched by name, so a task holding a different
                            // detector object with the same name still yields a result.
                            if(detector.getName().equals(dtr.getName()))
                            {	int rptIndex = mcpData.getIndexByDye( wellIndex, detector.getReporterDyeName());
                                // -1 marks a missing dye channel; the reference stays unused when
                                // the plate has no reference dye or the well lacks that channel.
                                int prIndex = -1;
                                if(sPRDye != null)
                                    prIndex = mcpData.getIndexByDye( wellIndex, sPRDye);
                                // A well without the reporter dye gets a zero-filled curve of the
                                // maximum cycle count, e.g. a count of 40 gives 40 zeros, so every
                                // result still has a curve.
                                float[] wellDyeData = rptIndex != -1 ? dyeData[wellIndex][rptIndex] : new float[mcpData.getMaxCycleCount()];
                                int numCycles = wellDyeData.length;
                                double[] wellCurveData = new double[numCycles];
                                double[] refCurveData = new double[numCycles];
                                // Without a reporter channel both arrays stay all zeros; the
                                // reference array is filled only when it will actually be
                                // attached.
                                if(rptIndex != -1)
                                {	for (int kk = 0; kk < numCycles; kk++)
                                    {	wellCurveData[kk] = (double) wellDyeData[kk];
                                        if(isNormalized == false && prIndex != -1)
                                        {	refCurveData[kk] = (double) dyeData[wellIndex][prIndex][kk];
                                        }
                                    }
                                }
                                // A well without a sample gets an empty sample name.
                                String sampleName = w.getSample() == null ? "" : w.getSample().getName();
                                // The value starts as NaN; runCtAnalysis replaces it with the
                                // computed Ct for non-omitted wells only.
                                WattWellResult wellResult = new WattWellResult(sampleName, detector.getName(), plateName, w.getDetectorTaskFor(detector.getName()), wellIndex, Double.NaN);
                                // Omission is copied from the well so runCtAnalysis can leave
                                // these results out of the analysis.
                                wellResult.setOmitted(w.isOmitted());
                                wellResult.getWellData().setCurve(wellCurveData);
                                // The reference curve is never null: it is either the reference
                                // signal or an empty array.
                                if(isNormalized == false && prIndex != -1) wellResult.getWellData().setRefCurve(refCurveData);
                                else    wellResult.getWellData().setRefCurve(new double[0]);
                                study.add(wellResult);
                                // Stops at the first matching task, so each detector yields at
                                // most one result per well.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Order matters: probes and samples are pruned first, so the endogenous-control and calibrator
     * repairs only choose among names that remain.
     */
    static void cleanStudy(WattStudy study)
    {
        updateDetectors(study);
        updateSamples(study);
        updateEndocontrols(study);
        updateCalibrator(study);
    }
    
    private static void updateSamples(WattStudy study)
    {
        // Collected first and removed after the loops, so the study's sample set is not changed
        // while it is being iterated.
        HashSet<ISample>	killList = new HashSet<ISample>();
        for(ISample sample: study.getSamples())
        {
            boolean found = false;
            for(MetaPlate metaPlate: study.getMetaMap().values())
            {
                for (ISample expSample: metaPlate.getExperiment().getSamples() )
                {
                    // Uses the samples' equals, not the name comparison used in
                    // addSamplesFromAztecWells.
                    if (sample.equals(expSample))
                    {
                        found = true;
                        break;
                    }
                }
                if (found) break;
            }
            if (!found) killList.add(sample);
        }
        study.removeSamples(killList);
    }

    /**
     * Same pruning as updateSamples, applied to probes: a probe survives only if some experiment
     * in the study's meta map lists an equal detector.
     */
    private static void updateDetectors(WattStudy study)
    {
        HashSet<IDetector>	killList = new HashSet<IDetector>();
        for(IDetector detector: study.getProbes())
        {
            boolean found = false;
            for(MetaPlate metaPlate: study.getMetaMap().values())
            {
                for (IDetector expDetector: metaPlate.getExperiment().getDetectors() )
                {
                    if (detector.equals(expDetector))
                    {
                        found = true;
                        break;
                    }
                }
                if (found) break;
            }
            if (!found) killList.add(detector);
        }
        study.removeProbes(killList);
    }

    /**
     * Keeps the calibrator if it equals a current sample name; otherwise it takes the first name
     * the sample-name collection yields, which needs at least one sample name to exist.
     */
    private static void updateCalibrator(WattStudy study)
    {
        IAnalysisProtocol protocol = study.getAnalysisProtocol();
        IDDCtAnalysisSettings ddctSetting = protocol.getDDCtAnalysisSettings();
        String calibrator = ddctSetting.getCalibrator();
        for (String sample: study.getSampleNames())
        {
            if (Objects.equals(calibrator, sample))
                return;
        }
        ddctSetting.setCalibrator(study.getSampleNames().iterator().next());
    }

    private static void updateEndocontrols(WattStudy study)
    {	IAnalysisProtocol protocol = study.getAnalysisProtocol();
        IDDCtAnalysisSettings ddctSetting = protocol.getDDCtAnalysisSettings();
        
        String controlName = ddctSetting.getEndogenousControl();
        String[] controlNames;
        // The multiple-controls marker string switches to the stored control list; any other value
        // is treated as one control name.
        if(controlName.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS"))
        	controlNames = ddctSetting.getMultiEndogenousControls();
        else
        {	controlNames = new String[1];
        	controlNames[0] = controlName;
        }

        
        ArrayList<String> newControls = new ArrayList<String>();
        // Surviving controls keep their stored order and need a probe of the same name, e.g.
        // controls [A, B, C] with probes {A, C} give [A, C].
        for (String control: controlNames)
        {   for (String probe: study.getProbeNames())
            {   if (control.equals(probe)) 
                {	newControls.add(control);
                	break;
                }
            }
        }
        // Two or more survivors keep multiple-control mode and turn multiplex off; one survivor
        // becomes the single control; none falls back to the first probe name, which needs at
        // least one probe.
        if (newControls.size() > 1)
        {	ddctSetting.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
            ddctSetting.setMultiEndogenousControls(newControls.toArray(new String[newControls.size()]));
            ddctSetting.setMultiplex(false);
        }
        else if( newControls.size() == 1)
            ddctSetting.setEndogenousControl(newControls.get(0));
        else
            ddctSetting.setEndogenousControl(study.getProbeNames().iterator().next());
    }

    /**
     * Produces per-curve baseline windows for the final analysis pass; auto Ct also forces
     * automatic baselining. In auto mode a first analyzer pass computes baselines only, and its
     * error codes are flagged at once against the same wells. In manual mode every curve gets the
     * configured window, e.g. start 3 and stop 15 over three curves give [3,3,3] and [15,15,15].
     */
    private static CtAnalysisRunParams createRunParamWithBaselines(WattStudy study, List<IGexValue> wells, 
    											double[][] curveDataByDet, IDetectorSettings setting)
    {
        int[] baselineStart = null;
        int[] baselineStop = null;

        if (setting.isAutoBaseline() || setting.isAutoCt())
        {	CtAnalysisAlgParams algParams = new CtAnalysisAlgParams();
            algParams.setBaseliningMethod("autoA"); // auto baseline
            algParams.setThresholdingMethod("none"); // no threshold
            algParams.setCtFindingMethod("none"); // no Ct computation
            CtAnalysisRunParams runParams = new CtAnalysisRunParams(curveDataByDet.length);
            CtAnalysisData data = new CtAnalysisData(curveDataByDet, null);
            // Curve order matches the wells list, which doFlagging relies on to pair each
            // error-code entry with its well.
            ITimeSeriesResults iResults = new CtAnalyzer(algParams).doAnalysis(data, runParams, null);
            doFlagging(iResults, wells, study);
            baselineStart = (int[])iResults.getMetrics().getMetrics().get("baselineStart");
            baselineStop = (int[])iResults.getMetrics().getMetrics().get("baselineStop");
        }
        else
        {
            baselineStart = new int[curveDataByDet.length];
            baselineStop = new int[curveDataByDet.length];
            Arrays.fill(baselineStart, setting.getBaselineStart());
            Arrays.fill(baselineStop, setting.getBaselineStop());
        }
        // A fresh run-params object is returned, so only the baseline arrays of the first pass are
        // reused, as manual baselines.
        CtAnalysisRunParams runParams = new CtAnalysisRunParams(curveDataByDet.length);
        runParams.setManualBaselineStart(baselineStart);
        runParams.setManualBaselineStop(baselineStop);
        return runParams;
    }

    /**
     * Reports failure by returning an exception instead of throwing it; null means success. Probes
     * whose wells are all omitted are skipped.
     */
    static Exception runCtAnalysis(WattStudy study)
    {
    	RN_FLAGGER.analyze(study);

        // An empty or missing result collection returns an IllegalStateException before any probe
        // is analyzed, though Rn-based flagging has already run.
        Collection<IGexValue> wellrslts = study.getResults();
        if(wellrslts == null || wellrslts.size() == 0)
        {	Exception exc = new IllegalStateException("welldata bad");
            return exc;
        }

        Map<String,IDetectorSettings> probeSettings = AnalysisProtocolUtil.getDetectorSettings(study);
        // process by probe
        Collection<String> probeNames = study.getProbeNames();
        for (String probename : probeNames)
        {
            List<double[]> curveDataList = new ArrayList<double[]>();
            List<double[]> refCurveList = new ArrayList<double[]>();
            
            List<IGexValue> wellRstList = new ArrayList<IGexValue>();
            List<IGexValue> wellsByProbe = study.collectByProbe(probename);

            // Omitted wells are left out, and wellRstList, curveDataList and every analyzer output
            // array share one index for each kept well.
            for( IGexValue well : wellsByProbe)
            {	if(well.isOmitted() == false)
                {   wellRstList.add(well);
                    double[] normalizedWell = well.getWellData().getNormalizedCurve();
                    curveDataList.add(normalizedWell);
                    refCurveList.add(well.getWellData().getRefCurve());
                }
            }
            if (curveDataList.size() == 0) continue;
 
            double[][] curveDataByProbe = curveDataList.toArray(new double[curveDataList.size()][]);

            IDetectorSettings setting = probeSettings.get(probename);
            CtAnalysisAlgParams algParams = new CtAnalysisAlgParams();
            CtAnalysisData ctData = new CtAnalysisData(curveDataByProbe, null);
            // Baselines are settled first, possibly by a separate analyzer pass, so this pass
            // always uses manual baselining.
            CtAnalysisRunParams runParams = createRunParamWithBaselines(study, wellRstList, curveDataByProbe, setting);            
            
            algParams.setBaseliningMethod("manualA");
            // Auto Ct lets the analyzer choose the threshold and exponential region; otherwise the
            // configured threshold is passed in and no exponential region is searched.
            if (setting.isAutoCt())
            {   algParams.setThresholdingMethod("autoA");
                algParams.setExpRegionFindingMethod("autoA");
            }
            else
            {   algParams.setThresholdingMethod("manualA");
                runParams.setManualThreshold(setting.getThreshold());
                algParams.setExpRegionFindingMethod("none");
            }
            ITimeSeriesResults iResults = new CtAnalyzer(algParams).doAnalysis(ctData, runParams, null);
            Map map = iResults.getMetrics().getMetrics();
           	int[] baselineStart = (int[])map.get("baselineStart");
            int[] baselineStop = (int[])map.get("baselineStop");
            Double threshold = (Double) map.get("threshold");
            
            // The threshold actually used, whether computed or manual, is written back to this
            // probe's detector settings.
            AnalysisProtocolUtil.updateDetectorThresholdData(study, probename, threshold);
            double[] CTs = iResults.getGeneExpression().getGeneExpression();
            ITimeSeriesData baselinedData= iResults.getBaselinedData();
            // Row k of the baselined reporter curves belongs to wellRstList.get(k).
            double[][] bCurves = baselinedData.getTimeSeriesData("firstReporter");
            for (int k = 0; k < wellRstList.size(); k ++)
            {  	IGexValue wr = wellRstList.get(k);
            	// Delta Rn is the baselined curve and Rn is the normalized input curve, both
            	// narrowed to float for storage.
            	float[] curves = new float[bCurves[k].length];
            	for (int i = 0; i < bCurves[k].length; i++)
            	{	curves[i]=(float)bCurves[k][i];
            	}
            	float[] curveData = new float[curveDataByProbe[k].length];
            	for(int i = 0; i < curveDataByProbe[k].length; i++)
            	{	curveData[i]=(float)curveDataByProbe[k][i];
            	}
            	// Baseline window and threshold are stored per well; the threshold is the same for
            	// every well of this probe.
            	SimpleWellTimeSeriesMetrics metrics = new SimpleWellTimeSeriesMetrics(0, 0, baselineStart[k], baselineStop[k], threshold, true);
                wr.getWellData().setTimeSeriesMetrics(metrics);
                wr.getWellData().setRn(curveData);
                wr.getWellData().setDeltaRn(curves);
                wr.setValue(CTs[k]);
            }
            // Error codes from this final pass are flagged in addition to any raised during an
            // automatic baseline pass.
            doFlagging(iResults, wellRstList, study);
        }
        return null;
    }

    /**
     * Runs the Ct flagger on the error codes of the analysis results.
     *
     * @param iResults
     */
    private static void doFlagging(ITimeSeriesResults iResults, List<IGexValue> wells, WattStudy study)
    {
        Map map = new HashMap();

        // Error codes go in with the well list under the key errorCodes, which
        // ExponentialFailedStudyFlag reads, so entry i must describe well i.
        StudyMetricsMapWithWellList map2 = new StudyMetricsMapWithWellList(iResults.getErrorCodes().getErrors(), wells);
        map.put("errorCodes", map2);
        CT_FLAGGER.execute(study, map);
    }

    /**
     * Collects each distinct detector, by equals, in the order first met across the wells.
     */
    private static List<IDetector> findProbesFromAztecWells(IWell[] wells)
    {
        List<IDetector>	detectorList = new ArrayList<IDetector>();
        for( IWell w : wells)
        {	if(w != null)
            {	DetectorTaskList dList = (DetectorTaskList) w.getFeatureValue(Feature.DETECTOR_TASK);
                if( dList != null)
                {	for(int j = 0; j < dList.size(); j++)
                    {	DetectorTask dTask = dList.get(j);
                        IDetector detector = dTask.getDetector();
                        if(detectorList.indexOf(detector) == -1)
                            detectorList.add(detector);
                    }
                }
            }
            
        }
        return detectorList;
    }
    
    /**
     * Adds well samples whose name no study sample already uses. Names are checked against
     * existing samples only, while new samples are deduplicated by HashSet equality before being
     * added to the set from getSamples.
     */
    private static void addSamplesFromAztecWells(WattStudy study, IWell[] wells)
    {
        Set<ISample> samples = study.getSamples();
        HashSet<ISample> newSamples = new HashSet<ISample>();
        for( IWell w : wells)
        {
            if (w!=null)
            {
                ISample newSample = (ISample)w.getFeatureValue(Feature.SAMPLE);
                if(newSample != null)
                {	boolean add = true;
                    for (ISample sample: samples)
                    {   if(newSample.getName().equals(sample.getName()))
                        {	add = false;
                            break;
                        }
                    }
                    if( add)
                        newSamples.add(newSample);
                }
            }
        }

        samples.addAll(newSamples);
    }
}
