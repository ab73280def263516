package com.nortaro.sds.experiment.plusminus.algorithm.impl;

import com.nortaro.algorithms.shared.numerics.Distribution;
import com.nortaro.sds.experiment.plusminus.algorithm.INormalizedData;
import com.nortaro.sds.experiment.plusminus.algorithm.IPMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.IPlusMinusAnalysis;
import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.PlusMinusCall;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.SVector;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analysis of PlusMinus data.<br>
 * <p>
 * This is the primary class that takes in normalized data and maps it to the various called-out
 * ipc and unknown wells. No setting up of controls or determination of "+" and "-"
 * occurs outside. This is to be an autonomous class with clearly defined finishing semantics.<br>
 * <p>
 */
public class PlusMinusAnalysis implements IPlusMinusAnalysis {

    /**
     * Set on every analyse call and read by getConfidence during threshold calculation, so one
     * instance should not run two analyses at the same time.
     */
    private IAnalysisProtocol mAnalysisProtocol;

    /**
     * Analyse plus minus data.  Takes into account the orientation of the expected calls and hands off
     * an object representing the data to the caller.<br>
     * @param rNorms      - array of normalized data
     * @param experiment  - the experiment.
     * @return - a PMAnalysisSession object containing the output of the algorithm.
     */
    public IPMAnalysisSession analyse(INormalizedData[] rNorms,
                                      IExperiment experiment) {

        // Must be assigned before the configuration loop, because calcThreshold reaches the
        // protocol through getConfidence; otherwise every detector falls back to the 0.99 default
        // confidence.
        mAnalysisProtocol = experiment.getAnalysisProtocol();

        IPlate plate = experiment.getPlate();
        experiment.getMulticomponentData();

        PlusMinusAnalysisResult[] pmAnalysisResults = null;

        // Omitted wells are left out, so a well's position in allWells differs from its index;
        // rNorms is therefore looked up by getIndex, not by position.
        IWell[] allWells = plate.getUnomittedWells();
        pmAnalysisResults = new PlusMinusAnalysisResult[0];

        //validate the plate and get the set of unique plate setup configurations
        PlusMinusAnalysisValidator plateValidator = new PlusMinusAnalysisValidator(allWells);
        plateValidator.validatePlusMinusPlate();
        // Each configuration below is handled on its own: its wells get their own replicate
        // averages, thresholds and calls.
        List plateConfigurations = plateValidator.getSetupConfigurations();

		/* For each configuration:
		1) get the wells that share the configuration.
		    1.1) Get the NTC wells and Unknown wells
		    1.2) get the threshold based on the NTC wells
		    1.3) make calls based on the value of the threshold
		*/

        //calculate DeltaRn
        pmAnalysisResults = calcDeltaRn(rNorms, allWells);


        // Order inside a configuration matters. Both call steps read the thresholds, and
        // callUnknowns reads the IPC pass code (9) that callIPCs writes, so callIPCs must run
        // first. calcDeltaRn must have filled pmAnalysisResults before this loop, since grouping
        // reads its entries.
        for (int configIdx = 0; configIdx < plateConfigurations.size(); configIdx++) {
            PlateSetupConfiguration config = (PlateSetupConfiguration) plateConfigurations.get(configIdx);

            //take the list of pm results and group back in
            List commonSetResults = groupResultsByConfiguration(pmAnalysisResults, config);

            //calculate the average and standard deviation for each replicate group in the configuration
            calculateDeltaRnReplicateAverageAndStddev(commonSetResults, config);

            //get the Threshold for the NTC wells in this configuration
            calculateThresholds(commonSetResults, config);

            //call the IPC wells on the thresholds
            callIPCs(commonSetResults, config);

            //call the unknown wells based on the calculated threshold
            callUnknowns(commonSetResults, config);
        }

        //Create the PMAnalysisSession object.
        PMAnalysisSession session = new PMAnalysisSession(pmAnalysisResults);

        // The results passed to the session are the same objects the loop updated in place.
        return session;
    }

