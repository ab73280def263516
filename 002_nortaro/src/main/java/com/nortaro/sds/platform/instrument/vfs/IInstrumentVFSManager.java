package com.nortaro.sds.platform.instrument.vfs;

/**
 * Interface for the instrument VFS manager
 */
public interface IInstrumentVFSManager
{
	/** The spring bean name to lookup up this component */
	public static final String BEAN_NAME = "IInstrumentVFSManager";
	/**
	 * Returns the instrument VFS implementation for the instrument type and instrument host
	 * @param type Instrument type
	 * @param host Instrument host
	 * @return 
	 */
	public IInstrumentVFS getInstrumentVFS(String type, String host);
}
