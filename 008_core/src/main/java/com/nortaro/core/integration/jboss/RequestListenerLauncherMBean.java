/*
 * JMX management interface for RequestListenerLauncher: provider name, call group, init class and
 * properties are attributes, and start and stop run or shut down the listener.
 */
package com.nortaro.core.integration.jboss;

import java.util.Properties;

public interface RequestListenerLauncherMBean {
   public void setServiceProviderName(String inName);

   public String getServiceProviderName();

   public void setServiceCallGroupName(String inName);

   public String getServiceCallGroupName();

   public void setInitClass(String inClassName);

   public String getInitClass();

   public void setProperties(Properties props);

   public Properties getProperties();

   public void start() throws Exception;

   public void stop();
}
