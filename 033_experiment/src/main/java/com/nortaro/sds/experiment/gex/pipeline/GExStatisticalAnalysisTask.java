/*
 * Commons Chain command that runs the statistical step on the G-Ex analysis session. It takes the
 * "GEx" entry of the context's "AnalysisSession" map and runs the injected statistical analysis on
 * it with the experiment. It adds the returned session to the context and sets the run state to
 * COMPLETE. If there is no G-Ex session, it returns true and ends the chain.
 */
package com.nortaro.sds.experiment.gex.pipeline;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.IGExStatisticalAnalysis;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipeline.AnalysisContextHelper;

import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * This is a data analysis pipeline task class, which help to analysis the G-Ex analysis session
 * data and produce results.
 */
public class GExStatisticalAnalysisTask implements Command {
    /**
     * Package-private and null until setGExStatisticalAnalysis is called.
     */
    IGExStatisticalAnalysis postScProcessing;


    public boolean execute(final Context ctx) throws Exception {
        // Unchecked cast: a value under "AnalysisSession" that is not a Map throws
        // ClassCastException.
        Map<String, AnalysisSession> analysisSessionMap = (Map) ctx.get("AnalysisSession");
        if (analysisSessionMap != null && analysisSessionMap.get("GEx") != null) {
            Object objExperiment = ctx.get("Experiment");
            // The experiment is validated only when a G-Ex session exists.
            if (!(objExperiment instanceof IExperiment)) {
                throw new IllegalStateException(
                        I18nHelper.getMessage(
                                GExStatisticalAnalysisTask.class, "GExStatisticalAnalysisTask.ILLEGAL_STATE"));
            } else {
                IExperiment exp = (IExperiment) objExperiment;

                // The "GEx" entry must be a GExAnalysisSession, or this cast throws.
                GExAnalysisSession gExAnalysisSession = postScProcessing.analyze(
                        (GExAnalysisSession) analysisSessionMap.get("GEx"), exp
                );
                AnalysisContextHelper.addAnalysisSession(ctx, gExAnalysisSession);

                //signal that the pipeline had finished
                ctx.put(IExperiment.RUN_STATE, RunState.COMPLETE);

                return false;
            }


        }
        else {
            // True stops the chain, so later commands are skipped and the run state is not set to
            // COMPLETE.
            return true;
        }
    }

    public void setGExStatisticalAnalysis(final IGExStatisticalAnalysis statisticalAnalysis) {
        this.postScProcessing = statisticalAnalysis;
    }
}
