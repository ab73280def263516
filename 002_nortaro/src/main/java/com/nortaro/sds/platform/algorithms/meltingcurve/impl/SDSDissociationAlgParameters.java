/*
 * Wraps the dissociation algorithm parameters around a parameter map; the protected constructor
 * limits creation to this package and to subclasses.
 */
package com.nortaro.sds.platform.algorithms.meltingcurve.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.dissociation.DissociationAlgParameters;

public class SDSDissociationAlgParameters extends DissociationAlgParameters {
	protected SDSDissociationAlgParameters(IParameterMap<Object> map) {
			super(map);
		}
}