    /**
     * Calculates the threshold for each of the NTC and BlockedIPC wells.
     *
     * @param commonResults - The analysis results for the common wells of a given configuration.
     * @param plateConfig   - The specific configuration of the wells on the plate.
     */
    private void calculateThresholds(List commonResults, PlateSetupConfiguration plateConfig) {
        // A null configuration leaves both thresholds untouched.
        if (plateConfig != null) {
            if (plateConfig.isMultiplex()) {
                PlusMinusAnalysisResult[] analysisResult = null;
                float threshold;
                float[] Rns;

                //Get the threshold for the IPC using the NTC blocked IPC wells
                List<IWell> wellList = plateConfig.getNtcBlockedIPCWells();
                // With no blocked IPC NTC wells, the IPC threshold is not set here and keeps
                // whatever value the configuration already holds.
                if (wellList.size() > 0) {
                    analysisResult = getAnalysisResult(commonResults, wellList);
                    // Blocked IPC wells are NTCs for the IPC detector, so their IPC signal sets
                    // the background for the IPC threshold.
                    Rns = getRnValues(analysisResult, plateConfig.getIPCDetector().getName());    //The delta Rn values for the treshold

                    threshold = calcThreshold(Rns, plateConfig.getIPCDetector());

                    plateConfig.setIPCThreshold(threshold);
                }

                //Get the threshold for the target detectors using the NTC IPC wells
                wellList = plateConfig.getNtcIpcWells();
                // The same rule applies to the target threshold: it is only set when NTC IPC wells
                // exist.
                if (wellList.size() > 0) {
                    analysisResult = getAnalysisResult(commonResults, wellList);
                    Rns = getRnValues(analysisResult, plateConfig.getTargetDetector().getName());    //The delta Rn values for the treshold

                    threshold = calcThreshold(Rns, plateConfig.getTargetDetector());

                    plateConfig.setTargetThreshold(threshold);
                }

            } else {
                String detectorName = plateConfig.getTargetDetector().getName();
                // Every NTC well must have a result in commonResults; a missing one gives a null
                // entry, and getRnValues then throws.
                PlusMinusAnalysisResult[] analysisResult = getAnalysisResult(commonResults, plateConfig.getNTCWells());
                float[] Rns = getRnValues(analysisResult, detectorName);    //The delta Rn values for the treshold
                float threshold = calcThreshold(Rns, plateConfig.getTargetDetector());

                plateConfig.setTargetThreshold(threshold);
            }
        }
    }

    /**
     * Group the plusminus analysis results by common wells.
     *
     * @param results result for all wells on this plate.
     * @param config  the configuration setup defines the common NTC and IPC Wells.
     * @return List   list of results shared by the common wells.
     */
    private List groupResultsByConfiguration(PlusMinusAnalysisResult[] results,
                                             PlateSetupConfiguration config) {
        List commonSetResults = new ArrayList();

        for (PlusMinusAnalysisResult result : results) {
            // Null entries, left for wells without normalized data, are skipped. Results whose
            // detector set matches no configuration are never called.
            if (result != null && config.matchesDetectorSet(result.getDetectorTasks())) {
                commonSetResults.add(result);
            }
        }
        return commonSetResults;
    }

