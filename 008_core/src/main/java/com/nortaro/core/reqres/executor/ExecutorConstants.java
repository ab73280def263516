/*
 * Holds shared string key names as public constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.nortaro.core.reqres.executor;

/**
 * Constants class; not instantiable.
 *
 */

public final class ExecutorConstants
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  public static final String INITIAL_CONTEXT_PROPERTIES = "InitialContextProperties";
  /**
   * These values start in lower case, while INITIAL_CONTEXT_PROPERTIES starts in upper case. Code
   * that writes a key by hand must copy the exact value shown, not derive it from the constant
   * name.
   */
  public static final String BEAN_JNDI_NAME = "beanJNDIName";
  public static final String BEAN_HOME_CLASS_NAME = "beanHomeClassName";
  public static final String INSTANCE_METHOD_NAME ="instanceMethodName";
  public static final String SESSION_TIMEOUT = "sessionTimeout";
  public static final String SESSION_CLASS_NAME = "sessionClassName";
  public static final String SERVICE_PROVIDER_STARTUP_PROPERTIES = "serviceProviderStartupProperties";


  //-----------------------------------------------------------------------------
  // Constructors
  //-----------------------------------------------------------------------------

  /**
   * Hidden constructor.
   */

  private ExecutorConstants()
  {
    // Do nothing.
  }
}
