package com.nortaro.sds.platform.instrument2;

/**
 * This interface is used by classes to manage the functions of an instance of an <code>IInstrument</code>.
 * 
 */
public interface IInstrumentFunctionTestManager {
	/***
	 * Gets the instance of the <code>IInstrument</code> being managed.
	 * 
	 * @return An instance of the <code>IInstrument</code> being managed.
	 */
	IInstrument getInstrument();
}
