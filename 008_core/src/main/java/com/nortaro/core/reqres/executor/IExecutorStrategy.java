package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.util.NameValuePairs;

/**
 * An executor strategy class describes the way in which a service (or stub
 * for a service) is processed once execution by the back-end system has
 * begun.
 *
 * DESIGN REMARKS:
 *
 * This is intended to be the generic interface to the strategy, whether of
 * a synchronous or asynchronous service. Just as the ExecutorCommand
 * deliberately makes its configuration generic and then fills itself from
 * the whole range of possible display interfaces, the strategy represents the
 * interface to any processing mechanism, although the inside fundamentally
 * differs based on whether the service is synchronous or asynchronous.
 *
 */

public interface IExecutorStrategy
{
  /**
   * Executes the service using the configuration set up in the configure()
   * method. If any properties for the execution have changed (other than the
   * contents of the Service, which are always available from the Service
   * object), these values must be reset before the execution is performed.
   */

  public Object execute( DeclarativeService pService )
  throws ExecutorException;

  /**
   * Configures the strategy. Values recognized for the strategy depends upon the
   * underlying increment of the strategy and its context.
   */

  public void configure( NameValuePairs pStrategyConfig )
  throws ExecutorException;
}
