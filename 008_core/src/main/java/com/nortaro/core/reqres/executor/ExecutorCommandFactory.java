package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;
import com.nortaro.core.reqres.util.internal.Logger;

/**
 * Simple factory which creates a command object attached to a service.
 * The only task of type code is to wrap the service with a
 * command that makes it stateless enough to be executed over and over.
 * The command tells us how the service will be executed. The Executor
 * controls how it is occurs.
 *
 */

public final class ExecutorCommandFactory
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME = ExecutorCommandFactory.class.getName();


  //-----------------------------------------------------------------------------
  // Contructors
  //-----------------------------------------------------------------------------

  /**
   * Hidden constructor.
   */

  private ExecutorCommandFactory ()
  {
    // Do nothing.
  }


  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------

  public static ExecutorCommandFactory instance ()
  {
    // Created eagerly at class initialisation; every caller gets this same instance.
    return sInstance;
  }

  /**
   * Builds a command for the given service.
   */

  public ExecutorCommand getExecutorCommand ( final Service pService )
  throws ExecutorException
  {
    try
    {
      // getIdentifier is inside the try, so a null service surfaces as ExecutorException wrapping
      // the NullPointerException.
      Logger.finer( LOG_NAME, "getExecutorCommand", "Getting executor command, ID = "+pService.getIdentifier() );
      Class commandClass = ServiceConfigurationReader.getExecutorCommand( pService );
      // The configured class needs a no-argument constructor. Only setService is called, so the
      // caller must still call setChannel.
      ExecutorCommand command = ( ExecutorCommand )commandClass.newInstance();
      command.setService( pService );
      return command;
    }
    catch ( Exception e )
    {
      Logger.severe( LOG_NAME, "getExecutorCommand", "Could not create executor command", e );
      // Every failure, including an ExecutorException from setService, is rewrapped with the
      // original as cause.
      throw new ExecutorException( "Could not create executor command", e );
    }
  }

  /**
   * Builds a local command for the given service.
   */

  public ExecutorCommand getLocalExecutorCommand ( final Service pService )
  throws ExecutorException
  {
    try
    {
      Logger.finer( LOG_NAME, "getLocalExecutorCommand", "Getting executor command, ID = "+pService.getIdentifier() );
      // Differs from getExecutorCommand only in which command class is read from the service
      // configuration.
      Class commandClass = ServiceConfigurationReader.getLocalExecutorCommand( pService );
      ExecutorCommand command = ( ExecutorCommand )commandClass.newInstance();
      command.setService( pService );
      return command;
    }
    catch ( Exception e )
    {
      Logger.severe( LOG_NAME, "getLocalExecutorCommand", "Could not create executor command", e );
      throw new ExecutorException( "Could not create executor command", e );
    }
  }


  //-----------------------------------------------------------------------------
  // Instance Fields
  //-----------------------------------------------------------------------------

  private static ExecutorCommandFactory sInstance = new ExecutorCommandFactory();
}
