package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;

/**
 *  This expression matches the specified set of wells in a plate of the specified experiment.
 * @exclude
 */
public interface WellGroupExpression {

	/**
	 *  Evaluates, possibly using the experiment, if the well is in the desired group.
	 * @param experiment
	 * @param well
	 * @return true if the well applies
	 */
	boolean match(IExperiment experiment, IWell well);
}
