/*
 * Subscribes a listener to every logical topic a sender publishes on. init reads all of the
 * sender's mappings from the map cache, unions their topics, and builds the subscription
 * configuration and an AllTopicExecutionState over that union. It then registers the listener with
 * RRLManager under this service's identifier. After construction, setLogicalTopicFilter and
 * addMessageType check each request against the current mappings before narrowing the execution
 * state, and pass the SubscribeErrors invalid-property set to filter validation.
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

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class AllTopicSubscribeService extends Service
{
	public static final String			ALL_TOPICS = "AllTopics";
	private RRMessageListener			mListener;
	private SubscribeServiceConfiguration	mServiceConfiguration;
	private SubscribeErrors				mSubscribeErrors;
	/**
	 * Union of the topics from all sender mappings, in HashSet iteration order, which is not
	 * defined.
	 */
	private String[]					mLogicalTopicNames;
	private String 						mSender;
	private AllTopicExecutionState		mExecutionState;
	private String						mDurableSubscriptionName = null;
	
	public AllTopicSubscribeService(String sender) throws SenderException, ServiceException
	{
		// Defaults are subscribeTo20 true and subscribeTo11 false.
		this(sender, true, false);
	}
	
	public AllTopicSubscribeService(String sender, boolean subscribeTo20, boolean subscribeTo11) throws SenderException, ServiceException
	{
		super();
		// With no caller-supplied listener, one Subscription serves as both the listener and the
		// unsubscribe handle.
		Subscription subscription = new Subscription(getIdentifier());
		init(sender, subscription, subscription, subscribeTo20, subscribeTo11);
	}
	
	public AllTopicSubscribeService(String sender, RRMessageListener listener) throws SenderException, ServiceException
	{
		this(sender, listener, true, false);
	}
	
	public AllTopicSubscribeService(String sender, RRMessageListener listener, boolean subscribeTo20, boolean subscribeTo11) throws SenderException, ServiceException
	{
		super();
		// The listener passes SubscribeService.testRRLValidity before init runs, and a separate
		// SubscriptionReceipt becomes the unsubscribe handle.
		SubscribeService.testRRLValidity(listener);
		init(sender, listener, new SubscriptionReceipt(getIdentifier()), subscribeTo20, subscribeTo11);
	}

	private void init(String sender, RRMessageListener listener, ISubscription unsubscriber, boolean subscribeTo20, boolean subscribeTo11) throws SenderException, ServiceException
	{
		try
		{
			// Checked before SubscribeErrors exists, so a null listener records no errors.
			if (listener == null)
			{
				ServiceException e = new ServiceException("Attempt to use null result listener");
				throw(e);
			}
			mSubscribeErrors = new SubscribeErrors();
			
			Collection allSenders = null;
			try
			{
				// An empty mapping collection is handled like a lookup ConfigurationException: the
				// sender is recorded as DoesNotExist and a SenderException carrying
				// mSubscribeErrors is thrown.
				allSenders = MapCacheManager.instance().getAllMappings("sender", sender).values();
				if (allSenders.size() == 0)
					throw new ConfigurationException("Sender " + sender + "was not found");
			}
			catch (ConfigurationException ex)
			{
				mSubscribeErrors.addInvalidSender(new InvalidSender(sender, "DoesNotExist"));
				SenderException e = new SenderException("AllTopics", mSubscribeErrors);
				throw(e);
			}
			// Assigned only once the sender is known to have mappings.
			mSender = sender;
			
			// The set drops topics that appear in more than one mapping; mappings {A,B} and {B,C}
			// yield A, B and C.
			HashSet topicSet = new HashSet();
			for(Iterator itr = allSenders.iterator(); itr.hasNext(); )
			{
				SenderMapping mapping = (SenderMapping)itr.next();
				topicSet.addAll(mapping.getAllLogicalTopics());
			}
			mLogicalTopicNames = (String[])topicSet.toArray(new String[0]);
		
			// A sender that exists but maps to no topics fails with DoesNotPublish.
			if (mLogicalTopicNames.length == 0)
			{
				mSubscribeErrors.addInvalidSender(new InvalidSender(sender, "DoesNotPublish"));
				SenderException e = new SenderException("AllTopics", mSubscribeErrors);
				throw(e);
			}
			
			mServiceConfiguration = new SubscribeServiceConfiguration(mLogicalTopicNames, mSender, unsubscriber, subscribeTo20, subscribeTo11);
			mExecutionState = new AllTopicExecutionState(sender, mLogicalTopicNames);
			// Registration is the last step that can fail, so an earlier failure leaves no
			// listener registered under this identifier.
			RRLManager.instance().add(getIdentifier(), listener);
			mListener = listener;
		}
		catch (SenderException ex)
		{
			// SenderException and ServiceException pass through unchanged; only other throwables
			// are wrapped with the sender name.
			throw(ex);
		}
		catch (ServiceException ex)
		{
			throw(ex);
		}
		catch (Throwable th)
		{
			ServiceException e = new ServiceException("Could not map sender " + sender, th);
			throw(e);			
		}		
	}
	
	ServiceConfiguration getServiceConfiguration()
	{
		return(mServiceConfiguration);
	}
	
	ExecutionState getExecutionState()
	{
		return(mExecutionState);
	}
	
	public String[] getLogicalTopicNames()
	{
		return(mLogicalTopicNames);
	}
	
	public String getSender()
	{
		return(mSender);
	}
	
	public SubscribeErrors getSubscribeErrors()
	{
		return (mSubscribeErrors);
	}
	
	public RRMessageListener getListener()
	{
		return (mListener);
	}
	
    public String getDurableSubscriptionName()
    {
    	return(mDurableSubscriptionName);
    }

    public void setDurableSubscriptionName(String pDurableSubscriptionName)
    {
    	mDurableSubscriptionName = pDurableSubscriptionName;
    }
   
	public void setLogicalTopicFilter(String ltn, Filter logicalTopicFilter) throws ServiceException
	{
		try
		{
			boolean publishesOnTopic = false;
			// Re-reads the mappings on each call, so the check uses the map cache as it is now
			// rather than the topic list captured in init.
			Collection allSenders = MapCacheManager.instance().getAllMappings("sender", mSender).values();
			for(Iterator itr = allSenders.iterator(); itr.hasNext() && !publishesOnTopic; )
			{
				SenderMapping mapping = (SenderMapping)itr.next();
				if (mapping.hasLogicalTopic(ltn))
				{
					publishesOnTopic = true;
				}
			}
			if (!publishesOnTopic)
			{
				throw new ServiceException("Sender " + mSender + " does not publish on topic " + ltn);
			}
			
			// A null result from validation means no filter is applied, and the execution state
			// stays as it was.
			Filter validFilter = logicalTopicFilter.validateUserFilter(ltn, mSubscribeErrors.getInvalidPropertySet());
			if (validFilter != null)
			{
				mExecutionState.setLogicalTopicFilter(ltn, validFilter);
			}
		}
		catch (ServiceException ex)
		{
			throw(ex);
		}
		catch (FilterException neverHappen)
		{
			// A FilterException from validation becomes a ServiceException that keeps it as the
			// cause.
			throw new ServiceException("System-level error creating filter", neverHappen);
		}
		catch (Throwable th)
		{
			 throw new ServiceException("Could not map sender " + mSender, th);
		}		
	}
	
	public void addMessageType(String ltn, String messageType) throws ServiceException
	{
		try
		{
			// Only the best logical-topic mapping is checked for the message type, not whether the
			// sender publishes on ltn. For a topic outside mLogicalTopicNames, the execution state
			// finds no group and changes nothing.
			LogicalTopicMapping map = (LogicalTopicMapping)MapCacheManager.instance().getBestMapping("logical-topic", ltn);
			if (!map.hasMessageType(messageType))
			{
				throw new ServiceException("Topic " + ltn + " does not publish message " + messageType);
			}
			mExecutionState.addMessageType(ltn, messageType);
		}
		catch (ServiceException ex)
		{
			throw(ex);
		}
		catch (Throwable th)
		{
			throw new ServiceException("Could not map topic " + ltn, th);
		}			
	}
	
	public void addMessageType(String ltn, String messageType, Filter messageTypeFilter) throws ServiceException
	{
		try
		{
			LogicalTopicMapping map = (LogicalTopicMapping)MapCacheManager.instance().getBestMapping("logical-topic", ltn);
			if (!map.hasMessageType(messageType))
			{
				throw new ServiceException("Topic " + ltn + " does not publish message " + messageType);
			}
			
			// Unlike setLogicalTopicFilter, a null validated filter still adds the message type,
			// just without a filter.
			Filter validFilter = messageTypeFilter.validateUserFilter(ltn, messageType, mSubscribeErrors.getInvalidPropertySet());
			if (validFilter != null)
			{
				mExecutionState.addMessageType(ltn, messageType, validFilter);
			}
			else
			{
				mExecutionState.addMessageType(ltn, messageType);
			}
		}
		catch (ServiceException ex)
		{
			throw(ex);
		}
		catch (FilterException neverHappen)
		{
			throw new ServiceException("System-level error creating filter", neverHappen);
		}
		catch (Throwable th)
		{
			throw new ServiceException("Could not map topic " + ltn, th);
		}				
	}

}
