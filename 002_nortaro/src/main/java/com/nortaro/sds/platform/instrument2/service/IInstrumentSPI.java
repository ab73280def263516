package com.nortaro.sds.platform.instrument2.service;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentType;

/**
 * Extends IInstrument to add property methods not part of API
 */
public interface IInstrumentSPI extends IInstrument {
	/**
	 * Setters kept off the IInstrument API, so only holders of this SPI type can change an
	 * instrument.
	 */
	public void setName(String name);
	public void setHostName(String hostName);
	
	public void setID(String id);
	public void setType(InstrumentType type);
	
	public void setProperty(String key, String value);
    }
