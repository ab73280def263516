package com.nortaro.core.reqres.mbean;

import java.util.Properties;

/**
 * This is the JMX management interface for a service.
 *
 */

public interface SPLocatorServiceMBean {
	/**
	 * Set the properties used to configure the SP locator.
	 */
	public void setProperties(Properties props) ;
	
	
	/**
	 * In SPLocatorService this returns the same object passed to setProperties, not a copy.
	 */
	public Properties getProperties() ;

	/**
	 * Start the SPLocator
	 */
	public void start() throws Exception;

}
