/*
 * Opens an experiment already stored in the chain context in the editor of the builder registered
 * for its experiment type, and, for experiments whose run state is after RUNNING, registers it for
 * automatic analysis and analyses it at once.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.AutoAnalysisExecutor;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class OpenExperimentIntoEditorCommand implements Command {

	/**
	 * A key that holds the associated experiment with this chain
	 */
	public static final String KEY_EXPERIMENT = "experiment";
	/**
	 * Returns false, doing nothing, when the context holds no experiment; otherwise only the
	 * experiment is copied into a fresh map for editExperiment, so other context entries are not
	 * passed on, and the result is true.
	 */
	public boolean execute(Context context) throws Exception {

		IExperiment exp = (IExperiment) context.get(KEY_EXPERIMENT);
		if (exp == null)
			return false;

		IExperimentTypeManager mgr = (IExperimentTypeManager)
				SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");

		IExperimentBuilder builder = mgr.getExperimentBuilder(exp.getExperimentType().getID());

		HashMap<Object,Object> ctx = new HashMap<Object, Object>();
		ctx.put(KEY_EXPERIMENT, exp);
		builder.editExperiment(ctx);

		if(exp.getRunState().after(RunState.RUNNING)) {
			AutoAnalysisExecutor.registerExperiemnt(exp);
			exp.analyzeAndUpdate();
		}

		return true;
	}

}
