package com.nortaro.sds.experiment.plusminus.pipeline;

import com.nortaro.sds.experiment.plusminus.algorithm.INormalization;
import com.nortaro.sds.experiment.plusminus.algorithm.INormalizedData;
import com.nortaro.sds.experiment.plusminus.algorithm.IPMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.IPlusMinusAnalysis;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipeline.AnalysisContextHelper;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 *
 * <br>Description: normalizes the multicomponent data and runs the PM analysis.
 */
public class PMAnalysisTask implements Command {
	/** handles normalization algorithm */
	private INormalization normalization;

	/** handles PM analysis */
	private IPlusMinusAnalysis plusMinusAnalysis;


	/**
	 * Sets the pmNormalization.
	 * @param pmNormalization The pmNormalization to set
	 */
	public void setPMNormalization(INormalization pmNormalization) {
		this.normalization = pmNormalization;
	}

	/**
	 * Sets the pmAnalysis.
	 * @param pmAnalysis The pmAnalysis to set
	 */
	public void setPMAnalysis(IPlusMinusAnalysis pmAnalysis) {
		this.plusMinusAnalysis = pmAnalysis;
	}


	/* (non-Javadoc)
	 * @see org.apache.commons.chain.Command#execute(org.apache.commons.chain.Context)
	 */
	@Override
	public boolean execute(Context context) throws Exception {
		// 1. normalization
		Object postReadMcData = context.get("MultiComponentData");
		// Post-read data must already be in the context under "MultiComponentData", for example as
		// put there by MockPMMultiComponentTask.
		if (!(postReadMcData instanceof MulticomponentData)) {
            throw new IllegalStateException(I18nHelper.getMessage(PMAnalysisTask.class,
            "PMAnalysisTask.ILLEGAL_STATE1"));
		}
		// Normalization always receives null pre-read data here, so the implementation must accept
		// it.
		Object preReadMcData = null; // no pre-read for PM xp.

		Object experiment = context.get("Experiment");
        if (!(experiment instanceof IExperiment)) {
            throw new IllegalStateException(I18nHelper.getMessage(PMAnalysisTask.class,
            "PMAnalysisTask.ILLEGAL_STATE2"));
        }

		// Both setters must be called before execute, or this throws NullPointerException. analyse
		// must also return an AnalysisSession, or the cast below throws ClassCastException.
		INormalizedData[] result = normalization.analyze((MulticomponentData) postReadMcData,
				(MulticomponentData) preReadMcData, (IExperiment) experiment);
		// A null result ends the task quietly: no session is added and the chain continues.
		if (result == null) {
			// TODO should throw an error here
			return false;
		}

		// 2. call Algorithm
		IPMAnalysisSession session = plusMinusAnalysis.analyse(result, (IExperiment) experiment);

		// 3. add result to context
		AnalysisContextHelper.addAnalysisSession(context, (AnalysisSession) session);

		// Returning false lets later commands in the chain run.
		return false;
	}

}
