package com.nortaro.sds.platform.framework.exceptionhandling;

import com.nortaro.sds.platform.framework.exceptionhandling.model.PatchBaseExceptionIntf;

/**
 * This Interface should be implemented by all handlers who wish to define their
 * own implementation of Exception Handling.
 * 
 */
public interface ExceptionHandler
{

  /**
   * This method will handle exception in its own way.
   * 
   * @param aPatchException The PatchException to handle.
   */

  public void handleException(PatchBaseExceptionIntf aPatchException);
}
