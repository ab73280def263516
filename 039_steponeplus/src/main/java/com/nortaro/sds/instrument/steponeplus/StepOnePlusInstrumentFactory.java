/*
 * Creates StepOnePlus instruments and keeps a registry of them by hostname so the VFS factory can
 * later find one by host. newInstrument builds and initializes an instrument and registers it when
 * a hostname is given, and getInstrument reads that registry. Each constructed factory stores
 * itself in the static instance field that the VFS factory reads.
 */
package com.nortaro.sds.instrument.steponeplus;

import com.nortaro.sds.instrument.aztec.AztecInstrumentFactory;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;

import java.util.HashMap;
import java.util.Map;

public class StepOnePlusInstrumentFactory extends
		AztecInstrumentFactory {
	
	public static final String INSTRUMENT_TYPE_ID = "steponeplus";
	
	public static final String INSTRUMENT_TYPE_NAME = I18nHelper.getMessage(StepOnePlusInstrumentFactory.class, "StepOnePlusInstrumentFactory.INSTRUMENT_TYPE_NAME");
	public static String INSTRUMENT_SHORT_NAME = I18nHelper.getMessage(StepOnePlusInstrumentFactory.class, "StepOnePlusInstrumentFactory.INSTRUMENT_SHORT_NAME");
	
	public String getInstrumentTypeID() {
		return INSTRUMENT_TYPE_ID;
	}

	public String getInstrumentTypeName() {
		return INSTRUMENT_TYPE_NAME;
	}

	public BlockType[] getSupportedBlockTypes() {
		return new BlockType[] { BlockType.BLOCK_TYPE_96 };
	}
	
	public String[] getDefaultFilterNames() {
		return StepOnePlusInstrument.getDefaultSpectraBins();
	}
	
	public InstrumentType getInstrumentType() {
		return mInstrumentType;
	}

	/**
	 * initParams must not be null. Without a "hostname" entry the instrument is returned but never
	 * registered, so getInstrument cannot find it, and a repeated hostname replaces the earlier
	 * instrument.
	 */
	public IInstrument newInstrument(Map initParams) {
		StepOnePlusInstrument inst = new StepOnePlusInstrument();
		initializeNewInstrument(inst);
		String hostname = (String) initParams.get("hostname");
		if (hostname != null) {
			mHostname2Instance.put(hostname, inst);
		}
		return inst;
	}
	
	/**
	 * The parameters are copied into a new map, so later changes to the caller's map do not reach
	 * the factory.
	 */
	public void initFactory(Map initParams) {
		// set configuration
		mFactoryInitParams = new HashMap<>();
		mFactoryInitParams.putAll(initParams);
	}

	private Map<String, StepOnePlusInstrument> mHostname2Instance = new HashMap<>();
	
	/**
	 * Returns null for a host with no registered instrument.
	 */
	public IInstrumentVFS getInstrument(String instrumentHost) {
		return (IInstrumentVFS) mHostname2Instance.get(instrumentHost);
	}
	
	public AztecInstrumentFactory getInstance() {
		return instance;
	}
	
	/**
	 * Set by the instance initializer on every construction, so it holds the most recently created
	 * factory and stays null until one exists.
	 */
	static StepOnePlusInstrumentFactory instance;
	{
		instance = this;
	}

	@Override
	public String getInstrumentShortName() {
		return INSTRUMENT_SHORT_NAME;
	}
}
