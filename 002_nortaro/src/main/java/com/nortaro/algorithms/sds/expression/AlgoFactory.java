package com.nortaro.algorithms.sds.expression;

import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;

/**
 * Handles choosing the correct SAAlgorithm for the situation.
 */
public class AlgoFactory {

	/**
	 * Returns the algorithm created by {@link SAAlgorithm#newInstance(String, boolean)}.
	 * 
	 * @param algoType the algorithm type
	 * @param useInternalControls whether internal controls are used
	 */
	public static SAAlgorithm getSAAlgorithm(String algoType, boolean useInternalControls)
	{
		// Selection is left entirely to SAAlgorithm.newInstance. This method adds no logic of its
		// own.
		return SAAlgorithm.newInstance(algoType, useInternalControls);
	}
	
}
