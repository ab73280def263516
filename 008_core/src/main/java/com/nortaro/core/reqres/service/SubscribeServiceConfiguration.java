/*
 * Works out which servers a subscription must reach and turns them into routing indicators for the
 * subscribe executor. For each topic and sender pair, it reads the sender's per-server mappings
 * from the map cache. It keeps servers whose protocol version the two flags enable and whose
 * mapping lists the topic, grouped by topic. createRoutingIndicators then emits one
 * TopicRoutingIndicator per topic and server. One constructor takes one topic and many senders,
 * the other many topics and one sender; in both, a pair with no matching server aborts
 * construction with a ServiceException.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.SenderMapping;
import com.nortaro.core.reqres.result.ISubscription;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

final class SubscribeServiceConfiguration extends ServiceConfigurationImpl {
	
    protected static final String LOG_NAME =
      SubscribeServiceConfiguration.class.getName();
	  
    /**
     * Creates the configuration for one logical topic and several senders.
     */
    SubscribeServiceConfiguration( String ltn, String[] senders,
        ISubscription subscription, boolean subscribeTo20, boolean subscribeTo11 )
        throws ServiceException {
            super( "com.nortaro.core.reqres.executor.SubscribeExecutorCommand", 
              "com.nortaro.core.reqres.result.SubscriptionResult" );

        mSubscription = subscription;
        // Maps a topic name to an ArrayList of FederatedServer; in this constructor it only ever
        // holds the single key ltn.
        HashMap topicSet = new HashMap();
        Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
          "Creating subscribe service config for topic: " + ltn
          + ", 2.0 servers = " + subscribeTo20 + ", 1.1 servers = " + subscribeTo11);
        // Java runs the field initializers (true and false) right after the super call, before
        // these assignments, so the caller's flags always win.
        mSubscribeTo20 = subscribeTo20;
        mSubscribeTo11 = subscribeTo11;
        for (int i = 0; i < senders.length; i++) {
            try 
            {
                Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                  "Creating subscribe service config for sender: " + senders[i]);
                boolean publishesOnTopic = false;
                // Keys are FederatedServer and values are SenderMapping, one entry per server
                // holding a mapping for this sender.
                HashMap allSenders = MapCacheManager.instance().getAllMappings(
                  "sender", senders[i]);
                for (Iterator itr = allSenders.entrySet().iterator(); itr.hasNext();) {
                    Map.Entry entry = (Map.Entry)itr.next();
                    FederatedServer server = (FederatedServer) entry.getKey();
                    Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                      "Found sender mapping on server: " + server + ", 1.1 server = "
                      + server.isRR11Server());

                    // A server counts only if its version is enabled: 1.1 servers need
                    // subscribeTo11, all others need subscribeTo20. With the defaults (true,
                    // false) only non-1.1 servers qualify. With both flags false no server does,
                    // so the first sender fails.
                    if ( ( server.isRR11Server() && subscribeTo11 ) || 
                       ( !server.isRR11Server() && subscribeTo20 ) ) {
                        SenderMapping mapping = (SenderMapping) entry.getValue();
                        
                        Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                          "Checking that sender " + senders[i] + " publishes on topic " + ltn);
                        if (mapping.hasLogicalTopic(ltn)) {
                            Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                              "Sender " + senders[i] + " does publish on topic " + ltn);
                            publishesOnTopic = true;
                            // Servers from every sender accumulate in one list under the topic.
                            // A server mapped by several senders is listed only once, giving
                            // one indicator for that server.
                            ArrayList lsenders = (ArrayList)topicSet.get(ltn);
                            if (lsenders == null) {
                                lsenders = new ArrayList();
                                topicSet.put(ltn, lsenders);
                            }
                            /* There is a list of servers associated with the topic.
                               The list contains Federated Servers of which one will 
                               be used for matching. */
                            if (!lsenders.contains(server))
                                lsenders.add(server);
                        }
                    }
                }
                // Each sender needs at least one qualifying server that lists the topic. This
                // exception is caught just below and surfaces wrapped in a ServiceException naming
                // the topic and sender, as does any lookup failure. The first failing sender ends
                // construction.
                if (!publishesOnTopic)
                  throw new ConfigurationException("Sender " + senders[i] + 
                    " does not publish on topic " + ltn);
            } catch(Throwable th) {
                ServiceException e = new ServiceException(
                    "Could not find mapping for logical topic " + ltn 
                    + " and sender " + senders[i], th );
                throw e;
            }
        }

        createRoutingIndicators(topicSet);
	}

    /**
     * Creates the configuration for several logical topics and one sender.
     */
    SubscribeServiceConfiguration( String[] ltns, String sender, ISubscription subscription,
      boolean subscribeTo20, boolean subscribeTo11) throws ServiceException {
        // Uses a different executor command from the one-topic constructor; the result class is
        // the same.
        super( "com.nortaro.core.reqres.executor.ATSubscribeExecutorCommand", 
          "com.nortaro.core.reqres.result.SubscriptionResult" );

        mSubscription = subscription;
        HashMap topicSet = new HashMap();
        Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
          "Creating subscribe service config for sender: " + sender 
          + ", 2.0 servers = " + subscribeTo20 + ", 1.1 servers = " + subscribeTo11);
        mSubscribeTo20 = subscribeTo20;
        mSubscribeTo11 = subscribeTo11;
        for (int i = 0; i < ltns.length; i++) {
            try 
            {
                Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                  "Creating subscribe service config for topic: " + ltns[i]);
                boolean publishesOnTopic = false;
                HashMap allSenders = 
                  MapCacheManager.instance().getAllMappings("sender",
                  sender);
                for (Iterator itr = allSenders.entrySet().iterator(); itr.hasNext();) {
                    Map.Entry entry = (Map.Entry)itr.next();
                    FederatedServer server = (FederatedServer) entry.getKey();
                    Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                      "Found sender mapping on server: " + server 
                      + ", 1.1 server = " + server.isRR11Server());
                    
                    if ( ( server.isRR11Server() && subscribeTo11 ) || 
                       ( !server.isRR11Server() && subscribeTo20 ) ) {     
                        SenderMapping mapping = (SenderMapping) entry.getValue();
                        
                        Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                          "Checking that sender " + sender + " publishes on topic " + ltns[i]);
                        if (mapping.hasLogicalTopic(ltns[i])) {
                            Logger.finer(LOG_NAME,"SubscribeServiceConfiguration", 
                            "Sender " + sender + " does publish on topic " + ltns[i]);
                            publishesOnTopic = true;
                            // Each topic has its own key, and a server appears once among the
                            // sender's mapping keys. The list therefore holds distinct servers
                            // unless ltns repeats a topic name, in which case that topic's servers
                            // are appended again.
                            ArrayList lsenders = (ArrayList)topicSet.get(ltns[i]);
                            if (lsenders == null) {
                                lsenders = new ArrayList();
                                topicSet.put(ltns[i], lsenders);
                            }

                            /* There is a list of servers associated with the topic.
                               The list contains Federated Servers of which one will 
                               be used for matching. */
                            lsenders.add(server);
                        }        
                    }
                }

                if (!publishesOnTopic)
                  throw new ConfigurationException("Sender " + sender 
                    + " does not publish on topic " + ltns[i]);
              } 
              catch(Throwable th)
              {
                ServiceException e = new ServiceException(
                    "Could not find mapping for logical topic " + ltns[i] 
                    + " and sender " + sender, th );
                throw e;
              }
          }
      
          createRoutingIndicators(topicSet);
    }

	/**
	 * Emits one indicator per topic and server pair; for example, topic T with servers S1 and S2
	 * gives two indicators. Topics come out in HashMap order and servers in list order. An empty
	 * senders or topics array yields an empty indicator array.
	 */
	private void createRoutingIndicators(HashMap topicSet) {
        LinkedList ris = new LinkedList();
        for (Iterator itr = topicSet.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry)itr.next();
            String ltn = (String)entry.getKey();
            
            ArrayList servers = (ArrayList)entry.getValue();
            for (int ii = 0; ii < servers.size(); ii++) {
                ris.add(new TopicRoutingIndicator(ltn, 
                  (FederatedServer)servers.get(ii)));
            }
        }            
        setRoutingIndicators((RoutingIndicator[])ris.toArray(new RoutingIndicator[0]));
    }

    private boolean mSubscribeTo20 = true;
    private boolean mSubscribeTo11 = false;
	
	/**
     * Method isSubscribeTo20.
     * @return Returns the subscribeTo20.
     */
    public boolean isSubscribeTo20() {
        return mSubscribeTo20;
    }

    /**
     * Method isSubscribeTo11.
     * @return Returns the subscribeTo11.
     */
    public boolean isSubscribeTo11() {
        return mSubscribeTo11;
    }

	/**
	 * Handle passed in from SubscribeService: either the Subscription itself or a
	 * SubscriptionReceipt carrying the same identifier.
	 */
	private ISubscription mSubscription;
	
    /**
     * Returns a subscription that can be used to remove the listener and 
     * log it off with directory.
     * @see com.nortaro.core.reqres.service.ServiceConfiguration#getSubscription()
     */
    public ISubscription getSubscription() {
        return mSubscription;
    }
    
}
