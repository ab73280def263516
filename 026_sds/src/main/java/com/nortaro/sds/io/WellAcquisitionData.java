/*
 * Holds raw acquisition samples as one flat byte array of 80-byte records, each read as 40
 * unsigned shorts through getShortAt. Each named getter picks a fixed short slot within a sample,
 * and the slots from 8 onward hold the spectrum bins.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

/**
 	* Raw acquisition samples of a well. Each sample is stored as 40 unsigned
 	* shorts (BYTES_PER_SAMPLE bytes).
 */
 
public class WellAcquisitionData {	
	public final static int BYTES_PER_SAMPLE = 80;
	private byte[] mDataArray = null;
	
	public WellAcquisitionData(int sampleCount) {
		// A negative sampleCount makes Java throw NegativeArraySizeException; zero gives an empty
		// array, for which getWellNumber returns -1.
		mDataArray = new byte[sampleCount * BYTES_PER_SAMPLE];
	}
	
	public int getBlockTemperature(int sampleIdx) {
		return getShortAt(sampleIdx, 2);
	}
	
	public int getRepetition(int sampleIdx) {
		return getShortAt(sampleIdx, 4);
	}
	
	// = mDataArray.length / BYTES_PER_SAMPLE
	public int getSampleCount() {
		int count = 0;
		if (mDataArray != null) {
			count = mDataArray.length / BYTES_PER_SAMPLE;
		}
		return count;
	}
	
	public int getSampleTemperature(int sampleIdx) {
		return getShortAt(sampleIdx, 3);
	}
	
	public int getScale(int sampleIdx) {
		return getShortAt(sampleIdx, 7);
	}
	
	// get a specific value from the spectrum for a particular sample.
	// bin: 0 - 31
	public int getSpectrumValue(int sampleIdx, int bin) {
		// Negative bins yield 0 rather than an exception, while bin 32 or higher maps to slot 40
		// or above, and getShortAt throws.
		if (bin < 0) {
			return 0;
		}
		return getShortAt(sampleIdx, bin + 8);
	}
	
	public int getStage(int sampleIdx) {
		return getShortAt(sampleIdx, 5);
	}
	
	public int getStep(int sampleIdx) {
		return getShortAt(sampleIdx, 6);
	}
	
	public byte[] getStorageBytes() {
		// Returns the live array, so writes into it change what every getter reads.
		return mDataArray;
	}
	
	public int getTimeStamp(int sampleIdx) {
		return getShortAt(sampleIdx, 1);
	}
	
	public int getWellNumber() {
		int wn = -1; // indicate uninitialized array data
		if (mDataArray != null) {
			if (mDataArray.length > 0) {
				// Reads slot 0 of the first sample only.
				wn = BitStuff.decodeUnsignedShortValue(mDataArray[0], mDataArray[1]);
			}
		}
		return wn;
	}
	
	// ==========================================================================
	// aux routines
	// ==========================================================================

	private int getShortAt(int sampleIdx, int shortOffset) {
		if (sampleIdx < 0) {
			throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
		}
		if (sampleIdx >= getSampleCount()) {
			throw new IllegalArgumentException("Invalid sample ID: " + sampleIdx);
		}
		if (shortOffset >= 40) {
			throw new IllegalArgumentException("Invalid offset: " + shortOffset);
		}
		// Byte position is sampleIdx*80 + 2*shortOffset; for sample 2 and slot 3 that is bytes 166
		// and 167.
		return BitStuff.decodeUnsignedShortValue(mDataArray[sampleIdx * BYTES_PER_SAMPLE + 2 * shortOffset], 
												 mDataArray[sampleIdx * BYTES_PER_SAMPLE + 2 * shortOffset + 1]);
	}
}
