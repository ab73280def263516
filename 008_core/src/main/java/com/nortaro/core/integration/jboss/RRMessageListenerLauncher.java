/*
 * Subscribes to a logical topic for a set of senders when started, and cancels that subscription
 * when stopped. Start builds a SubscribeService, optionally around a listener and a filter that
 * are created by reflection from class names. It runs the service through a Request and keeps the
 * returned subscription so that stop can unsubscribe it.
 */
package com.nortaro.core.integration.jboss;

import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ISubscription;
import com.nortaro.core.reqres.result.RRMessageListener;
import com.nortaro.core.reqres.result.SubscriptionResult;
import com.nortaro.core.reqres.service.SubscribeService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RRMessageListenerLauncher implements RRMessageListenerLauncherMBean {
   protected static final String LOG_NAME = RRMessageListenerLauncher.class.getName();

   private String topic;
   private String[] senders;
   private String listenerClass;
   private String filterClass;
   private boolean mIsStarted = false;
   /**
    * Holds the subscription returned by the executed request. It stays null until doStart reaches
    * that step, and stop does nothing while it is null.
    */
   private ISubscription isub = null;

	public RRMessageListenerLauncher(){
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTopic() {
		return topic;
	}

   public String getListenerClass() {
      return listenerClass;
   }

   public void setListenerClass(String listenerclass) {
      this.listenerClass = listenerclass;
   }

   public void setFilterClass(String filterclass) {
      this.filterClass = filterclass;
   }

   public String getFilterClass() {
      return filterClass;
   }

	public void setSenders(String[] senders) {
		this.senders = senders;
	}

	public String[] getSenders() {
		return senders;
	}

   public synchronized void start() throws Exception {
      if(!mIsStarted) {
         doStart();
         mIsStarted = true;
      }
   }

   private void doStart() throws Exception {
      // Builds a text list used only for logging, with a trailing comma; for example, senders
      // {"a","b"} gives "a,b,".
      String senderList = "";
      for (int i=0; i < senders.length;i++) {
         senderList = senderList + senders[i] + ",";
      }
      Logger.getLogger(LOG_NAME).logp(Level.FINE, LOG_NAME, "doStart",
      "Subscribe service for topic "+ topic + " sender " + senderList + " is starting ...");

      SubscribeService subService = null;
      if (listenerClass != null) {
         try {
            // The listener class needs a public no-argument constructor. A missing class, a failed
            // construction, or a class that is not an RRMessageListener raises an exception that
            // is logged and rethrown, so start fails and mIsStarted stays false.
            RRMessageListener listener = (RRMessageListener)Class.forName(listenerClass).newInstance();
            if(listener !=null){
		   		subService = new SubscribeService(topic,senders,listener);
			 	}
            Logger.getLogger(LOG_NAME).logp(Level.INFO, LOG_NAME, "doStart",
            "Subscribe service for logical topic "+ topic + " sender " + senderList + " started ...");
         } catch(Exception e) {
         	Logger.getLogger(LOG_NAME).logp(Level.SEVERE, LOG_NAME, "doStart",
            "Exception in subscribe service", e);
            throw e;
         }
      } else {
		 	subService = new SubscribeService(topic,senders);
          Logger.getLogger(LOG_NAME).logp(Level.INFO, LOG_NAME, "doStart",
            "Subscribe service for logical topic "+ topic + " sender " + senderList + " started ...");
      }


      // A filter that cannot be created, or is not a Filter, only logs a warning, and the
      // subscription still goes ahead without it.
      if (filterClass != null && subService !=null) {
      	try {
            Filter filter = (Filter)Class.forName(filterClass).newInstance();
            subService.setLogicalTopicFilter(filter);
         }
      	catch (Exception e) {
         	Logger.getLogger(LOG_NAME).logp(Level.WARNING, LOG_NAME, "doStart", "unable to set filter", e);
         }
      }

      if(subService != null){
		 	Request r = new Request(subService);
	      // The result of executing the request is cast to SubscriptionResult, and its
	      // subscription is kept in isub for stop.
	      SubscriptionResult result = (SubscriptionResult)r.execute().getResult();
         result.getIdentifier();
         isub = result.getSubscription();
      }
      Logger.getLogger(LOG_NAME).logp(Level.INFO, LOG_NAME, "doStart",
         "Subscribe service for topic "+ topic + " sender " + senderList + " is started");
   }

   /**
    * Unlike start, this method is not synchronized or guarded by a flag, and it unsubscribes
    * whenever a subscription is held.
    */
   public void stop() {
   	if (isub != null) {
      	isub.unsubscribe();
      }
   }
}