    /**
     * call the unknown wells.
     *
     * @param commonResultList results of the common wells as they share the same threshold values.
     * @param plateConfig      defines the unknown wells as well as the IPC and other wells. Also has the
     *                         calculated thresholds.
     */
    private void callUnknowns(List commonResultList, PlateSetupConfiguration plateConfig) {
        PlusMinusAnalysisResult[] analysisResult = null;

        if (plateConfig != null) {
            if (plateConfig.isMultiplex()) {
                // These calls depend on the IPC calls that callIPCs has already written for the
                // same wells.
                analysisResult = getAnalysisResult(commonResultList, plateConfig.getUnknownIpcWells());

                //call based on the result.
                for (PlusMinusAnalysisResult result : analysisResult) {
                    String detectorName = plateConfig.getTargetDetector().getName();
                    String ipcDetectorName = plateConfig.getIPCDetector().getName();

                    //Fill in some of the thershold values for these wells.
                    result.setThresholdValue(detectorName, plateConfig.getTargetThreshold());
                    // Thresholds are copied onto each well so that the result reports the value it
                    // was compared against.
                    result.setThresholdValue(plateConfig.getIPCDetector().getName(), plateConfig.getIPCThreshold());

                    //Now grab the delta Rn value for this well
                    float deltaRn = result.getDeltaRnValue(detectorName);

                    //If the IPC passed (call 9), a value below the threshold is a confirmed "-".
                    if (result.getPMCall(ipcDetectorName) == PMClassification.CALL_IPCSUCCEED) {
                        // The comparison is strict: a delta Rn exactly equal to the threshold is
                        // called minus, or unconfirmed minus.
                        if (deltaRn > plateConfig.getTargetThreshold()) {
                            result.setUnknownCall(detectorName, PlusMinusCall.PLUS);
                        } else {
                            result.setUnknownCall(detectorName, PlusMinusCall.MINUS);
                        }
                    } else if (deltaRn > plateConfig.getTargetThreshold()) {
                        // Without a passing IPC, only a positive call is trusted. A low signal
                        // could come from a failed reaction, so it is marked unconfirmed.
                        result.setUnknownCall(detectorName, PlusMinusCall.PLUS);
                    } else {
                        result.setUnknownCall(detectorName, PlusMinusCall.UNCONFIRMED_MINUS);
                    }
                }
            } else {
                // Without an IPC there is never a confirmed minus; every value at or below the
                // threshold becomes UNCONFIRMED_MINUS.
                analysisResult = getAnalysisResult(commonResultList, plateConfig.getUnknownWells());

                String detectorName = plateConfig.getTargetDetector().getName();

                //call based on the result.
                for (PlusMinusAnalysisResult result : analysisResult) {
                    result.setThresholdValue(detectorName, plateConfig.getTargetThreshold());    //Fill in the thershold value for these wells.

                    //Now grab the delta Rn value for this well
                    float deltaRn = result.getDeltaRnValue(detectorName);

                    if (deltaRn > plateConfig.getTargetThreshold()) {
                        result.setUnknownCall(detectorName, PlusMinusCall.PLUS);
                    } else {
                        result.setUnknownCall(detectorName, PlusMinusCall.UNCONFIRMED_MINUS);
                    }
                }
            }

        }
    }

    /**
     * call the IPC wells
     *
     * @param commonResultList results of the common wells as they share the same threshold values.
     * @param plateConfig      defines the unknown wells as well as the IPC and other wells. Also has the
     *                         calculated thresholds.
     */
    private void callIPCs(List commonResultList, PlateSetupConfiguration plateConfig) {

        if (plateConfig != null && plateConfig.isMultiplex()) {    //We only call for the IPC when the plateConfig has the property of "multiplex"
            PlusMinusAnalysisResult[] analysisResult = null;
            List<IWell> unknownIPCWells = plateConfig.getUnknownIpcWells();

            // Only unknown IPC wells and NTC IPC wells get an IPC call here; blocked IPC wells
            // keep the code 7 set in calcDeltaRn.
            analysisResult = getAnalysisResult(commonResultList, unknownIPCWells);

            //call based on the result: 9 = IPC passed, 6 = IPC failed.
            for (PlusMinusAnalysisResult result : analysisResult) {
                String detectorName = plateConfig.getIPCDetector().getName();
                float deltaRn = result.getDeltaRnValue(detectorName);

                // A value equal to the IPC threshold counts as failed (6).
                if (deltaRn > plateConfig.getIPCThreshold()) {
                    result.setPMCall(detectorName, 9);
                } else {
                    result.setPMCall(detectorName, 6);
                }
            }

            //also call the NTC IPC wells.
            List<IWell> ntcIPCWells = plateConfig.getNtcIpcWells();
            analysisResult = getAnalysisResult(commonResultList, ntcIPCWells);

            //call based on the result.
            for (PlusMinusAnalysisResult result : analysisResult) {
                String detectorName = plateConfig.getIPCDetector().getName();
                float deltaRn = result.getDeltaRnValue(detectorName);

                if (deltaRn > plateConfig.getIPCThreshold()) {
                    result.setPMCall(detectorName, 9);
                } else {
                    result.setPMCall(detectorName, 6);
                }
            }
        }
    }


