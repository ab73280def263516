package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.result.Result;

/**
 * Takes a service specification and executes it against a channel which
 * represents the communication endpoint of the service.
 * <p>
 *
 * TYPE:
 *
 * Concrete class
 *
 * DESIGN REMARKS:
 *
 * The design of this class is an example of Command pattern. Each of its
 * subcommands provides an ExecutorCommand interface.
 *
 */

public final class Executor
{

  //-----------------------------------------------------------------------------
  // Contructors
  //-----------------------------------------------------------------------------

  /**
   * Builds the executor with an command instance. The key to this object is
   * that regardless of the underlying method of execution, it will carry out
   * the service and return the service.
   */

  public Executor ( final ExecutorCommand pCommand )
  {
    // The command is used as given. The executor never calls setService or setChannel, so the
    // caller must have prepared it.
    mCommand = pCommand;
  }


  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------

  /**
   * Executes the command and returns the result. Some
   * results are immediately available. In the synchronous case, this result
   * contains the entire data load. In the asynchronous case, it contains a
   * deferred-service object.
   *
   * The return value of this routine is a subtype of Result. Although this
   * is true, the contract of the method should make it clear that the
   * known subtypes of executors should <b>only</b> return certain types
   * of Result subtypes:
   *<p>
   *    AsyncService -- returns subtype AsyncAck
   *    Service -- returns subtype ErrorStatus or ServiceResult
   */

  public Result execute()
  {
    // The Result subtype depends entirely on the command class.
    return mCommand.execute();
  }

  /**
   * Executes the command and writes the result to the asynchronous channel.
   */

  public void executeLater ()
  {
    // For the synchronous declarative command this does nothing.
    mCommand.executeLater();
  }


  //-----------------------------------------------------------------------------
  // Instance Fields
  //-----------------------------------------------------------------------------

  private ExecutorCommand mCommand;
}
