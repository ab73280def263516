/*
 * JMX management interface for RRMapLoader: each getter and setter pair is an attribute, and start
 * and stop load and unload the mapping.
 */
package com.nortaro.core.integration.jboss;

public interface RRMapLoaderMBean {
   public void setSPConfigFileName(String confFileName);

   public String getSPConfigFileName();

   public void setName(String inname);

   public String getName();

   public void setType(String intype);

   public String getType();

   public void setOperation(String inoper);

   public String getOperation();

   public void start() throws Exception;

   public void stop();
}