    /**
     * Find the analysis result belonging to the given well.
     *
     * @param commonResultList the results to search.
     * @param well             the well of interest.
     * @return the result for the well, or null if none matches.
     */
    private PlusMinusAnalysisResult getAnalysisResult(List commonResultList, IWell well) {
        PlusMinusAnalysisResult result = null;

        for (int j = 0; j < commonResultList.size(); j++) {

            result = ((PlusMinusAnalysisResult) commonResultList.get(j));
            // Matching uses the well index that calcDeltaRn stored as the well number. The first
            // match wins, and the search is linear, so each lookup costs the length of the list.
            if (result.getWellNumber() == well.getIndex()) {
                return result;
            }
        }
        return null;
    }

    /**
     * Find the analysis results belonging to the given wells.
     *
     * @param commonResultList the results to search.
     * @param wellList         the wells of interest.
     * @return the results in the order of the wells; an empty array if the well list is null.
     */
    private PlusMinusAnalysisResult[] getAnalysisResult(List commonResultList, List<IWell> wellList) {
        // The returned array has one slot per well, in order. A slot is null when its well has no
        // result in the list.
        PlusMinusAnalysisResult[] pmResults = new PlusMinusAnalysisResult[0];

        if (wellList != null) {
            pmResults = new PlusMinusAnalysisResult[wellList.size()];
            for (int j = 0; j < wellList.size(); j++) {
                pmResults[j] = getAnalysisResult(commonResultList, wellList.get(j));
            }
        }
        return pmResults;
    }

    /**
     * Calculate the threshold as mean + T * standard deviation.
     *
     * @param Rns      - An array of values
     * @param detector - the detector that we are concerned with
     * @return float - The threshold.
     */
    private float calcThreshold(float[] Rns, IDetector detector) {
        // Degrees of freedom are one less than the number of values; for example, 4 NTC wells give
        // dof 3.
        int dof = Rns.length - 1;
        float mean;
        float stdDev;
        float T;
        float threshold;
        float confidenceValue;

        mean = SVector.avg(Rns);
        stdDev = SVector.stddev(Rns);

        // Get the Confidence Level for the desired detector
        confidenceValue = getConfidence(detector);

        // Student's t distribution  given the degrees of freedom
        T = (float) Distribution.getTValue(dof, confidenceValue);

        // Worked example: mean 0.2, stdDev 0.05 and T 3.0 give a threshold of 0.35. A higher
        // confidence or fewer wells raises T, and so raises the threshold.
        threshold = mean + (T * stdDev);

        return threshold;
    }

