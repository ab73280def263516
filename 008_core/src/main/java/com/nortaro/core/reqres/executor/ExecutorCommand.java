package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.service.Service;

/**
 * Wrapper for the final reified execution object which can operate against
 * a lower-level communications channel.
 * @see Executor
 *
 */

public interface ExecutorCommand
{
  /**
   * Sets the reference to the service object prior to continued execution.
   */

  public void setService( Service pService )
  throws ExecutorException;

  /**
   * Sets the channel service configuration prior to continued execution.
   */

  public void setChannel( Channel pChannel )
  throws ExecutorException;

  /**
   * Gets a connection to the service and returns the result. This result may
   * denote any type of service result: synchronous, asynchronous, declarative,
   * subscribe, publish, or any necesary combination. However, the returned
   * value will always be either an immediately available object or a promise
   * object. Notice that this promise proxy need not have anything on the
   * other end, since asynchronous messages need no confirmation that anything
   * is hooked on the other end. A client relies on a subscribe or error
   * timeout to prevent deadlock.
   */

  public Result execute();

  /**
   * Gets a connection to the service and puts the result on the asynchronous
   * output channel. For a synchronous service, this is normal synchronous
   * execution. For an asynchronous service, this is some kind of background
   * execution. Using this on the client side must be monitored with care;
   * since it generally means that abstraction is being misused.
   */

  public void executeLater();
}
