package com.nortaro.core.reqres.serviceprovider;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;
import java.util.Map;

/**
 * The invocation is itself a Map. SP name, method name, arguments and session ID sit as entries
 * under the keys below, next to any other call parameters. It is Serializable so it can be sent
 * whole.
 */
public interface InvocationObject extends Map, Serializable
{
  /**
   * A parameter name that specifies the name of the service provider class to
   * invoke.
   */
  public static final String SPN = "ab.proxy.sp.name";
    /**
   * A parameter name that specifies the name of the method to invoke on the SP
   * that is being called.
   */
  public static final String SP_METHOD_NAME = "ab.proxy.sp.method.name";
  /**
   * This parameter is added to the map and it holds the arguments required to invoke the SP's method.
   */
  public static final String SP_METHOD_ARGS = "ab.proxy.sp.method.args";

  /**
   * This parameter is put into the map and it indicates the Request/Response Engine's sessionID.
   */
  public static final String SESSION_ID = "ab.request-response.session.id";

  public String getSPName();
  
  public void setSPName (String spName);

  public String getSPMethodName ();

  public void setSPMethodName (String spMethodName);

  /**
   * Returns the method name and also takes the entry out of the map, unlike getSPMethodName.
   */
  public String removeSPMethodName ();

  public Object[] getSPMethodArgs ();

  public void setSPMethodArgs (Object[] spMethodArgs);
  
  /**
   * Returns the arguments and drops the entry from the map.
   */
  public Object[] removeSPMethodArgs ();

  public ABID getSessionID ();

  public void setSessionID (ABID sessionID);

  public Map getSPIDProperties ();

  public String getSPInstanceName ();
}
