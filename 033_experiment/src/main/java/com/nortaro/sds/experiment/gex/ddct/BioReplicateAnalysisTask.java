/*
 * Runs the bio-replicate ddCt analysis as a Commons Chain command. It reads the session map and
 * experiment from the context, restricts the experiment's ddCt settings to its plate, and analyzes
 * the "GEx" session. It then stores the result under the session's type id. setDDCtAnalysis must
 * be called before execute, and the analysis it receives has to return a
 * BioReplicateAnalysisSession, or the cast fails.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class BioReplicateAnalysisTask implements Command {
	
	private IDDCtAnalysis mRQAnalysis;

	public void setDDCtAnalysis(IDDCtAnalysis ddctAnalysis)
	{
		mRQAnalysis = ddctAnalysis;
	}

	@Override
	public boolean execute(Context context) throws Exception {
	    Map<String, AnalysisSession> sessionMap = (Map) context.get("AnalysisSession");
	    if (sessionMap == null) {
	        // A context without a session map fails before any analysis runs.
	        throw new IllegalStateException(I18nHelper.getMessage(DDCtAnalysisTask.class, "DDCtAnalysisTask.ILLEGAL_STATE_1"));
	    }
	    Object experiment = context.get("Experiment");
	    if (experiment instanceof IExperiment) {
	        IExperiment exp = (IExperiment)experiment;
	        IDDCtAnalysisSettings settings = exp.getAnalysisProtocol().getDDCtAnalysisSettings();
	        // Settings are constrained by the plate before analysis, so the analysis sees the
	        // adjusted values.
	        exp.getPlate().constrainDDCtSettings(settings);
	        BioReplicateAnalysisSession bioSession = (BioReplicateAnalysisSession)mRQAnalysis.analyze((GExAnalysisSession) sessionMap.get("GEx"), settings, exp.getPlate());
	        sessionMap.put(bioSession.getSessionTypeId(), bioSession);
	    } else {
	        throw new IllegalStateException(I18nHelper.getMessage(DDCtAnalysisTask.class, "DDCtAnalysisTask.ILLEGAL_STATE_2"));
	    }
		// In Commons Chain, returning true reports that processing is complete, which ends the
		// chain after this command.
		return true;
	}
}
