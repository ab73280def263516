package com.nortaro.sds.platform.instrument.vfs;

import java.util.Properties;

/**
 * This factory is used to build the instrument VFS
 */
public interface IInstrumentVFSFactory
{
	/**
	 * Returns a list of supported instrument types by this factory
	 * @return
	 */
	public String[] supportedInstrumentTypes();
	
	/**
	 * Create the implementation of IInstrumentVFS
	 */
	public IInstrumentVFS newInstance(String instrumentType, String instrumentHost);
	
	/**
	 * Initializes the IInstrumentVFS
	 * @param vfs
	 * @param data
	 */
	void initialize(IInstrumentVFS vfs, Properties data);
}
