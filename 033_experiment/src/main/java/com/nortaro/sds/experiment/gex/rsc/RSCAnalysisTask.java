/*
 * Runs the RSC analysis as one command in an Apache Commons Chain. execute reads the GEx session
 * from the map stored under AnalysisSession and the experiment stored under Experiment. It passes
 * the experiment's delta delta Ct settings to the plate's constrainDDCtSettings, then analyzes the
 * session, and puts the result into the same map under the result's session type id.
 */
package com.nortaro.sds.experiment.gex.rsc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * This command will perform analysis of the study results.
 * It takes the GEx session from the context, analyzes it into
 * a new session and puts that session into the session map.
 */
public class RSCAnalysisTask implements Command {
    /**
     * Set through setRSCAnalysis; it must be set before execute, which calls it without a null
     * check.
     */
    private IRSCAnalysis mRSCAnalysis;

    public void setRSCAnalysis(IRSCAnalysis rscAnalysis) {
        mRSCAnalysis = rscAnalysis;
    }

    public boolean execute(Context context) throws Exception {
        Map sessionMap = (Map)context.get("AnalysisSession");
        if (sessionMap == null || sessionMap.get("GEx") == null)
            throw new IllegalStateException(
                    I18nHelper.getMessage(RSCAnalysisTask.class ,"RSCAnalysisTask.ILLEGAL_STATE1"));

        Object experiment = context.get("Experiment");

        if (!(experiment instanceof IExperiment))
            throw new IllegalStateException(I18nHelper.getMessage(RSCAnalysisTask.class ,"RSCAnalysisTask.ILLEGAL_STATE2"));

        IExperiment exp = (IExperiment)experiment;
        IDDCtAnalysisSettings settings = exp.getAnalysisProtocol().getDDCtAnalysisSettings();

        // The settings go to the plate before analysis, so whatever the plate changes in them is
        // what analyze receives.
        exp.getPlate().constrainDDCtSettings(settings);

        DDCtAnalysisSession ddctSession = mRSCAnalysis.analyze((GExAnalysisSession)sessionMap.get("GEx"),
                settings, exp.getPlate());

        // The result sits in the same map as the GEx entry, so it can be read from the context
        // under its own type id.
        sessionMap.put(ddctSession.getSessionTypeId(), ddctSession);

        // In Commons Chain, returning true marks processing of this context as complete, so the
        // chain runs no further command.
        return true;
    }
}
