package com.nortaro.core.esig;

/**
 * Initializer to calculate checksum for all data objects in the system.
 *
 */
public interface ChecksumInitializer
{
    /**
     * Initializer to calculate checksum for all data objects in the system.
     * Implemented by checksum-based application.
     */
    public void init();
}
