package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.sample.ISample;

/**
 * Pairs a sample with the number of wells it uses.
 */
public class SampleWells {

	private ISample sample;
	/**
	 * No range check is made, so zero or negative counts are stored as given.
	 */
	private int wells;

	public SampleWells(ISample sample, int wells) {
		this.sample = sample;
		this.wells = wells;
	}

	public ISample getSample() {
		return sample;
	}

	public void setSample(ISample sample) {
		this.sample = sample;
	}

	public int getWells() {
		return wells;
	}

	public void setWells(int wells) {
		this.wells = wells;
	}

}
