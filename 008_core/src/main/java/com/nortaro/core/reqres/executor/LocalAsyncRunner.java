package com.nortaro.core.reqres.executor;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.RRLManager;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.AsyncService;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 * Executes the underlying delegated service asynchronously on behalf of the
 * asynchronous executor command object. It executes the service, waits for a
 * result listener to be set up, then announces the result to the listener.
 * <p>
 *
 * TYPE:
 *
 * Concrete class
 *
 */

class LocalAsyncRunner
    implements Runnable
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME = LocalAsyncRunner.class.getName();


  //-----------------------------------------------------------------------------
  // Contructors
  //-----------------------------------------------------------------------------

  /**
   * Sets the service object and strategy configured in the outer command which
   * spawned the runner.
   */

  LocalAsyncRunner( final AsyncService pService, final IExecutorStrategy pStrategy )
  {
    mService = pService;
    mStrategy = pStrategy;
  }


  //-----------------------------------------------------------------------------
  // Implementation Of Interface Runnable
  //-----------------------------------------------------------------------------

  public void run()
  {
    // Runs the service first, then waits for a listener. Post-processing happens before delivery,
    // and the listener is released after delivery.
    ABID id = mService.getIdentifier();

    // Generate the result for return to asynchronous client. Execute the service
    // immediately; the strategy object has already been configured for the service.

    ServiceResult res = new ServiceResult( id );
    Logger.finer( LOG_NAME, "run", "Executing the service, ID = "+id );
    try
    {
      // A strategy failure is delivered as an error status, so the listener always receives a
      // result.
      res.setContents( mStrategy.execute( mService ));
    }
    catch ( ExecutorException ee )
    {
      res.setErrorStatus( new ErrorStatus( ee ));
    }

    // Wait for the ResultListener to be instantiated and associated with the
    // result's relate ID.

    while ( RRLManager.instance().getResultListener( id ) == null )
    {
      // Polls once a second with no time limit. The thread finishes once a result listener
      // for this ID is registered, or when the thread is interrupted.
      try
      {
        // Interrupting the thread ends the wait.
        Thread.sleep( 1000 );
      }
      catch ( InterruptedException ie )
      {
        // Stop waiting; no listener will receive this result.
        Logger.finer( LOG_NAME, "run", "Interrupted while waiting for listener, ID = "+id );
        Thread.currentThread().interrupt();
        return;
      }
    }

    // Post process the result.

    Logger.finer( LOG_NAME, "run", "Post process the service, ID = "+id );

    // Post-processing is optional per ID and runs before onResult, so the listener receives the
    // processed result.
    if ( RRLManager.instance().hasPostProcessListener( id ))
    {
      RRLManager.instance().getPostProcessListener( id ).postProcess( res );
    }

    // Now send it back.

    RRLManager.instance().getResultListener( id ).onResult( res );

    // No longer need the ResultListener; we have already sent it its result.

    RRLManager.instance().releaseResultListener( id );
  }


  //-----------------------------------------------------------------------------
  // Instance Fields
  //-----------------------------------------------------------------------------

  private AsyncService mService;
  private IExecutorStrategy mStrategy;
}
