package com.nortaro.sds.platform.framework.exceptionhandling;

import com.nortaro.sds.platform.framework.exceptionhandling.model.PatchBaseExceptionIntf;

import org.apache.log4j.Logger;

/**
 * This is a helper class for the ExceptionHandler.
 * 
 */
public class ExceptionHandlerHelper
{
  private static transient Logger logger = Logger.getLogger(ExceptionHandlerHelper.class);

  /**
   * Method to invoke exception handler to handle a given exception.
   * 
   * @param aPatchBaseException Exception to be handled by an ExceptionHandler
   *          Object.
   */

  public static void handleException(PatchBaseExceptionIntf aPatchBaseException)
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("Inside handleException with Exception "
                   + aPatchBaseException.toString());
    }
    ExceptionHandler exceptionHandler = ExceptionHandlerFactory.getExceptionHandler(aPatchBaseException);
    // A null handler means no mapping and no default exist. The exception is then not handled at
    // all.
    if (exceptionHandler != null)
    {
      exceptionHandler.handleException(aPatchBaseException);
    }
  }
}