    /**
     * @param detector Detector that we wish to get the set confidence value for.
     * @return the confidence value as a percentage.
     */
    public float getConfidence(IDetector detector) {
        // Zero means "not found" and triggers the default below.
        float confidenceValue = 0;
        if (mAnalysisProtocol != null) {
            String detectorName = detector.getName();

            IConfidenceSettings confidence = mAnalysisProtocol.getConfidenceSettings(detectorName);
            boolean useDefaultValue = mAnalysisProtocol.isDetectorUsingDefaultConfidenceSettings(detectorName);

            // The default settings replace the detector's own when the detector is flagged to use
            // them or has no settings.
            if (useDefaultValue || confidence == null) {        //attempt to get the default value.
                confidence = mAnalysisProtocol.getDefaultConfidenceSettings();
            }
            if (confidence != null) {
                confidenceValue = (float) confidence.getConfidenceValue();
            }
        }

        //somehow could not get any values.  Set a default.
        if (confidenceValue == 0) {
            // Applies when there is no protocol, no settings, or a stored value of exactly 0.
            confidenceValue = 0.99F;//set a default!
        }
        // The stored value is read as a fraction and handed to the t lookup as a percentage, so
        // 0.99 becomes 99. A value stored as 95 would become 9500.
        confidenceValue = (confidenceValue * 100);
        return confidenceValue;
    }


    /**
     * Calculate the average and standard deviation, of the set of NTCs associated with each specific NTC replicate, and then store the result with each of those NTCs..
     * If there is the case where there is only 1 well in each of the NTC replicate sample sets, then place a 0 (zero) value for the standard deviation to write into results.
     *
     * @param commonResults   - the analysis result for a set of common NTC and unknown wells.
     * @param plateConfig - the configuration of this set of common wells.
     */
    private void calculateDeltaRnReplicateAverageAndStddev(List commonResults, PlateSetupConfiguration plateConfig) {

        // Multiplex groups are computed for every detector of the configuration; the non-multiplex
        // branch computes only the target detector.
        if (plateConfig.isMultiplex()) {        //This configuration is a multiplex, so there must be an IPC.
            DetectorTask[] detectorTasks = plateConfig.getDetectorTasks();

            for (DetectorTask detTask : detectorTasks) {
                String detectorName = detTask.getDetector().getName();

                //Get the average and standard deviation for the NTC BlockedIPCs wells.
                List<List> ntcBlockedIPCs = getReplicateWellList(plateConfig.getNtcBlockedIPCWells());
                // Each group holds the replicates that share a sample name. Groups are
                // independent, so the unordered map iteration does not change the results.
                Iterator replicateWellList = ntcBlockedIPCs.iterator();
                while (replicateWellList.hasNext()) {
                    List<IWell> wellList = (List) replicateWellList.next();
                    PlusMinusAnalysisResult[] analysisResult = getAnalysisResult(commonResults, wellList);
                    float[] Rns = getRnValues(analysisResult, detectorName);
                    if (Rns != null) {
                        float avg = SVector.avg(Rns);
                        float stdDev = SVector.stddev(Rns);
                        setAverageAndStdDeviation(analysisResult, avg, stdDev, detectorName);
                    }
                }

                //Get the average and standard deviation for the NTC IPC wells.
                ntcBlockedIPCs = getReplicateWellList(plateConfig.getNtcIpcWells());
                replicateWellList = ntcBlockedIPCs.iterator();
                while (replicateWellList.hasNext()) {
                    List<IWell> wellList = (List) replicateWellList.next();
                    PlusMinusAnalysisResult[] analysisResult = getAnalysisResult(commonResults, wellList);
                    float[] Rns = getRnValues(analysisResult, detectorName);
                    if (Rns != null) {
                        float avg = SVector.avg(Rns);
                        float stdDev = SVector.stddev(Rns);
                        setAverageAndStdDeviation(analysisResult, avg, stdDev, detectorName);
                    }
                }

                //Get the average and standard deviation for the Unknown IPC wells.
                List<List> unknownIPCs = getReplicateWellList(plateConfig.getUnknownIpcWells());
                replicateWellList = unknownIPCs.iterator();
                while (replicateWellList.hasNext()) {
                    List<IWell> wellList = (List) replicateWellList.next();
                    PlusMinusAnalysisResult[] analysisResult = getAnalysisResult(commonResults, wellList);
                    float[] Rns = getRnValues(analysisResult, detectorName);
                    if (Rns != null) {
                        float avg = SVector.avg(Rns);
                        float stdDev = SVector.stddev(Rns);
                        setAverageAndStdDeviation(analysisResult, avg, stdDev, detectorName);
                    }
                }
            }
        } else {//No IPCs in this plus minus run.
            String detectorName = plateConfig.getTargetDetector().getName();

            //Get the average and standard deviation for the NTC wells.
            List<List> ntcWellGroups = getReplicateWellList(plateConfig.getNTCWells());
            Iterator replicateWellList = ntcWellGroups.iterator();
            while (replicateWellList.hasNext()) {
                List<IWell> wellList = (List) replicateWellList.next();
                PlusMinusAnalysisResult[] analysisResult = getAnalysisResult(commonResults, wellList);
                float[] Rns = getRnValues(analysisResult, detectorName);
                if (Rns != null) {
                    float avg = SVector.avg(Rns);
                    float stdDev = SVector.stddev(Rns);
                    setAverageAndStdDeviation(analysisResult, avg, stdDev, detectorName);
                }
            }

            //Get the average and standard deviation for the Unknown wells.
            List<List> unknownWellGroups = getReplicateWellList(plateConfig.getUnknownWells());
            replicateWellList = unknownWellGroups.iterator();
            while (replicateWellList.hasNext()) {
                List<IWell> wellList = (List) replicateWellList.next();
                PlusMinusAnalysisResult[] analysisResult = getAnalysisResult(commonResults, wellList);
                float[] Rns = getRnValues(analysisResult, detectorName);
                if (Rns != null) {
                    float avg = SVector.avg(Rns);
                    float stdDev = SVector.stddev(Rns);
                    setAverageAndStdDeviation(analysisResult, avg, stdDev, detectorName);
                }
            }
        }
    }

