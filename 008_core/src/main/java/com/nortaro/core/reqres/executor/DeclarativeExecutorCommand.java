package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 * Implements ExecutorCommand for the declarative synchronous service and the
 * asynchronous services, both of which are inherited from it. This command
 * has a strategy object, and delegates the final computation of the service
 * to the execution of the strategy object. The configuration of the strategy
 * object happens in this parent class, when the service is set.
 *<p>
 *
 * DESIGN REMARKS:
 *
 * Care has been taken here to focus all interaction with an IExecutorStrategy
 * in this parent class. If there is ever any desire to support general changes
 * in synchronous service or asyncrhonous service representations, changes to
 * all such service representations only need to be made here, since they all
 * inherit from this executor command.
 *
 */

class DeclarativeExecutorCommand
    implements ExecutorCommand
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME = DeclarativeExecutorCommand.class.getName();


  //-----------------------------------------------------------------------------
  // Implementation Of Interface ExecutorCommand
  //-----------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */


  public void setService( final Service pService )
  throws ExecutorException
  {
    // pService must be non-null; this call is outside the try, so NullPointerException is not
    // wrapped.
    Logger.finer( LOG_NAME, "setService", "Setting service, ID = " + pService.getIdentifier() );
    // The cast is also outside the try, so a non-declarative service throws ClassCastException
    // rather than ExecutorException.
    mService = ( DeclarativeService )pService;
    try
    {
      // Each command gets its own new strategy, configured once here. The strategy class needs a
      // no-argument constructor, and any failure becomes ExecutorException with the cause kept.
      mStrategy = ( IExecutorStrategy )ServiceConfigurationReader
          .getExecutorStrategy( mService ).newInstance();
      mStrategy.configure( ServiceConfigurationReader
          .getExecutorStrategyConfiguration( mService ));
    }
    catch ( Exception e )
    {
      Logger.severe( LOG_NAME, "setService", "Could not configure executor", e );
      throw new ExecutorException( "Could not configure executor", e );
    }
  }

  /**
   * Returns the service represented by this command object.
   */

  protected DeclarativeService getService()
  {
    return mService;
  }

  /**
   * Returns the strategy object. Before the executor command returns, this
   * way of accessing the strategy object is unnecessary, since neither service
   * not strategy can be changed once the executor command is processing.
   */

  protected IExecutorStrategy getStrategy()
  {
    return mStrategy;
  }

  /**
   * Records the destination channel where the result should be written. This
   * channel may be shared among several services.
   */

  public void setChannel( final Channel pChannel ) throws ExecutorException
  {
    try
    {
      // A null channel passes. A non-queue channel becomes ExecutorException without the original
      // exception as cause.
      mChannel = ( QueueChannel )pChannel;
    }
    catch ( ClassCastException cce )
    {
      Logger.severe( LOG_NAME, "setChannel", "Declarative service requires a queue to return results." );
      throw new ExecutorException( "Declarative service requires a queue to return results." );
    }
  }

  /**
   * Returns the channel to which service results are sent.
   */

  protected QueueChannel getChannel()
  {
    return mChannel;
  }

  /**
   * {@inheritDoc}
   */

  public Result execute()
  {
    Logger.finer( LOG_NAME, "execute", "Executing the command, ID = "+mService.getIdentifier());

    // Generate the result for return to the client.

    ServiceResult returned = new ServiceResult( mService.getIdentifier() );
    try
    {
      // Strategy failures are returned as an error status inside the result, not thrown.
      returned.setContents( getStrategy().execute( mService ));
    }
    catch ( ExecutorException ee )
    {
      returned.setErrorStatus( new ErrorStatus( ee ));
    }
    return returned;
  }

  /**
   * Synchronous command; all work is done in execute().
   */
  public void executeLater()
  {
    // Do nothing.
  }


  //-----------------------------------------------------------------------------
  // Instance Fields
  //-----------------------------------------------------------------------------

  private DeclarativeService mService;
  private IExecutorStrategy mStrategy;
  private QueueChannel mChannel;

}
