/*
 * Static, non-instantiable access to the current caller's identities: the user session ID comes
 * from the UserSessionHolder singleton and the authentication ID from AuthenticationIDHolder.
 */
package com.nortaro.core.reqres.serviceprovider;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.internal.AuthenticationIDHolder;
import com.nortaro.core.usercontext.UserSessionHolder;

public class IdentitySource
{
  private IdentitySource ()
  {
  }
  public static ABID getUserSessionID ()
  throws IdentityException
  {
    return UserSessionHolder.instance().getUserSessionID();
  }

  public static ABID getAuthenticationID ()
    throws IdentityException
  {
    return AuthenticationIDHolder.getAuthenticationID();
  }
}
