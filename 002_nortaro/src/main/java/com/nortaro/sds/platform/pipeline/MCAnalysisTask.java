/*
 * Runs the configured IMCAnalysis on the dissociation-stage part of the multicomponent data and
 * registers the resulting session in the context. The data comes from MultiComponentData in the
 * context, or from the experiment when the context holds none. If the experiment's protocol has no
 * dissociation stage, it returns at once and changes nothing.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.meltingcurve.IMCAnalysis;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * <b>MCAnalysisTask.java</b><br>
 * <ul>
 * <li>
 * Definition:</li>
 * <pre>
 * It is the command to be added to dissociation pipeline chain as the last step
 * </pre>
 * </ul>
 */
public class MCAnalysisTask implements Command {
	private IMCAnalysis mMCAnalysis;

	public void setMcAnalysis(IMCAnalysis mcAnalysis) {
		this.mMCAnalysis = mcAnalysis;
	}

	public boolean execute(Context context) throws Exception {
		Object experimentObj = context.get("Experiment");

		if (! (experimentObj instanceof IExperiment)) {
			throw new IllegalStateException(I18nHelper.getMessage(MCAnalysisTask.class, "MCAnalysisTask.EXPERIMENT_ERROR"));
		}

		/*
		 * Is it the dissociation stage?
		 */
		if(!((IExperiment)experimentObj).getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)){
			return false;
		}
		
		Object mcDataObj = context.get("MultiComponentData");
		
		// Null is allowed and triggers the fallback below; a value of another type is rejected.
		if (mcDataObj != null && !(mcDataObj instanceof MulticomponentData)) {
			throw new IllegalStateException(I18nHelper.getMessage(MCAnalysisTask.class, "MCAnalysisTask.MULTICOMPONENT_DATA_ERROR"));
		}
		
		if (mcDataObj == null) {
			mcDataObj = ((IExperiment)experimentObj).getMulticomponentData();
		}
		
		MulticomponentData mcData = (MulticomponentData) mcDataObj;
		
		mcData = mcData.filter(TCStageFlag.DISSOCIATION);
		
		AnalysisSession session = mMCAnalysis.analyze(mcData, (IExperiment)experimentObj);
		// Sessions are keyed by type id, so a later session of the same type replaces an earlier
		// one.
		AnalysisContextHelper.addAnalysisSession(context, session);
		
		return false;
	}
}
