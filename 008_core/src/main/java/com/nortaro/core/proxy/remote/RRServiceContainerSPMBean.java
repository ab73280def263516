package com.nortaro.core.proxy.remote;

/**
 * The management interface of the service container SP.
 * 
 */
public interface RRServiceContainerSPMBean
{
    /**
     * The startup method.
     * 
     * @throws Exception
     */
    public void start() throws Exception;

    /**
     * The shutdown method.
     * 
     * @throws Exception
     */
    public void stop() throws Exception;
}
