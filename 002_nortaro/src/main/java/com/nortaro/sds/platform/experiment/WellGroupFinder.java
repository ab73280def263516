package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.List;

/**
 * Execute a {@link WellGroupExpression} and get back the collection of matching {@link IWell} objects.
 * @exclude
 *
 */
public class WellGroupFinder {

	private IExperiment experiment;

	/**
	 * Constructor, the only way to inject the experiment in this finder.
	 * @param experiment
	 */
	public WellGroupFinder(IExperiment experiment) {
		// Fixed for the finder's life and handed to every match call.
		this.experiment = experiment;
	}

	/**
	 * Query the wells using the expression, without sorting.
	 * @param expression
	 * @return an array list of wells
	 */
	public List<IWell> find(WellGroupExpression expression) {
		List<IWell> matchingWells = new ArrayList<IWell>();
		// Results keep the order of getAllWells(). If nothing matches, the result is an empty
		// list, never null.
		for (IWell curr : experiment.getPlate().getAllWells()) {
			if (expression.match(experiment, curr)) matchingWells.add(curr);
		}
		return matchingWells;
	}

}
