/*
 * Adapts the StepOne factory to the Aztec VFS factory, reporting its single instrument type and
 * handing out the instrument already registered for a host.
 */
package com.nortaro.sds.instrument.stepone;

import com.nortaro.sds.instrument.aztec.AztecInstrumentVFSFactory;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;

import java.util.Properties;

public class StepOneInstrumentVFSFactory extends AztecInstrumentVFSFactory {

  @Override public String[] supportedInstrumentTypes() {
    // StepOneInstrumentFactory.instance must already be set, or this throws NullPointerException.
    return new String[] {StepOneInstrumentFactory.instance.getInstrumentType().getID()};
  }
  
  @Override public IInstrumentVFS newInstance(String instrumentType, String instrumentHost) {
    return StepOneInstrumentFactory.instance.getInstrument(instrumentHost);
  }

  /**
   * Does nothing.
   */
  @Override public void initialize(IInstrumentVFS instrumentVFS, Properties initParam) {
    ;
  }
  
}
//
//  end of StepOneInstrumentVFSFactory
//
