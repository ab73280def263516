/*
 * Normalises each well's reporter signals against the plate's passive reference dye, either for
 * the post-read stage alone or as post-read minus pre-read. The public analyze picks the mode from
 * three things: the first stage of the thermal-cycling protocol, the experiment's pre-read run
 * state and the normalisation settings. The private analyze then filters the data to one stage and
 * divides each detector's reporter signal by that well's reference signal, building one
 * NormalizedData per non-omitted well. After each stage pass it hands the filtered data to a
 * flagging agent. A missing plate, data, analysis protocol or stage data yields null instead of an
 * array.
 */
package com.nortaro.sds.experiment.plusminus.algorithm.impl;

import com.nortaro.sds.experiment.plusminus.algorithm.INormalization;
import com.nortaro.sds.experiment.plusminus.algorithm.INormalizedData;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NormalizationAnalysis implements INormalization
{
    /**
     * Built once per instance under the INormalization key and reused for every stage pass, so the
     * flagging from the pre-read and post-read passes goes through the same agent.
     */
    private FlaggingAgent mFlaggingAgent;
    
    public NormalizationAnalysis()
    {
        mFlaggingAgent = new FlaggingAgent(INormalization.class);
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public String getVersion()
    {
        return null;
    }


    @Override
    public INormalizedData[] analyze(MulticomponentData data, MulticomponentData preReadData, IExperiment experiment)
    {    
        // This runs before the null checks below and reads the thermal-cycling protocol directly,
        // so the experiment must supply one.
        boolean isPreReadDataAvailable = isPreReadAvailable(experiment);
        INormalizedData[] preData = null;
        INormalizedData[] postData = null;
        
        IPlate plate = experiment.getPlate();
        if (plate == null) {
            return null;
        }      
        
        if (data == null) {
            return null;
        } 
        
        IAnalysisProtocol protocol = experiment.getAnalysisProtocol();    
        if (plate == null || protocol == null) {
            return null;
        } 
        
        // Defaults to post-read only, so with no settings a completed pre-read is still ignored.
        boolean isPostReadOnly = true;
        INormalisationSettings settings = protocol.getNormalisationSettings();
        if (settings != null) {
            isPostReadOnly = settings.isAnalysingPostReadOnly();
        }
        
        if (isPreReadDataAvailable) {
            if (!isPostReadOnly) {
                preData = analyze(data, experiment, TCStageFlag.PRE_READ);
                postData = analyze(data, experiment, TCStageFlag.POST_READ);
                // If either stage lacks data, the whole differential result is dropped rather than
                // falling back to post-read alone.
                if (preData == null || postData == null) {
                    return null;
                }
                
                // Both passes index results by the plate's well array, so slot i refers to the
                // same well in each. An omitted well is null in both and stays null here.
                INormalizedData[] result = new INormalizedData[postData.length];
                for (int i = 0; i < postData.length; i++) {
                    INormalizedData poData = postData[i];
                    INormalizedData prData = preData[i]; 
                    if (poData != null && prData != null) {
                        String[] dyeNames = new String[poData.getDyes().length];;
                        float[] signalData = new float[poData.getDyes().length];
                        System.arraycopy(poData.getDyes(), 0, dyeNames, 0, dyeNames.length);
                        for (int j = 0; j < dyeNames.length; j++) {
                            // Each post-read dye must also exist in the pre-read entry, because
                            // lookup is by name. Example: post 2.5, pre 0.5 gives 2.0.
                            signalData[j] = poData.getNormalizedSignal(dyeNames[j]) - prData.getNormalizedSignal(dyeNames[j]);
                        }
                        // The well number comes from the AnalysisResult base of the post-read
                        // entry. The cast holds for NormalizedData, which the private analyze
                        // produces.
                        INormalizedData nData = new NormalizedData(signalData, dyeNames, ((AnalysisResult)poData).getWellNumber());
                        result[i] = nData;
                    }
                }
                return result;
            } else {
                return analyze(data, experiment, TCStageFlag.POST_READ);
            }
        } else {
            return analyze(data, experiment, TCStageFlag.POST_READ);
        }
    }


    /**
     * True only when the protocol's first stage is flagged PRE_READ and the pre-read run is
     * COMPLETE. A protocol with zero stages gives false.
     */
    private boolean isPreReadAvailable(IExperiment experiment)
    {
        boolean isPreReadAvailable = false;
        TCProtocol protocol = experiment.getTCProtocol();
        int numOfStages = protocol.getNumOfStages();
        
        if (numOfStages > 0) {
            TCStage stage = protocol.getStage(0);
            if (stage.getStageFlag().equals(TCStageFlag.PRE_READ)) {
                RunState state = experiment.getPreReadState();
                if (state == RunState.COMPLETE) {
                    isPreReadAvailable = true;
                }
            }
        }
        return isPreReadAvailable;
    }
    
    private INormalizedData[] analyze(MulticomponentData data, IExperiment experiment, TCStageFlag stage)
    {
        IPlate plate = experiment.getPlate();
        if (plate == null) {
            return null;
        }      
        
        String prDye = plate.getPassiveReferenceDye();
        IWell[] wells = plate.getAllWells();
        TCStageFlag[] stageFlags = data.getTCStageFlags();
        
        // The stage flags are scanned for the requested stage before filtering, skipping null
        // entries. This way a stage that was never recorded returns null instead of an empty
        // filter result.
        boolean hasData = false;
        for (TCStageFlag flag : stageFlags) {
            if (flag != null) {
                if (flag.equals(stage)) {
                    hasData = true;
                }
            }
        }
        
        if (!hasData) {
            return null;
        }
        
        MulticomponentData subsetMultiCompData = data.filter(stage);
        
        float[][][] dyeData = subsetMultiCompData.getSignalData();
        // The first dimension must equal the plate's well count, so that i indexes wells and
        // signals alike.
        if (dyeData == null || dyeData.length != wells.length) {
            return null;
        }
             
        INormalizedData[] results = new INormalizedData[wells.length];
        for (int i = 0; i < wells.length; i++) {
            if (!(wells[i].isOmitted())) {
                DetectorTaskList listDtask = (DetectorTaskList) wells[i].getFeatureValue(Feature.DETECTOR_TASK);
                Set<IDetector> detectors = listDtask.getDetectors();
                
                int noOfDetectors = detectors.size();
                String[] dyeNames = new String[noOfDetectors];
                float[] signalData = new float[noOfDetectors];
                int j = 0;
                // j advances with the iterator, so dye order in each result follows the detector
                // set's iteration order.
                for (Iterator<IDetector> iter = detectors.iterator(); iter.hasNext(); j++) {
                    IDetector dt = iter.next();
                    dyeNames[j] = dt.getReporterDyeName();
                    int dyeIndex = data.getIndexByDye(i, dyeNames[j]);
                    // Index [0] takes the first reading of that dye within the filtered stage.
                    signalData[j] = dyeData[i][dyeIndex][0]; 
                    
                    // Example: reporter 1200 and reference 400 give 3.0. With no reference dye, a
                    // dye not found (-1) or a zero reference, the raw reporter signal is kept.
                    if (prDye != null) {
                        int prIndex = data.getIndexByDye(i, prDye);
                        if (prIndex != -1) {
                            float normalizer = dyeData[i][prIndex][0];
                            if (normalizer != 0) {
                                signalData[j] /= normalizer;   
                            }
                        }                       
                    }
                }
                INormalizedData normalizedData = new NormalizedData(signalData, dyeNames, wells[i].getIndex());
                results[i] = normalizedData;
            }
        }
        
        // Flagging runs only when a result array is produced, and once per stage pass, on the
        // stage-filtered data rather than the full set.
        doFlagging(experiment, subsetMultiCompData);
        
        return results;
    }


    private void doFlagging(IExperiment experiment,
            MulticomponentData mcData)
    {
        // Inputs are keyed by class, so the agent can fetch the multicomponent data by type.
        Map<Class<?>, Object> map = new HashMap<Class<?>, Object>();
        map.put(MulticomponentData.class, mcData);
        mFlaggingAgent.execute(experiment, map);
    }

}
