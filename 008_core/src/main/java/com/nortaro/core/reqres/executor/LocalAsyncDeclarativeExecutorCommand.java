package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.AsyncAck;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.service.AsyncService;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 *
 * TYPE:
 *
 * Concrete class
 *
 * DESCRIPTION:
 *
 * Executor command for asynchronous declarative services executed locally
 * in a background thread.
 */

final class LocalAsyncDeclarativeExecutorCommand
    extends LocalDeclarativeExecutorCommand
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME =
    LocalAsyncDeclarativeExecutorCommand.class.getName();


  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   * <p>
   * Returns immediately with a implementation of AsyncAck and executes
   * the service in a background thread.
   */

  public Result execute()
  {
    // Any service that is not an AsyncService throws ClassCastException here.
    AsyncService service = ( AsyncService )getService();
    ABID id = service.getIdentifier();
    Logger.finer( LOG_NAME, "execute", "Executing the command, ID = "+id );

    // Return the result for return to asynchronous client.

    AsyncAck returned = new AsyncAck( id );

    // Set up a thread to execute the service.

    LocalAsyncRunner runner = new LocalAsyncRunner( service, getStrategy() );
    // A new thread is started per call, and the ack is returned without waiting. The runner uses
    // this command's strategy object.
    Thread thread = new Thread( runner );
    thread.start();

    return returned;
  }

}
