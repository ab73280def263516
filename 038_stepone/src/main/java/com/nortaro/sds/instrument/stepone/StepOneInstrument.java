/*
 * Specializes the Aztec instrument to a single 48-well block type and a fixed set of three spectra
 * bins.
 */
package com.nortaro.sds.instrument.stepone;

import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.platform.plate.BlockType;

public class StepOneInstrument extends AztecInstrument {
  
  public final static String[] DEFAULT_SPECTRA_BINS = {"BLUE", "GREEN", "RED"};

  @Override public BlockType[] getSupportedBlockTypes() { return new BlockType[] {BlockType.BLOCK_TYPE_48}; }
  
  /**
   * Returns the shared static array itself rather than a copy.
   */
  public static String[] getDefaultSpectraBins() { return DEFAULT_SPECTRA_BINS; }
  
  @Override public String[] getSpectraBins() { return getDefaultSpectraBins(); }
  
}
//
//  end of StepOneInstrument
//
