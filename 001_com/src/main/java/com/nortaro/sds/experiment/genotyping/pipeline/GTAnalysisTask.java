/*
 * Normalizes the multicomponent data and runs genotyping analysis on it as one step of an Apache
 * Commons Chain pipeline. The step reads both of its inputs from the shared context and puts its
 * result back there. Both setters must be called before execute runs, or that first call throws a
 * NullPointerException.
 */
package com.nortaro.sds.experiment.genotyping.pipeline;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.IGTAnalysis;
import com.nortaro.sds.experiment.genotyping.algorithm.normalization.INormalization;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * 
 * Used to setup GT analysis and normalization.
 * After GTAnalysis is done, the result is saved in the pipeline Context, 
 * with "AnalysisSession".
 * 
 *
 */

public class GTAnalysisTask implements Command {

    private IGTAnalysis mGTAnalysis;
    private INormalization mGtNormalization;
    
     public void setGTAnalysis(IGTAnalysis gtAnalysis) {
         mGTAnalysis = gtAnalysis;
     }
     
     public void setGtNormalization(INormalization normalization) {
         mGtNormalization = normalization;
     }
     
    @Override
    public boolean execute(Context context) throws Exception {
        Object mcData = context.get("MultiComponentData");
        
        // The instanceof test is false for null too, so a missing key and a value of the wrong
        // type both stop the pipeline here.
        if (!(mcData instanceof MulticomponentData)) {
            throw new IllegalStateException("Multicomponent data doesn't exist in context.");
        }
        
        Object experiment = context.get("Experiment");
        
        if (!(experiment instanceof IExperiment)) {
            throw new IllegalStateException("Experiment doesn't exist in context.");
        }
        
        // Normalization runs first because the analysis takes its output list, not the raw data.
        List nData = mGtNormalization.analyze((MulticomponentData) mcData, (IExperiment) experiment);
        GTAnalysisSession session = mGTAnalysis.analyze(nData, (IExperiment) experiment);
        
        // With a null session, nothing is written to the context.
        if (session != null) {
            // put the analysis session into the context
            context.put("AnalysisSession", session);
            
            // the session map, keyed by session type, replaces the session under the same key
            Map<String, AnalysisSession> sessionMap = new HashMap<String, AnalysisSession>(3);
            context.put("AnalysisSession", sessionMap);
            
            // The map is already in the context, so this entry is visible there through the shared
            // reference.
            sessionMap.put(session.getSessionTypeId(), session);
        }
        
        // Returning false lets the chain go on to its next command.
        return false;
    }
}
