package com.nortaro.sds.platform.instrumentprotocol;

import com.nortaro.sds.platform.experiment.ExperimentType;

/**
 * This interface is implemented by those providing a source for contributed controller and persisters.
 * It is also simply instantiated by those who have a method of identification (such as a File)
 * that can be used to identify a contributed construction created for a particular instrument
 * in a given context. 
 */
public interface IInstrumentProtocolHandler {
	/**
	 * @return The controller for protocols of this handler
	 */
	public IInstrumentProtocolController getInstrumentProtocolController();
	/**
	 * @return The persister for protocols of this handler
	 */
	public IInstrumentProtocolPersister getInstrumentProtocolPersister();
	
	/**
	 * Return the default instance of <code>IInstrumentProtocol</code> for the experiment type.
	 * @param type The experiment type
	 * @return The default protocol
	 */
	public IInstrumentProtocol getDefaultInstrumentProtocol(ExperimentType type);
	
	/**
	 * Return an identifier for the encompassing plug-in
	 * @return The instrument protocol ID
	 */
	public String getInstrumentProtocolID();
	
	/**
	 * Return the ID of the instrument type this handler services
	 * @return The instrument type ID
	 */
	public String getInstrumentTypeID();
}
