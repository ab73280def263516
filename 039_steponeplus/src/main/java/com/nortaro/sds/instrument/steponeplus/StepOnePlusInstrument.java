/*
 * Describes a 96-well instrument whose spectra bins are four named colour channels, the same list
 * the factory reports as its default filter names.
 */
package com.nortaro.sds.instrument.steponeplus;

import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.platform.plate.BlockType;

public class StepOnePlusInstrument extends AztecInstrument {
	public BlockType[] getSupportedBlockTypes() {
		return new BlockType[] { BlockType.BLOCK_TYPE_96 };
	}

	public static final String[] DEFAULT_SPECTRA_BINS = { "BLUE", "GREEN", "YELLOW", "RED" };
	
	public static String[] getDefaultSpectraBins() { return DEFAULT_SPECTRA_BINS; } 
	
	public String[] getSpectraBins() { return getDefaultSpectraBins(); }
}
