/*
 * Commons Chain command that runs Ct analysis on an experiment's amplification data. It reads
 * "Experiment" and "MultiComponentData" from the context, keeps only the cycling-stage
 * amplification data, runs the injected Ct analysis, and adds the resulting session to the
 * context. It then runs Ct-based metrics analysis on that same session. setCTAnalysis must be
 * called before execute.
 */
package com.nortaro.sds.experiment.gex.pipeline;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.ICTAnalysis;
import com.nortaro.sds.experiment.gex.analysis.ICtBasedMetricsAnalysis;
import com.nortaro.sds.experiment.gex.analysis.impl.CtBasedMetricsAnalysis;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipeline.AnalysisContextHelper;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * This is CT analysis task class, which help to analysis the raw data and produce CT result.
 */
public class CTAnalysisTask implements Command {
    /**
     * A Ct analysis object encapsulating what is done for CT analysis.
     */
    private ICTAnalysis mCTAnalysis;

    /**
     * Created in the constructor; it runs only after the Ct analysis, on the session that analysis
     * returns.
     */
    private ICtBasedMetricsAnalysis mCtBasedMetricsAnalysis;

    public CTAnalysisTask() {
        mCtBasedMetricsAnalysis = new CtBasedMetricsAnalysis();
    }

    /**
     * Must be set before execute runs, because mCTAnalysis starts null and is used unchecked
     * there.
     */
    public void setCTAnalysis(final ICTAnalysis analysis) {
        mCTAnalysis = analysis;
    }
    /**
     * @see org.apache.commons.chain.Command#execute(org.apache.commons.chain.Context)
     */
    public boolean execute(final Context ctx) throws Exception {
        // Validate Experiment.
        Object objExperiment = ctx.get("Experiment");
        // instanceof is also false for null, so a missing "Experiment" entry throws just like a
        // wrong type.
        if (!(objExperiment instanceof IExperiment)) {
            throw new IllegalStateException(
                    I18nHelper.getMessage(CTAnalysisTask.class, "CTAnalysisTask.ILLEGAL_STATE"));
        } else {
            IExperiment exp = (IExperiment) objExperiment;
            TCProtocol tCProtocol = exp.getTCProtocol();
            // With no data-collecting cycling stage there is nothing to analyse: no session is
            // added, and false lets the chain continue.
            if (!tCProtocol.containsStageWithDataCollection(TCStageFlag.CYCLING)) {
                return false;
            }

            // Validate MulticomponentData.
            MulticomponentData multicomponentData;
            Object obj = ctx.get("MultiComponentData");
            // This check runs only after the protocol check passes, so a protocol without cycling
            // never needs this data.
            if (!(obj instanceof MulticomponentData)) {
                throw new IllegalStateException(
                        I18nHelper.getMessage(CTAnalysisTask.class, "CTAnalysisTask.DATA_NOT_EXIST"));
            } else {

                // Keep the cycling stage data and extract the amplification data for the protocol.
                multicomponentData = ((MulticomponentData) obj).filter(TCStageFlag.CYCLING).filterAmplicationData(tCProtocol);

                GExAnalysisSession gExAnalysisSession = mCTAnalysis.analyze(multicomponentData, exp);
                // The session is added before the metrics analysis runs on it.
                AnalysisContextHelper.addAnalysisSession(ctx, gExAnalysisSession);

                mCtBasedMetricsAnalysis.analyze(gExAnalysisSession,  exp);
                // False tells Commons Chain to go on to the next command.
                return false;
            }
        }
    }
}
