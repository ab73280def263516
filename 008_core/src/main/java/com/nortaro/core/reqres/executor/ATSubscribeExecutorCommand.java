package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.result.RRMessageRelayer;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.SubscriptionResult;
import com.nortaro.core.reqres.service.AllTopicSubscribeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 * Implements ExecutorCommand for the AllTopicSubscribe response service. This
 * command loads the configuration from the service, then returns a success
 * result consisting of the subscription and a response relayer
 * set up with a message selector to be plugged into a subscriber.
 *
 */

final class ATSubscribeExecutorCommand
    implements ExecutorCommand
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME = ATSubscribeExecutorCommand.class.getName();


  //-----------------------------------------------------------------------------
  // Implementation Of Interface ExecutorCommand
  //-----------------------------------------------------------------------------

  public void setService( Service pService )
  {
    // Any service other than an AllTopicSubscribeService throws ClassCastException here, not
    // ExecutorException.
    mService = ( AllTopicSubscribeService ) pService;
  }


  public void setChannel( Channel pChannel ) throws ExecutorException
  {
    // The channel must be a TopicChannel, and only its physical topic name is kept. A
    // ClassCastException here is not converted to ExecutorException.
    TopicChannel topic = ( TopicChannel )pChannel;
    mPhysicalTopicName = topic.getTopicName();
  }

  /**
   * setService and setChannel must both have been called. The topic name feeds the filter that
   * produces the relayer's message selector.
   */
  public Result execute()
  {
    ABID id = mService.getIdentifier();
    Logger.finer( LOG_NAME, "execute", "Executing the command, ID = "+id );

    SubscriptionResult returned = new SubscriptionResult( id );

    // Load the subscription specification and set up the result. Notice that,
    // unlike the other services, execute() and executeLater() don't really need
    // to be separated, since we are simply gluing two merge points together and
    // not doing any substantial work of our own.

    returned.setSubscription( ServiceConfigurationReader.getSubscription( mService ));
    // The relayer only passes on messages matching the selector built for this service on the
    // physical topic.
    returned.setRelayer( new RRMessageRelayer( id, ExecutionStateReader
        .getFilter( mService, mPhysicalTopicName ).getSelector ()));

    return returned;
  }

  /**
   * All the work is done in execute(), so nothing is deferred.
   */
  public void executeLater()
  {
    // Do nothing.
  }


  //-----------------------------------------------------------------------------
  // Instance Fields
  //-----------------------------------------------------------------------------

  private AllTopicSubscribeService mService;
  private String mPhysicalTopicName;
}
