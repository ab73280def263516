/*
 * Supplies StepOnePlus-specific values to the inherited preprocessing: a per-well scan time lag
 * looked up from a fixed table, and the instrument type ID matching the factory.
 */
package com.nortaro.sds.instrument.steponeplus;

import com.nortaro.sds.instrument.aztec.preproc.AztecPreprocessing;

public class StepOnePlusPreprocessing extends AztecPreprocessing {
	// scan time lag per well index, 12 wells per line
	private static int[] WELL_SCAN_TIME_LAGS = {
		168, 1688, 2332, 3812, 4432, 5896, 6510, 7974, 8594, 10074, 10718, 12238,
		255, 1601, 2419, 3725, 4519, 5809, 6597, 7887, 8681, 9987, 10805, 12151,
		307, 1549, 2471, 3673, 4571, 5757, 6649, 7835, 8733, 9935, 10857, 12099,
		358, 1498, 2522, 3622, 4622, 5706, 6700, 7784, 8784, 9884, 10908, 12048,
		409, 1447, 2573, 3571, 4673, 5655, 6751, 7733, 8835, 9833, 10959, 11997,
		461, 1395, 2625, 3519, 4725, 5603, 6803, 7681, 8887, 9781, 11011, 11945,
		513, 1343, 2677, 3467, 4777, 5551, 6855, 7629, 8939, 9729, 11063, 11893,
		573, 1283, 2737, 3407, 4837, 5491, 6915, 7569, 8999, 9669, 11123, 11833,
	};
	/**
	 * The table holds 96 entries in 8 rows of 12, so wellIndex must lie in 0 to 95 or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	@Override
	protected int getWellScanTimeLag(int wellIndex) {
		return WELL_SCAN_TIME_LAGS[wellIndex];
	}
	
	@Override
	public String getInstrumentTypeID() {
		return StepOnePlusInstrumentFactory.INSTRUMENT_TYPE_ID;
	}
}
