/*
 * String constants naming spike-correction settings, a debug flag and three run-mode labels, with
 * no logic of their own.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public interface ISpikeCorrectionKeys {
	public String ERRORBAR_SPIKE_RANGE_FACTOR = "ErrorBarSpikeRangeFactor";
	public String NOISE_TOLERANCEFACTOR = "NoiseToleranceFactor";
	public String NEGATIVE_SPIKE_RANGE_FACTOR = "NegativeSpikeRangeFactor";
	public String POSITIVE_SPIKE_RANGE_FACTOR = "PositiveSpikeRangeFactor";
	public String MIN_CYCLES = "MinCycles";
	public String DEBUG = "Debug";

	public String RUN_MODE1 = "runMode1";
	public String RUN_MODE2 = "runMode2";
	public String RUN_MODE3 = "runMode3";

}
