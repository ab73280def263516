package com.nortaro.core.reqres.mbean;

/**
 * This is the JMX management interface for a service.
 *
 */

public interface MappingServiceMBean {
	/**
	 * Starts the mapping service.
	 */
	public void start() throws Exception;
}
