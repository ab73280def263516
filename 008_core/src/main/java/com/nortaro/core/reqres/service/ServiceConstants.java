package com.nortaro.core.reqres.service;

/**
 * Service related constants
 */
public final class ServiceConstants
{
  /**
   * Constants only, never instantiated; skSessionIdentifier is also the meta-parameter key that
   * SessionService stores its ID under.
   */
  private ServiceConstants () {
  }

  /**
   * Name of property that specifies the session identifier for a session service.
   */
  public final static String skSessionIdentifier = "sessionIdentifier";
}
