package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFSFactory;

import java.util.Properties;

/**
 * Base for VFS factories of Aztec instruments. Subclasses say which instrument types they serve
 * and create the VFS for a host and port. initialize does nothing here, so any setup from
 * Properties has to come from an override.
 */
public abstract class AztecInstrumentVFSFactory implements IInstrumentVFSFactory {
    /**
     * Creates a new AztecInstrumentVFSFactory object.
     */
    public AztecInstrumentVFSFactory() {
    }

    /**
     * Returns an array of String objects of all supported instrument types of
     * this instrument VFS.
     *
     * @return an array of String objects of all supported instrument types of
     * this instrument VFS.
     */
    public abstract String[] supportedInstrumentTypes();

    /**
     * Returns a new instrument VFS with the specified
     * <code>instrumentHostName</code> and the specified
     * <code>portNumber</code>.
     *
     * @param instrumentHostName the host name of the instrument
     * @param portNumber the port number to communicate with the instrument
     * @return a new instrument VFS with the specified
     * <code>instrumentHostName</code> and the specified <code>portNumber</code>.
     */
    public abstract IInstrumentVFS newInstance(String instrumentHostName,
        String portNumber);

    /**
     * Initializes the specified instrument VFS <code>ivfs</code>. This
     * implementation does nothing.
     *
     * @param ivfs the specified instrument VFS
     * @param p the specified Properties
     */
    public void initialize(IInstrumentVFS ivfs, Properties p) {
    }

}
