/*
 * Post-processor that returns the given dye data array unchanged.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

public class NullDyeDataPostProcessor implements IDyeDataPostProcessor {
	
	
	public float [][] excecute(float [][] data) {
		return data;
	}

}
