/*
 * Signals failure to obtain a session or authentication identity; the second constructor keeps the
 * underlying cause.
 */
package com.nortaro.core.reqres.serviceprovider;

import com.nortaro.core.reqres.rre.RequestResponseException;

public class IdentityException extends RequestResponseException
{
  public IdentityException (String message)
  {
    super (message);
  }
  public IdentityException (String message, Throwable cause)
  {
    super (message, cause);
  }
}
