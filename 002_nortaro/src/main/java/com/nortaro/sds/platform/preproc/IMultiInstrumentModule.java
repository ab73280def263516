package com.nortaro.sds.platform.preproc;

/**
 * The interface identifies a class of modules.
 * It differentiates one module from the other by the version number and what kind of instrument 
 * the module applies to.
 */
public interface IMultiInstrumentModule {
	
	/**
	 * Sets the version number of this module
	 * @param version
	 */
	public void setVersion(String version);
	
	/**
	 * Return the version number of the module
	 * @return
	 */
	public String getVersion();
	
	/**
	 * Sets the instrument Type ID 
	 * @param instrumentTypeID
	 */
	public void setInstrumentTypeID(String instrumentTypeID);
	
	/**
	 * Return the instrument Type ID 
	 * @return
	 */
	public String getInstrumentTypeID();

}
