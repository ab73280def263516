/*
 * Serves instrument VFS objects by delegating to the StepOnePlus factory's static instance, which
 * must exist before any call.
 */
package com.nortaro.sds.instrument.steponeplus;

import com.nortaro.sds.instrument.aztec.AztecInstrumentVFSFactory;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;

import java.util.Properties;

public class StepOnePlusInstrumentVFSFactory extends AztecInstrumentVFSFactory {
	public String[] supportedInstrumentTypes() {
		return new String[] { StepOnePlusInstrumentFactory.instance.getInstrumentType().getID() };
	}
	
	public IInstrumentVFS newInstance(String instrumentType, String instrumentHost) {
		// Ignores instrumentType and returns null for an unregistered host.
		return StepOnePlusInstrumentFactory.instance.getInstrument(instrumentHost);
	}
	
	public void initialize(IInstrumentVFS instrumentVFS, Properties initParam) {
	}
}
