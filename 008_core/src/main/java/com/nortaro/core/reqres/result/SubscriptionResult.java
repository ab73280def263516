/*
 * Result that carries a subscription handle and a message relayer. startListening hands a channel
 * to the relayer, and if communication fails it records the failure as this result's error status
 * instead of throwing.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.CommunicationException;

public class SubscriptionResult extends Result implements RelayerResult
{
	private ISubscription		mSubscription;
	private RRMessageRelayer	mRelayer;
	
	public SubscriptionResult()
	{
	}
	
	public SubscriptionResult(ABID identifier)
	{
		super(identifier);
	}
	
	public ISubscription getSubscription()
	{
		return(mSubscription);
	}
	
	public void setSubscription(ISubscription subscription)
	{
		mSubscription = subscription;
	}
	
	public Relayer getRelayer()
	{
		return(mRelayer);
	}
	
	public void setRelayer(RRMessageRelayer relayer)
	{
		mRelayer = relayer;
	}
	
	public void startListening(Channel channel)
	{
		try
		{
			// setRelayer must have been called first, because mRelayer starts out null.
			mRelayer.startListening(channel);
		}
		catch (CommunicationException ce)
		{
			// Because the failure is stored rather than thrown, callers learn of it only by
			// checking the status.
			setErrorStatus(new Status(ce));
		}
	}
}
