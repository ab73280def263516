package com.nortaro.sds.platform.persistence.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts a run protocol method between its String form and a byte stream.
 */
public interface IRunProtocolMethodPersister {
	/** 
	 * Loads the runProtocolMethod from the input stream
	 * @throws IOException 
	 */
	public String fromStream(InputStream is) throws IOException;
	
	/**
	 * Persists runProtocolMethod to output stream
	 * @throws Exception 
	 */
	public void toStream(String runProtocolMethod, OutputStream os) throws Exception;
}
