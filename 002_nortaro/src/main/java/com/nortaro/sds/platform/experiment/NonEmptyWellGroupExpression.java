/*
 * Well-group filter that matches every non-empty well and ignores the experiment argument.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;

public class NonEmptyWellGroupExpression implements WellGroupExpression
	{

	public boolean match(IExperiment experiment, IWell well)
		{
		return !well.isEmpty();
		}

	}
