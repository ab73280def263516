/*
 * Wraps the dissociation run parameters around a parameter map; the protected constructor limits
 * creation to this package and to subclasses.
 */
package com.nortaro.sds.platform.algorithms.meltingcurve.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.dissociation.DissociationRunParameters;

public class SDSDissociationRunParameters extends DissociationRunParameters {
	protected SDSDissociationRunParameters(IParameterMap<Object> map) {
			super(map);
		}
}
