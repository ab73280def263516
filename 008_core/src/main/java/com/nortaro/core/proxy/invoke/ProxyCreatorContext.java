package com.nortaro.core.proxy.invoke;

import com.nortaro.core.proxy.ProxyPostInvoke;
import com.nortaro.core.proxy.ProxyPreInvoke;

import java.util.HashMap;
import java.util.Map;

/**
 * A raw HashMap keyed by the constants below; each getter casts the stored value, so a value of
 * the wrong type fails with ClassCastException only when it is read.
 */
public class ProxyCreatorContext extends HashMap
{
  /**
   * Mode value "singleton"
   */
  static public final String MODE_SINGLETON = "singleton";
  
  /**
   * Mode value "new-instance"
   */
  static public final String MODE_NEW_INSTANCE = "new-instance";
  
  static public final String MODE_SESSION = "session";
  
  /**
   * The name of the service provider
   */
  static final String PROXY_SP_NAME = "ab.proxy.sp.name";
  
  /**
   * The mode in which the service provider will be accessed
   */
  static final String PROXY_SP_MODE = "ab.proxy.sp.mode";
  
  /**
   * The interfaces of the service provider; the first one is the main interface
   */
  static final String PROXY_SP_INTERFACES = "ab.proxy.sp.interfaces";
  
  /**
   * An array of pre-invokers (ProxyPreInvoke) called before the service call
   */
  static final String PROXY_INVOKER = "ab.proxy.pre-invoker";
  
  /**
   * An array of post-invokers (ProxyPostInvoke) called after the service call
   */
  static final String PROXY_RESULT = "ab.proxy.post-invoker";
  
  /**
   * An array, where the first element is the name of a service container
   * service provider
   */
  static final String PROXY_CONTAINER = "ab.proxy.container";
  
  /**
   * A map of configuration properties to aid in the lookup of the service
   * provider
   */
  static final String PROXY_SP_PROPERTIES = "ab.proxy.sp.id-properties";
  
  public ProxyCreatorContext()
  {
    
  }

  public ProxyCreatorContext(Map pMap)
  {
    // Copies the entries of pMap; later changes to pMap are not seen here.
    super(pMap);
  }

  public String getServiceProviderName()
  {
    return (String) get(PROXY_SP_NAME);
  }
  
  public String getMode()
  {
    return (String) get(PROXY_SP_MODE);
  }
  
  public Class getSPInterface()
  {
    Class[] spInterfaces = (Class[]) get(PROXY_SP_INTERFACES);
    // Throws NullPointerException when no interfaces are stored and ArrayIndexOutOfBoundsException
    // when the array is empty.
    return spInterfaces[0];
  }
  
  public Class[] getSPInterfaces()
  {
    return (Class[]) get(PROXY_SP_INTERFACES);
  }
  
  public ProxyPreInvoke[] getPreInvokers()
  {
    return (ProxyPreInvoke[]) get(PROXY_INVOKER);
  }
  
  public ProxyPostInvoke[] getPostInvokers()
  {
    return (ProxyPostInvoke[]) get(PROXY_RESULT);
  }
  
  public String[] getContainerSPNames()
  {
    return (String[]) get(PROXY_CONTAINER);
  }
  
  public Map getSPIDProperties()
  {
    return (Map) get(PROXY_SP_PROPERTIES);
  }

  /**
   * @return The name of the service provider instance. Returns null if no
   *   value exists
   */
  public String getSPInstanceName()
  {
    Map props = getSPIDProperties();
    // Null both when no ID properties map is stored and when the map lacks the instance-name key.
    return props != null ? (String) props.get("com.nortaro.core.reqres.InstanceName") : null;
  }
}
