/*
 * Creates StepOne instruments and keeps a map from host name to instrument so a host can be looked
 * up later. Constructing the factory stores it in a static field that the VFS factory reads.
 * newInstrument registers each instrument whose init parameters carry a hostname, and
 * getInstrument returns it by that host. The type ID, names, block types and filter names are
 * fixed constants shared with StepOneInstrument.
 */
package com.nortaro.sds.instrument.stepone;

import com.nortaro.sds.instrument.aztec.AztecInstrumentFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;

import java.util.HashMap;
import java.util.Map;

public class StepOneInstrumentFactory extends AztecInstrumentFactory {

  public final static String      INSTRUMENT_TYPE_ID     = "stepone";
  public final static String      INSTRUMENT_TYPE_NAME   = I18nHelper.getMessage(StepOneInstrumentFactory.class, "StepOneInstrumentFactory.INSTRUMENT_TYPE_NAME");
  public final static String      INSTRUMENT_SHORT_NAME  = I18nHelper.getMessage(StepOneInstrumentFactory.class, "StepOneInstrumentFactory.INSTRUMENT_SHORT_NAME");
  
  /**
   * Set by the constructor to the most recently built factory; stays null until one is
   * constructed.
   */
  static StepOneInstrumentFactory instance = null;

  /**
   * Filled only by newInstrument; a later instrument with the same host name replaces the earlier
   * entry.
   */
  private Map<String, StepOneInstrument> mHostname2Instance = new HashMap<String, StepOneInstrument>();


  /**
   * Singleton instance
   */
  public StepOneInstrumentFactory() { super(); instance = this; }


  /**
   * Implements getInstrumentTypeID().
   */
  public String getInstrumentTypeID() { return INSTRUMENT_TYPE_ID; }
  
  /**
   * Implements getInstrumentTypeName().
   */
  public String getInstrumentTypeName() { return INSTRUMENT_TYPE_NAME; }
  
  public BlockType[] getSupportedBlockTypes() { return new BlockType[] {BlockType.BLOCK_TYPE_48}; }
  
  public String[] getDefaultFilterNames() { return StepOneInstrument.getDefaultSpectraBins(); }


  @Override public InstrumentType getInstrumentType() {
    return mInstrumentType;
  }


  /**
   * Implements newInstrument().
   */
  public IInstrument newInstrument(Map initParams) {
    StepOneInstrument inst = new StepOneInstrument();
    initializeNewInstrument(inst);
    //
    // Add the hostname to the instance hash.
    //
    String hostname = (String) initParams.get("hostname");
    if (hostname != null) {
      mHostname2Instance.put(hostname, inst);
    }
    return inst;
  }


  public void initFactory(Map initParams) {
    // Each call replaces earlier factory parameters with a fresh copy of the given map.
    mFactoryInitParams = new HashMap();
    mFactoryInitParams.putAll(initParams);
  }


  public IInstrumentVFS getInstrument(String instrumentHost) {
    // Returns null for a host that was never registered.
    return (IInstrumentVFS)mHostname2Instance.get(instrumentHost);
  }


  public AztecInstrumentFactory getInstance() {
    return instance;
  }

  public String getInstrumentShortName() { return INSTRUMENT_SHORT_NAME; }
  
}
//
//  end of StepOneInstrumentFactory
//
