/*
 * Holds a list of raw data entries together with an optional array of melt ramp rates.
 */
package com.nortaro.sds.platform.instrument2;

import java.util.ArrayList;
import java.util.Collection;

public class RawDataListWithRampRate extends ArrayList<IRawData> {
	private static final long serialVersionUID = 1L;
	
	private double[] meltRampRates = null;
	
	public RawDataListWithRampRate(Collection<? extends IRawData> c,
			double[] meltRampRates) {
		super(c);
		
		// The rates are copied, so later changes to the caller's array do not reach this list, and
		// a null argument leaves the field null.
		if(meltRampRates != null)
		{
			this.meltRampRates = new double[meltRampRates.length];
			System.arraycopy(meltRampRates, 0, this.meltRampRates, 0, meltRampRates.length);
		}
	}

	public double[] getMeltRampRates() {
		return meltRampRates;
	}
}
