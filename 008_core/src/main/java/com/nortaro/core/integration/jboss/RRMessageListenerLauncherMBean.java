/*
 * JMX management interface for RRMessageListenerLauncher: topic, senders, listener class and
 * filter class are attributes, and start and stop subscribe and unsubscribe.
 */
package com.nortaro.core.integration.jboss;

public interface RRMessageListenerLauncherMBean {
	public void setTopic(String topic);

	public String getTopic();

	public void setSenders(String[] senders);
	
	public String[] getSenders();
	
	public String getListenerClass();
	
	public void setListenerClass(String listenerclass);
	
	public void setFilterClass(String filterclass);
	
	public String getFilterClass(); 

   public void start() throws Exception;
   
   public void stop();
}