    /**
     * Given a list of wells, get a list of list of wells. Each of the list within the list contains the
     * replicate wells.
     *
     * @param wellList list of wells that have been flagged with the same NTC/UNKNOWN designation.
     * @return List list of the replicates
     */
    private List<List> getReplicateWellList(List<IWell> wellList) {
        // Wells with no sample or a blank name are pooled under this key, so a sample actually
        // named "NoSampleName" is merged with them.
        String noSampleName = "NoSampleName";
        List<List> replicateWellList = new ArrayList<List>();
        HashMap<String, ArrayList> sampleWellMap = new HashMap<String, ArrayList>();
        String sampleName = "";

        if (wellList != null) {
            Iterator it = wellList.iterator();
            while (it.hasNext()) {
                IWell well = (IWell) it.next();
                ISample sample = (ISample) well.getFeatureValue(Feature.SAMPLE);
                // Trim is used only for the blank test; the key keeps the untrimmed name, so "A"
                // and "A " form separate groups.
                if (sample == null || sample.getName().trim().length() == 0) {
                    sampleName = noSampleName;
                } else {
                    sampleName = sample.getName();
                }

                ArrayList sampleList = sampleWellMap.get(sampleName);
                if (sampleList == null) {
                    sampleList = new ArrayList();
                    sampleWellMap.put(sampleName, sampleList);
                }
                sampleList.add(well);
            }

            // HashMap gives no order, so the order of the replicate groups is unspecified.
            Iterator samplenames = sampleWellMap.keySet().iterator();
            while (samplenames.hasNext()) {
                Object key = samplenames.next();
                ArrayList list = sampleWellMap.get(key);
                replicateWellList.add(list);
            }
        }

        return replicateWellList;
    }

    /**
     * Set the new values of the average and standard deviation.
     *
     * @param analysisResult  - the results to update
     * @param avg             - the average delta Rn
     * @param stdDev          - the standard deviation of the delta Rn
     * @param detectorName    - the name of the detector
     */
    private void setAverageAndStdDeviation(PlusMinusAnalysisResult[] analysisResult, float avg, float stdDev, String detectorName) {
        // with only 1 well the standard deviation is set to zero.
        float tstddev = stdDev;
        // A single well gets zero, whatever SVector.stddev returns for one value.
        if (analysisResult != null && analysisResult.length == 1) {
            tstddev = 0;
        }

        // Every replicate in the group receives the same mean and deviation.
        for (PlusMinusAnalysisResult res : analysisResult) {
            res.setMeanRnValue(detectorName, avg);
            res.setStandardDeviationRnValue(detectorName, tstddev);
        }
    }

