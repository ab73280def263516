/*
 * Turns a subscribe service into a SubscriptionResult without contacting any provider. execute
 * pairs the service's configured subscription with a relayer whose selector comes from the
 * service's filter for the physical topic. setService and setChannel must both be called before
 * execute, which reads both fields.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.result.RRMessageRelayer;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.SubscriptionResult;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.service.SubscribeService;
import com.nortaro.core.reqres.util.internal.Logger;

//package scope
class SubscribeExecutorCommand implements ExecutorCommand
{
	protected static final String LOG_NAME = SubscribeExecutorCommand.class.getName();

	private SubscribeService mService;
	private String mPhysicalTopicName;

	SubscribeExecutorCommand()
	{		
	}

	public void setService(Service service)
	{
		// The cast means any service that is not a SubscribeService throws ClassCastException here
		// rather than later in execute.
		mService = (SubscribeService) service;
	}

	public void setChannel(Channel channel) throws ExecutorException
	{
		// Only the topic name is kept, and a channel that is not a TopicChannel fails the cast
		// with ClassCastException.
		mPhysicalTopicName = ((TopicChannel) channel).getTopicName();
	}


    /**
     * Does nothing; subscriptions are built only by execute.
     */
    public void executeLater() {}
    
	public Result execute()
	{
		ABID id = mService.getIdentifier();
		
		Logger.finer(
			LOG_NAME, "execute",
			"Executing the command, ID = " + id);

		SubscriptionResult returned = new SubscriptionResult(id);
		returned.setSubscription(ServiceConfigurationReader.getSubscription(mService));
		// The relayer carries the same ID as the result and filters with the selector built for
		// this command's physical topic name.
		returned.setRelayer(new RRMessageRelayer(id, ExecutionStateReader.getFilter(mService, mPhysicalTopicName).getSelector()));
		
		return returned;
	}
	
}
