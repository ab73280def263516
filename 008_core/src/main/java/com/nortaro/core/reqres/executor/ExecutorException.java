/*
 * Signals failures while building commands or running strategies. As a final subtype of
 * RequestResponseException, it is also caught by handlers of that type.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 * Extension of RequestResponseException for Executor implementation. 
 *
 */

public final class ExecutorException extends RequestResponseException
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  private static final long serialVersionUID = 8844882810474746209L;
  
  
  //-----------------------------------------------------------------------------
  // Contructors
  //-----------------------------------------------------------------------------
  
  public ExecutorException(String pMessage)
  {
    // Message-only form, used for validation failures that have no underlying exception.
    super( pMessage );
  }

  /**
   * Keeps the underlying exception as the root cause, as the command factory and strategies do
   * when wrapping reflection errors.
   */
  public ExecutorException(String pMessage, Throwable pRootCause)
  {
    super( pMessage, pRootCause );
  }
}
