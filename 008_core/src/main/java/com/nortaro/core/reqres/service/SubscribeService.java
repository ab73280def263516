/*
 * Builds a subscription to one logical topic from one or more senders and registers the listener
 * that will receive its messages. Each public constructor first runs the private one, which
 * rejects a null topic and creates the error collector. It then checks the senders against the
 * cached sender mappings, and finishSetup builds the configuration, registers the listener with
 * RRLManager under this service's identifier and creates the execution state. Callers may then
 * narrow delivery with message types and filters, each checked against the topic mapping before
 * reaching the execution state. Rejected senders and filter properties collect in one
 * SubscribeErrors.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.filter.FilterException;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.LogicalTopicMapping;
import com.nortaro.core.reqres.mapping.SenderMapping;
import com.nortaro.core.reqres.result.ISubscription;
import com.nortaro.core.reqres.result.RRLManager;
import com.nortaro.core.reqres.result.RRMessageListener;
import com.nortaro.core.reqres.result.Subscription;
import com.nortaro.core.reqres.result.SubscriptionReceipt;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.SenderMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class SubscribeService extends Service {
    /**
     * Either the caller's own listener or the Subscription created by the constructors that take
     * none.
     */
    private RRMessageListener mListener;
    
	private SubscribeServiceConfiguration mServiceConfiguration;
    /**
	 * The SubscribeExectionState.
	 */
	private SubscribeExecutionState mExecutionState;
    
	/**
	 * Name of the durable subscription, if any.
	 */
	private String mDurableSubscriptionName = null;
	
    /**
     * Special sender resource to subscribe to all senders on a particular
     * logical-topic.
     */
    public static final String ALL_SENDERS = "AllSenders";
    
    /**
     * The logical topic to store any messages
     * from.
     */
	private String mLogicalTopicName;
    
    /**
     * The senders to listen for messages from.
     */
	private String[] mSenders;
	/**
	 * Created before any sender check, so every later validation step, including filter and
	 * message-type calls made after construction, records into this same object.
	 */
	private SubscribeErrors mSubscribeErrors;
	
	private SubscribeService(String ltn) throws ServiceException {
        if (ltn == null) throw new ServiceException("Logical Topic is null");
        mLogicalTopicName = ltn;
        
        mSubscribeErrors = new SubscribeErrors();
	}
	
	/**
	 * The short constructors default to non-1.1 servers only: subscribeTo20 true, subscribeTo11
	 * false.
	 */
	public SubscribeService(String ltn, String sender, RRMessageListener listener)
	  throws SubscribeException, ServiceException {
	    this(ltn, sender, listener, true, false);
	}
	
    public SubscribeService(String logicalTopicName, String sender)
        throws SubscribeException, ServiceException
    {
        this(logicalTopicName, sender, true, false);
    }
    
	public SubscribeService(String logicalTopicName, String[] senders, RRMessageListener listener)
      throws SubscribeException, ServiceException
    {
        this(logicalTopicName, senders, listener, true, false);
    }
    
    public SubscribeService(String logicalTopicName, String[] senders)
      throws SubscribeException, ServiceException
    {
        this(logicalTopicName, senders, true, false);
    }
    
	public SubscribeService(String ltn, String sender, RRMessageListener listener, boolean subscribeTo20,
	  boolean subscribeTo11) throws SubscribeException, ServiceException {
	    this(ltn);
        // Only the constructors taking a caller listener run this check; the Subscription built by
        // the other constructors is not tested.
        testRRLValidity(listener);
        // Must follow this(ltn), because sender validation looks each sender up against
        // mLogicalTopicName.
        setSenders(sender);
        // Because the caller supplied the listener, a SubscriptionReceipt built with this
        // service's identifier becomes the unsubscribe handle.
        finishSetup(listener, new SubscriptionReceipt(getIdentifier()), subscribeTo20,
          subscribeTo11);
    }
    
    public SubscribeService(String logicalTopicName, String sender, boolean subscribeTo20,
      boolean subscribeTo11) throws SubscribeException, ServiceException {
        this(logicalTopicName);
        setSenders(sender);
        // The one Subscription object is both the listener registered with RRLManager and the
        // unsubscribe handle.
        Subscription subscription = new Subscription(getIdentifier());
        finishSetup(subscription, subscription, subscribeTo20, subscribeTo11);
    }
    
	public SubscribeService(String logicalTopicName, String[] senders, RRMessageListener listener,
	  boolean subscribeTo20, boolean subscribeTo11) throws SubscribeException, ServiceException {
        this(logicalTopicName);
        testRRLValidity(listener);
        setSenders(senders);
        finishSetup(listener, new SubscriptionReceipt(getIdentifier()), subscribeTo20,
          subscribeTo11);
    }
    
    public SubscribeService(String logicalTopicName, String[] senders, boolean subscribeTo20,
      boolean subscribeTo11) throws SubscribeException, ServiceException {
        this(logicalTopicName);
        setSenders(senders);
        Subscription subscription = new Subscription(getIdentifier());
        finishSetup(subscription, subscription, subscribeTo20, subscribeTo11);
    }
    
    /**
     * getMethod returns the most-derived public declaration, so the check fails when a listener
     * class overrides only one of the pair, for example equals while hashCode still comes from
     * Object. A class overriding neither passes, because Object declares both.
     */
    static void testRRLValidity(RRMessageListener listener) throws ServiceException {
        if (listener == null) throw new ServiceException("Listener is null");
        
        // test to make sure both hashCode() and equals() are defined in the 
        // same implementation. Test that each RRL passed in guarantees
        // equality among all passed in.
        Class cl = listener.getClass();
    
        try {
            Method hashCodeMethod = cl.getMethod("hashCode", (Class[])null);
            Method equalsMethod = cl.getMethod("equals", new Class[] {Object.class});
            if (!hashCodeMethod.getDeclaringClass().equals(equalsMethod.getDeclaringClass())) {
                throw new ServiceException("Listener declares hashCode and equals in different classes");
            }
        } catch (NoSuchMethodException nsme) {
            throw new ServiceException("Couldn't find method:", nsme);
        }
    }
    
    /**
     * Returns true as soon as any server's mapping for the sender lists the topic. A null sender
     * returns false without recording anything. No mappings at all is recorded as DoesNotExist,
     * and mappings that never list the topic as DoesNotPublish. Any failure, including in the
     * lookup, becomes a ServiceException.
     */
    private boolean senderValid(String sender) throws ServiceException {
        try 
        {
            if (sender == null) return false;
        
            Collection mappings = MapCacheManager.instance().getAllMappings
              ("sender", sender).values();
            
            if (mappings.size() == 0)
              mSubscribeErrors.addInvalidSender(
                new InvalidSender(sender,"DoesNotExist"));
            else {
                Iterator itr = mappings.iterator();
                while(itr.hasNext()) {
                    SenderMapping mapping = (SenderMapping)itr.next();
                    
                    if (mapping.hasLogicalTopic(mLogicalTopicName)) return true;
                }
                
                mSubscribeErrors.addInvalidSender(
                  new InvalidSender(sender,"DoesNotPublish"));
            }
            return false;
            
        } catch(Throwable th) {
          throw new ServiceException(
            "Could not map sender " + sender, th);
        }
    }
	
    private void setSenders(String sender) throws SenderException, ServiceException {
        if (sender == null) throw new ServiceException("Sender is null");
        
        try {
            // The ALL_SENDERS name expands to every sender that any sender map lists for this
            // topic, so a sender literally named AllSenders is never looked up on its own. The
            // HashSet drops senders listed by several maps, and the array order is unspecified.
            if (sender.equals(ALL_SENDERS)) {
                Map maps = MapCacheManager.instance().getAllMaps("sender");
                HashSet senders = new HashSet();
                for (Iterator itr = maps.values().iterator(); itr.hasNext();) {
                    SenderMap senderMap = (SenderMap)itr.next();
                    Collection hSenders = senderMap.getSendersFor(mLogicalTopicName);
                    senders.addAll(hSenders);
                }
                // Expanded senders are stored without passing through senderValid.
                mSenders = (String[])senders.toArray(new String[0]);
                // No sender publishes on the topic, so the error is recorded under ALL_SENDERS
                // before throwing and can be read from getSubscribeErrors.
                if (mSenders.length == 0) {
                    mSubscribeErrors.addInvalidSender(new InvalidSender(ALL_SENDERS,"DoesNotPublish"));
                    SenderException e = new SenderException(mLogicalTopicName,mSubscribeErrors);
                    throw e;
                }
            }
            else {
                // senderValid has already recorded why the sender was rejected, so the
                // SenderException carries that reason.
                if (!senderValid(sender)) {
                    SenderException e = new SenderException(mLogicalTopicName,mSubscribeErrors);
                    throw e;
                }                      

                mSenders = new String[]{sender};
            }
        } catch(ConfigurationException ce) {
            ServiceException e = new ServiceException("Could not map sender " + sender,ce);
            throw e;
        }
    }
	
    /**
     * Invalid senders are dropped instead of failing the call, and each is recorded. For example,
     * given A and B where only A publishes on the topic, mSenders becomes [A], B is recorded as
     * DoesNotPublish, and nothing is thrown. An exception comes only when no sender survives,
     * which includes an empty array. Null elements are skipped with no error entry.
     */
    private void setSenders(String[] senders) throws SenderException, ServiceException {
        if (senders == null) throw new ServiceException("Senders is null");
        
        ArrayList validSenders = new ArrayList(senders.length);
        for (int i = 0; i < senders.length; i++) {
            if (senderValid(senders[i])) {
                validSenders.add(senders[i]);
            }
        }
        
        if (validSenders.size() == 0) {
            SenderException e = new SenderException(mLogicalTopicName,mSubscribeErrors);
            throw e;
        }

        mSenders = (String[])validSenders.toArray(new String[0]);
    }
	
    /**
     * The configuration is built before the listener is registered. If it throws, for instance
     * because a sender publishes on the topic only on server versions the flags exclude, nothing
     * has been added to RRLManager. The execution state is created last, from the same topic and
     * senders.
     */
    private void finishSetup(RRMessageListener listener, ISubscription unsubscriber, boolean subscribeTo20,
      boolean subscribeTo11) throws ServiceException {
        if (listener == null) {
          ServiceException e = new ServiceException("Attempt to use null result listener");
          throw e;
        }
        
        mServiceConfiguration = new SubscribeServiceConfiguration(mLogicalTopicName,mSenders, unsubscriber,
          subscribeTo20, subscribeTo11);

        RRLManager.instance().add(getIdentifier(),listener);
        mListener = listener;
        mExecutionState = new SubscribeExecutionState(mLogicalTopicName,mSenders);
    }
    
    public RRMessageListener getListener() { 
        return mListener;
    }
    
	/**
	 * Returns the ServiceConfiguration.
	 * @return ServiceConfiguration
	 */
	ServiceConfiguration getServiceConfiguration() {
		return mServiceConfiguration;
	}
		/**
		 * Returns the ExecutionState.
		 * @return ExecutionState
		 */
	ExecutionState getExecutionState() {
            return mExecutionState;
	}
	
    public String getLogicalTopicName() {
        return mLogicalTopicName;
    }

    public String[] getSenders() {
        return mSenders;
    }

    /**
     * Call AFTER receiving SubscribeException to
     * get information on what went wrong.
     */
    public SubscribeErrors getSubscribeErrors() {
        return mSubscribeErrors;
    }

    /**
     * Gets the stable, uniquely identifiable name for a durable subscription.
     * @return an unique String value representing a durable
     * subscription name.
     */
    public String getDurableSubscriptionName() {
        // Stays null unless set; nothing in this class reads it apart from this getter.
        return mDurableSubscriptionName;
    }

    /**
     * Sets the stable, uniquely identifiable name for a durable subscription. This
     * method is a mandatory step in creating a durable subscription.
     * @param pDurableSubscriptionName A stable, uniquely identifiable name
     * representing the subscription.
     */
    public void setDurableSubscriptionName(String pDurableSubscriptionName) {
        this.mDurableSubscriptionName = pDurableSubscriptionName;
    }
	
	// execution state delegations
	
    /**
     * Sets the logical-topic filter for this subscription.
     * Only messages that satisfy the filter will be sent
     * to the listener.
     */
	public void setLogicalTopicFilter(Filter logicalTopicFilter) {
        // The filter is validated against the topic's properties, and unknown ones go into the
        // invalid-property set of mSubscribeErrors. A null result or a FilterException leaves the
        // execution state's filter unchanged. A null argument throws NullPointerException, which
        // this catch does not cover.
        try {
            Filter validFilter = logicalTopicFilter.validateUserFilter(
              mLogicalTopicName, mSubscribeErrors.getInvalidPropertySet());
            if (validFilter != null) mExecutionState.setLogicalTopicFilter(validFilter);
        } catch(FilterException neverHappen) {
        }
    }

	/**
	 * The best logical-topic mapping is fetched on each call, and the message type must appear in
	 * it. A ServiceException, including the does-not-publish one, is rethrown unchanged so its
	 * message survives. Any other failure, such as a missing or differently typed mapping, is
	 * wrapped as "Could not map topic".
	 */
	public void addMessageType(String messageType)
	    throws ServiceException {
            try {
                LogicalTopicMapping map = (LogicalTopicMapping)
                  MapCacheManager.instance().getBestMapping(
                  "logical-topic", mLogicalTopicName);
                    
                if (!map.hasMessageType(messageType)) {
                    throw new ServiceException("Topic " + mLogicalTopicName 
                    + " does not publish message " + messageType);
                }
            
                mExecutionState.addMessageType(messageType);
        } catch(ServiceException ex) {
            throw ex;            
        } catch (Throwable th) {
            throw new ServiceException("Could not map topic " 
                  + mLogicalTopicName, th);
        }
   }

    /**
     * By specifying the message-type to subscribe to, only messages
     * for this particular message-type will be placed into
     * the buffer. If this method is NOT used, ALL messages for this
     * logical-topic will be placed into the buffer.
     * @param	messageType
     * @param	messageTypeFilter      if messages in this type are to be restricted, this
    param is the filtering criteria.
     */
    public void addMessageType(String messageType, Filter messageTypeFilter)
    	throws ServiceException {
        try {
            LogicalTopicMapping map = (LogicalTopicMapping)
              MapCacheManager.instance().getBestMapping(
              "logical-topic", mLogicalTopicName);
                
            if (!map.hasMessageType(messageType)) {
                throw new ServiceException("Topic " + mLogicalTopicName 
                + " does not publish message " + messageType);
            }
        
            // Validation is per message type, and properties unknown for that type are recorded in
            // mSubscribeErrors. A null result adds the type unfiltered rather than rejecting it. A
            // null filter argument ends up as a NullPointerException wrapped in ServiceException.
            Filter validFilter = messageTypeFilter.validateUserFilter(
              mLogicalTopicName,messageType, mSubscribeErrors.getInvalidPropertySet());

            if (validFilter != null) {
                mExecutionState.addMessageType(messageType, validFilter);
            } else {
                mExecutionState.addMessageType(messageType);
            }
        } catch(ServiceException ex) {
            throw ex;            
        } catch (Throwable th) {
            throw new ServiceException("Could not map topic " 
                  + mLogicalTopicName, th);
        }
    }
    
}
