/*
 * Declares an empty class with no fields or behavior.
 */
package com.nortaro.sds.platform.instrument2;

public class ThermalBlockType {
	
}
