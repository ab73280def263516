/*
 * Provides an IParameterMap backed by a raw HashMap that starts empty; getParameterMap returns
 * that same live map for callers to fill.
 */
package com.nortaro.sds.instrument.aztec.preproc;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;

public class AztecCycleAlgoParams implements IParameterMap {
	private HashMap runParams;

	public AztecCycleAlgoParams() {		
		this.runParams = new HashMap();
	}

	public HashMap getParameterMap() {
		return(runParams);
	}

}