    /**
     * get the dRN (delta Rn) vlaues for the given analysis results and detector.
     *
     * @param analysisResults
     * @param detectorName
     * @return float[] - the array of Rn values.
     */
    public float[] getRnValues(PlusMinusAnalysisResult[] analysisResults, String detectorName) {
        // Null input gives null output; a null element inside the array throws.
        float[] Rns = null;
        if (analysisResults != null) {
            Rns = new float[analysisResults.length];
            for (int i = 0; i < Rns.length; i++) {
                Rns[i] = analysisResults[i].getDeltaRnValue(detectorName);
            }
        }
        return Rns;
    }

    /**
     * Translate to the PMResultObjects, where the Delta Rn values represent the Rn normalized
     * to the well's detector value.
     * <p>
     * NTCs are flagged with a special status indicator, so that those calls are disregarded when
     * the breakdown is made for each well and dye combination.<br>
     *
     * @param rNorms   - normalized data, indexed by well.
     * @param allWells - the wells used for this analysis.
     */
    private PlusMinusAnalysisResult[] calcDeltaRn(INormalizedData[] rNorms, IWell[] allWells) {
        // Slot i matches allWells[i] and stays null when that well has no normalized data.
        PlusMinusAnalysisResult[] rNormsDsNTCs = new PlusMinusAnalysisResult[allWells.length];        //includes place-holder for every well!

        for (int i = 0; i < allWells.length; i++) {
            // Detector names and the per-detector arrays follow this set's iteration order. The
            // set is iterated twice below, and both passes must see the same names.
            DetectorTaskList detTaskList = (DetectorTaskList) allWells[i].getFeatureValue(Feature.DETECTOR_TASK);
            Iterator it;
            Set detectors = detTaskList.getDetectors();
            it = detectors.iterator();
            DetectorTask[] dt = allWells[i].getDetectorTasks();

            String[] detNameArray = new String[detectors.size()];
            IDetector det;
            int k = 0;
            while (it.hasNext()) {
                det = (IDetector) it.next();
                detNameArray[k] = det.getName();
                k++;
            }

            // rNorms is indexed by well index, so it must be at least as long as the largest index
            // among the wells.
            INormalizedData rn_norm = rNorms[allWells[i].getIndex()];
            if (rn_norm != null) {

                PlusMinusAnalysisResult analysis = new PlusMinusAnalysisResult(rn_norm, allWells[i].getIndex(), detNameArray);
                analysis.setDetectors(detectors);
                analysis.setDetectorTasks(dt);
                analysis.setSample(allWells[i].getSample());

                it = detectors.iterator();
                while (it.hasNext()) {
                    det = (IDetector) it.next();
                    String reporterDyeName = det.getReporterDyeName();
                    // Delta Rn here is the normalized signal of the detector's reporter dye.
                    analysis.setDeltaRnValue(det.getName(), analysis.getNormalizedSignal(reporterDyeName));

                    //flag NTC (5) and blocked IPC (7) detectors
                    DetectorTask detTask = detTaskList.getDetectorTask(det);
                    // Only NTC and BlockedIPC tasks get a code here, matched case-sensitively;
                    // other tasks keep 0 until they are called.
                    if ("NTC".equals(detTask.getName())) {
                        analysis.setPMCall(det.getName(), 5);
                    } else if ("BlockedIPC".equals(detTask.getName())) {
                        analysis.setPMCall(det.getName(), 7);
                    }
                }
                rNormsDsNTCs[i] = analysis;
            }
        }
        return rNormsDsNTCs;
    }


}
