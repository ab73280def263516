/*
 * Identifies which kind of DNA quantity a value is measured in.
 */
package com.nortaro.sds.platform.reagent;

public enum DNAUnit
{
	COPIES, CONCENTRATION, VIRAL_LOAD;
}
