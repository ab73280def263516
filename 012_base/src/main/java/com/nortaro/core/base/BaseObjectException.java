package com.nortaro.core.base;

/**
 *
 * This is a generic Exception thrown by platform from the business-objects component(s).
 * 
 * Developer sees it as and should handle it as an unchecked exception.
 */
public class BaseObjectException extends RuntimeException {
  /**
   * Unchecked, so the throws clauses in BaseObject and BaseObjectSP only document it and callers
   * are never forced to catch it.
   */
  public BaseObjectException() {
  }

  /**
   * @param s Descriptive string about error
   */
  public BaseObjectException(String s) {
    super(s);
  }

  public BaseObjectException(Throwable exc) {
    super(exc);
  }

  public BaseObjectException(String msg, Throwable exc) {
    super(msg,exc);
  }
}
