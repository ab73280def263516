package com.nortaro.sds.platform.instrument2;

import java.util.Map;

/**
 *
 * This interface is used to generate <code>IInstrument</code> objects from the 
 * discoverable (within Spring) list of classes that provide <code>IInstrument</code>.
 * 
 */
public interface IInstrumentFactory {
	/**
	 * @return The type of instrument the factory supports
	 */
	InstrumentType getInstrumentType();
	
	/**
	 * Initializes this factory with common properties
	 * 
	 * @param properties	A set of common properties
	 */
	void initFactory(Map properties);
	
	/**
	 * Creates a new IInstrument with the given properties 
	 * 
	 * @param properties		Properties specific to this instance of an <code>IInstrument</code>
	 * @return An instance of an instrument
	 */
	IInstrument newInstrument(Map properties);

}
