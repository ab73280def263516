package com.nortaro.core.integration.jboss;

/**
 * JMX standard MBean interface of EJBServicesListener. Providers is read only by the first
 * start().
 */
public interface EJBServicesListenerMBean {
	/**
 	* Accepts the "standard" set of key,value properties describing services providers
 	* and their service call groups.
   */
   public void setProviders(String providers);

   public String getProviders();

   /**
    * Start EJB transport listener component
    */
   public void start() throws Exception;
}
