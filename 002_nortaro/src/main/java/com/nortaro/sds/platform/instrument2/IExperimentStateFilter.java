/*
 * Decides whether one experiment info passes, returning true to keep it.
 */
package com.nortaro.sds.platform.instrument2;

public interface IExperimentStateFilter {

	boolean filter(InstrumentExperimentInfo expInfo);
}
