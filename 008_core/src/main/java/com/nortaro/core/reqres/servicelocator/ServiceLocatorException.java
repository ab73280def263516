package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.rre.RequestResponseException;

/**
 *  Thrown by the service locator when a service provider cannot be located
 *  or a routing indicator cannot be obtained.
 */

public class ServiceLocatorException extends RequestResponseException
{
    private static final long serialVersionUID = 6230708355588500535L;
    
   public ServiceLocatorException(String s)
   {
      super(s);
   }

   public ServiceLocatorException(String s, Throwable t)
   {
      super(s, t);
   }
}
