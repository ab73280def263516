package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.util.NameValuePairs;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Automatically manages the service provider object
 * as a 'singleton' only in the sense that it can do the right thing if the
 * same object is needed twice. That is, the first time the class is needed,
 * it is instantiated. The second time, its reference is grabbed from a hash
 * table and the correct service call is made on the same object.
 *
 */

public class AutoSingletonExecutorStrategy
implements IExecutorStrategy
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------

  protected static final String LOG_NAME = AutoSingletonExecutorStrategy.class.getName();


  //-----------------------------------------------------------------------------
  // Implementation Of Interface IExecutorStrategy
  //-----------------------------------------------------------------------------

  public Object execute( final DeclarativeService pService )
      throws ExecutorException
  {
    // Resolves the provider class and method from the service mapping. It reuses or creates one
    // provider object per class name and invokes the method reflectively with the service's
    // parameters.
    Logger.finer( LOG_NAME, "execute", "Executing the command, ID = "
      +pService.getIdentifier());
    Object returned = null;
    String providerName = ExecutionStateReader
        .getMappedServiceProviderName( pService );
    String callName = ExecutionStateReader
        .getMappedServiceCallName( pService );

    try
    {
      // Instantiate (if it hasn't happened before) and use the class. Call the
      // indicated service method.

      Class sp = Class.forName( providerName );

      // Grab the service, if it exists. Create it, if it doesn't.

      Object service;
      synchronized ( instanceMap )
      {
      service = instanceMap.get( providerName );
      // instanceMap is static and keyed by class name, so all strategy instances share one
      // provider object per class. The provider needs an accessible no-argument constructor.
      if ( service == null )
      {
        service = sp.newInstance();
        // Stored only after construction succeeds, so a failing constructor is retried on the next
        // call.
        instanceMap.put( providerName, service );
      }
      }

      // And call the service.

      Method serviceCall = ReflectUtil.getMethod( sp, callName,
          ExecutionStateReader.getParamClasses( pService ));
      Logger.finer( LOG_NAME, "execute", "Invoking service of service provider "
          +providerName+" service "+callName );
      // The provider method's return value becomes the result; a void method yields null.
      returned = serviceCall.invoke( service, pService.getParams() );
    }
    catch ( ClassNotFoundException cce )
    {
      // make the message understandable to the user

      Logger.severe( LOG_NAME, "execute", "Could not locate class "
          +providerName, cce );
      throw new ExecutorException( "Could not locate class "+providerName, cce );
    }
    catch ( ExecutorException ee )
    {
      // just send it on. It's already clearly stated.

      Logger.severe( LOG_NAME, "execute", "Executor exception", ee );
      // In this try only ReflectUtil.getMethod declares this exception. It is logged and rethrown
      // unchanged.
      throw ee;
    }
    catch ( InstantiationException iee )
    {
      // make the message understandable to the user

      Logger.severe( LOG_NAME, "execute", "Nonexistent instance method for "
          +providerName+"\n(Check the mapping and the class for agreement "
          +"on whether they take a Properties object)", iee );
      // Raised by newInstance when the provider class cannot be instantiated, for example because
      // it is abstract or has no no-argument constructor.
      throw new ExecutorException( "Nonexistent instance method for "
          +providerName+"\n(Check the mapping and the class for agreement "
          +"on whether they take a Properties object)", iee );
    }
    catch ( IllegalAccessException iae )
    {
      // make the message understandable to the user

      Logger.severe( LOG_NAME, "execute", "Invocation of service call "
          +providerName+"."+callName+" violates Java security", iae );
      throw new ExecutorException( "Invocation of service call "
          +providerName+"."+callName+" violates Java security", iae );
    }
    catch ( IllegalArgumentException iae )
    {
      // make the message understandable to the user

      Logger.severe( LOG_NAME, "execute", "Invocation of service call "
          +providerName+"."+callName+" has an argument mismatch", iae );
      throw new ExecutorException( "Invocation of service call "
          +providerName+"."+callName+" has an argument mismatch", iae );
    }
    catch ( InvocationTargetException ite )
    {
      // make the message understandable to the user

      Logger.severe( LOG_NAME, "execute", "Invocation of service call "
          +providerName+"."+callName+" failed", ite );
      // The cause wraps the exception thrown by the provider method itself.
      throw new ExecutorException( "Invocation of service call "
          +providerName+"."+callName+" failed", ite );
    }

    return returned;
  }

  /**
   * This strategy takes no configuration, and the argument is ignored.
   */
  public void configure( final NameValuePairs pStrategyConfig )
    throws ExecutorException
  {
    // Nothing to do.
  }


  //-----------------------------------------------------------------------------
  // Fields
  //-----------------------------------------------------------------------------

  static HashMap instanceMap = new HashMap();

}
