package com.nortaro.sds.platform.instrumentprotocol;

import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * <code>IInstrumentProtocolPersister</code> loads and saves protocols.
 */
public interface IInstrumentProtocolPersister {
	/**
	 * @param stream Stream to write the protocol to
	 * @param protocol Protocol to save
	 * @throws IOException if writing fails
	 */
	public void save(JarOutputStream stream, IInstrumentProtocol protocol) throws IOException;

	/**
	 * @param jarFile File to read the protocol from
	 * @return The loaded protocol
	 */
	public IInstrumentProtocol load(JarFile jarFile);
}
